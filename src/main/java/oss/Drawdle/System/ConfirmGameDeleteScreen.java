/*
 * Asks the player to confirm deleting a save game and reports the answer through IsFinished and
 * DoDelete. Initialize places two buttons in a DrawdleButtonManager, Update recomputes both flags
 * from that frame's tap or Back, and Draw loads its instruction texture on first use. Reset clears
 * the flags before the screen is shown again.
 */
package oss.Drawdle.System;

import oss.Common.Button;
import oss.Common.Color;
import oss.Common.IDrawingAPI;
import oss.Common.IGameScreen;
import oss.Common.IPointerInput;
import oss.Common.ISoundAPI;
import oss.Common.ITexture;
import oss.Common.TextureButton;

/**
 * Asks whether to delete the selected save game: yes or no; Back is no.
 */
public class ConfirmGameDeleteScreen implements IGameScreen
{
	private IDrawingAPI mDrawingApi;
	private DrawdleButtonManager mButtons;
	private Button mYes;
	private Button mNo;
	private ITexture mInstructions;
	private int mWidth;
	private int mHeight;
	private boolean mDelete;
	private boolean mFinished;
	
	
	@Override
	public void Initialize(int width, int height, IDrawingAPI drawingApi, ISoundAPI soundApi)
	{
		mDrawingApi = drawingApi;
		mWidth = width;
		mHeight = height;
		// Both 128x64 buttons sit at y 120 with a 64-unit gap centred on the screen: for width
		// 800, yes spans x 240..368 and no 432..560.
		mYes = new TextureButton(width / 2 - 160, 120, 128, 64, width / 2 - 160, 120, "confirm_yes", true);
		mNo = new TextureButton(width / 2 + 32, 120, 128, 64, width / 2 + 32, 120, "confirm_no", true);
		mButtons = new DrawdleButtonManager();
		mButtons.AddButton(mYes);
		mButtons.AddButton(mNo);
		Reset();
	}
	
	
	public void Reset()
	{
		mDelete = false;
		mFinished = false;
	}
	
	
	@Override
	public void Update(IPointerInput pointerInput, float elapsed)
	{
		DrawdlePointerInput input = (DrawdlePointerInput)pointerInput;
		Button clicked = mButtons.Update(input);
		// Both flags are overwritten every frame, so the caller must read DoDelete in the frame
		// IsFinished turns true.
		mDelete = clicked == mYes;
		mFinished = input.BackPressed() || clicked == mYes || clicked == mNo;
	}
	
	
	@Override
	public void Draw()
	{
		if (mInstructions == null)
		{
			mInstructions = mDrawingApi.LoadTexture("confirm_instructions", true);
		}
		mDrawingApi.SetColor(Color.white);
		mDrawingApi.DrawTexture(mInstructions, (mWidth - mInstructions.GetWidth()) / 2, mHeight / 2);
		mButtons.Draw(mDrawingApi);
	}
	
	
	@Override
	public boolean IsFinished()
	{
		return mFinished;
	}
	
	
	public boolean DoDelete()
	{
		return mDelete;
	}
}
