package oss.Drawdle.System;

import oss.Common.IPointerInput;

/**
 * The first pointer in native game units, y up, and whether Back was pressed this frame. A released
 * pointer reads -9999 divided by the screen scale, so "down" is a threshold. No screen uses the
 * second pointer.
 */
public class DrawdlePointerInput implements IPointerInput
{
	private static final int RELEASED_BELOW = -1000;
	
	private int mX1;
	private int mY1;
	private boolean mBackPressed;
	
	
	public void Set(int x1, int y1, int x2, int y2, boolean backPressed)
	{
		mX1 = x1;
		mY1 = y1;
		mBackPressed = backPressed;
	}
	
	
	public int GetX1()
	{
		return mX1;
	}
	
	
	public int GetY1()
	{
		return mY1;
	}
	
	
	public boolean BackPressed()
	{
		return mBackPressed;
	}
	
	
	public boolean IsDown1()
	{
		return mX1 > RELEASED_BELOW && mY1 > RELEASED_BELOW;
	}
}
