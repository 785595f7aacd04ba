package oss.Drawdle.System;

import java.util.ArrayList;

import oss.Common.Button;
import oss.Common.Color;
import oss.Common.IDrawingAPI;

/**
 * Holds buttons in the order added and reports a tap once, on release, for the first button
 * under the pointer's last down position. The press need not begin on the button.
 */
public class DrawdleButtonManager
{
	private ArrayList<Button> mButtons = new ArrayList<Button>();
	private boolean mWasDown;
	private int mLastX;
	private int mLastY;
	
	
	public void AddButton(Button button)
	{
		mButtons.add(button);
	}
	
	
	public void Draw(IDrawingAPI drawingApi)
	{
		for (int i = 0; i < mButtons.size(); i++)
		{
			drawingApi.SetColor(Color.white);
			mButtons.get(i).Draw(drawingApi);
		}
	}
	
	
	public Button Update(DrawdlePointerInput pointerInput)
	{
		if (pointerInput.IsDown1())
		{
			mWasDown = true;
			mLastX = pointerInput.GetX1();
			mLastY = pointerInput.GetY1();
			return null;
		}
		if (!mWasDown)
		{
			return null;
		}
		mWasDown = false;
		for (int i = 0; i < mButtons.size(); i++)
		{
			if (mButtons.get(i).Physical().Contains(mLastX, mLastY))
			{
				return mButtons.get(i);
			}
		}
		return null;
	}
}
