/*
 * Shows a centred credits image and finishes on Back or when a press ends. Update compares the
 * pointer with the previous frame's state, and Reset clears that state before the screen is
 * reused.
 */
package oss.Drawdle.System;

import oss.Common.Color;
import oss.Common.IDrawingAPI;
import oss.Common.IGameScreen;
import oss.Common.IPointerInput;
import oss.Common.ISoundAPI;
import oss.Common.ITexture;

/**
 * Shows the credits until a tap or Back.
 */
public class CreditsScreen implements IGameScreen
{
	private IDrawingAPI mDrawingApi;
	private ITexture mCredits;
	private int mWidth;
	private int mHeight;
	private boolean mWasDown;
	private boolean mFinished;
	
	
	@Override
	public void Initialize(int width, int height, IDrawingAPI drawingApi, ISoundAPI soundApi)
	{
		mDrawingApi = drawingApi;
		mWidth = width;
		mHeight = height;
		Reset();
	}
	
	
	public void Reset()
	{
		mWasDown = false;
		mFinished = false;
	}
	
	
	@Override
	public void Update(IPointerInput pointerInput, float elapsed)
	{
		DrawdlePointerInput input = (DrawdlePointerInput)pointerInput;
		// Finishing needs a release after a down that this screen saw: mWasDown is stored only
		// after the test, so here it still holds the previous frame.
		mFinished = input.BackPressed() || (mWasDown && !input.IsDown1());
		mWasDown = input.IsDown1();
	}
	
	
	@Override
	public void Draw()
	{
		if (mCredits == null)
		{
			// Loaded on the first Draw and kept for later frames.
			mCredits = mDrawingApi.LoadTexture("credits", true);
		}
		mDrawingApi.SetColor(Color.white);
		mDrawingApi.DrawTexture(mCredits, (mWidth - mCredits.GetWidth()) / 2, (mHeight - mCredits.GetHeight()) / 2);
	}
	
	
	@Override
	public boolean IsFinished()
	{
		return mFinished;
	}
}
