/*
 * Implements a sliding panel screen that eases between a start and an end position and forwards
 * pointer input to its buttons in panel-local coordinates. Subclasses supply the size, positions,
 * texture name and buttons. Initialize collects these into a button manager and adds an invisible
 * button covering the whole panel. Update advances the slide through mMovementCounter and changes
 * state when it finishes. Show, Hide and Toggle only set the state and counter that Update and
 * Draw then act on.
 */
package oss.Drawdle.Game;

import java.util.ArrayList;

import oss.Common.Button;
import oss.Common.Color;
import oss.Common.IDrawingAPI;
import oss.Common.IGameScreen;
import oss.Common.IPointerInput;
import oss.Common.ISoundAPI;
import oss.Common.ITexture;
import oss.Common.TimeCounter;
import oss.Drawdle.System.DrawdleButtonManager;
import oss.Drawdle.System.DrawdlePointerInput;
import oss.bpe.ITwoDimensional;
import oss.bpe.MathHelper;
import oss.bpe.StaticPolygon;

public abstract class Tab implements IGameScreen
{
	/**
	 * Hidden and Shown are resting states; Entering and Leaving are timed slides that Update ends
	 * once mMovementCounter finishes.
	 */
	protected enum State
	{
		Hidden,
		Shown,
		Entering,
		Leaving
	}
	
	
	protected State mState;
	protected TimeCounter mMovementCounter;
	protected Button mNullButton;
	
	
	private float mX;
	private float mY;
	
	private float mStartX;
	private float mStartY;
	
	private float mEndX;
	private float mEndY;
	
	private IDrawingAPI mDrawingAPI;
	private String mPanelTextureName;
	private ITexture mPanelTexture;
	protected DrawdleButtonManager mButtonManager;
	private DrawdlePointerInput mTranslatedInput;
	
	
	protected abstract int GetTabWidth();
	protected abstract int GetTabHeight();
	protected abstract String GetPanelTextureName();
	protected abstract float GetStartX();
	protected abstract float GetStartY();
	protected abstract float GetEndX();
	protected abstract float GetEndY();
	protected abstract ArrayList<Button> GetButtons();
	protected abstract void ButtonPress(Button button);
	
	
	/**
	 * Invisible button spanning the panel rectangle from the origin to the tab's width and height,
	 * in the same local space as the translated input.
	 */
	private class NullButton extends Button
	{
		StaticPolygon mPhysical = new StaticPolygon();
		
		
		public NullButton(int tabWidth, int tabHeight)
		{
			mPhysical.AddVertex(0, 0);
			mPhysical.AddVertex(tabWidth, 0);
			mPhysical.AddVertex(tabWidth, tabHeight);
			mPhysical.AddVertex(0, tabHeight);
			mPhysical.Set();
		}
		
		
		@Override
		public void Draw(IDrawingAPI drawingApi)
		{}


		@Override
		public ITwoDimensional Physical()
		{
			return mPhysical;
		}
	}
	
	
	/**
	 * Must run before Draw or Update, which use the drawing API, manager and counter created here;
	 * finishing the counter at once lets the first Show start a full slide from the start
	 * position.
	 */
	@Override
	public void Initialize(int screenWidth, int screenHeight, IDrawingAPI drawingApi, ISoundAPI soundApi)
	{
		mStartY = GetStartY();
		mEndY = GetEndY();
		mStartX = GetStartX();
		mEndX = GetEndX();
		
		mY = mStartY;
		mX = mStartX;
		
		mDrawingAPI = drawingApi;
		
		mButtonManager = new DrawdleButtonManager();
		ArrayList<Button> buttons = GetButtons();
		for (int x = 0; x < buttons.size(); x++)
		{
			mButtonManager.AddButton(buttons.get(x));
		}
		mNullButton = new NullButton(GetTabWidth(), GetTabHeight());
		mButtonManager.AddButton(mNullButton);
		
		mState = State.Hidden;
		
		mMovementCounter = new TimeCounter(.3f);
		mMovementCounter.Finish();
		
		mTranslatedInput = new DrawdlePointerInput();
		
		mPanelTextureName = null;
	}
	
	
	/**
	 * The panel texture is loaded lazily here rather than in Initialize, which clears the name;
	 * push and pop keep DrawInternal's translation from affecting later drawing.
	 */
	@Override
	public void Draw()
	{
		if (mPanelTexture == null && mPanelTextureName != "")
		{
			mPanelTextureName = GetPanelTextureName();
			
			if (mPanelTextureName != "")
			{
				mPanelTexture = mDrawingAPI.LoadTexture(mPanelTextureName, true);
			}
		}
		
		if (mState != State.Hidden)
		{
			mDrawingAPI.PushMatrix();
			
			DrawInternal();
			
			mDrawingAPI.PopMatrix();
		}
	}
	
	
	protected void DrawInternal()
	{
		mDrawingAPI.Translate(mX, mY);
		
		mDrawingAPI.SetColor(Color.white);
		
		if (mPanelTexture != null)
		{
			mDrawingAPI.DrawTexture(mPanelTexture, 0, 0);
		}
		
		mButtonManager.Draw(mDrawingAPI);
	}
	
	
	@Override
	public void Update(IPointerInput pointerInput, float elapsed)
	{
		if (mState == State.Entering)
		{
			// Position is computed before ticking, so the end position is applied and the state
			// becomes Shown on the frame after the counter finishes.
			float counterVal = mMovementCounter.DoubleVal();
			
			mX = MathHelper.GetEaseInValue(mStartX, mEndX, counterVal);
			mY = MathHelper.GetEaseInValue(mStartY, mEndY, counterVal);
			
			if (!mMovementCounter.IsFinished())
			{
				mMovementCounter.Tick(elapsed);
			}
			else
			{
				mState = State.Shown;
			}
		}
		else if (mState == State.Leaving)
		{
			float counterVal = mMovementCounter.DoubleVal();
			
			// Leaving mirrors the counter's progress, easing from the end position back toward the
			// start.
			mY = MathHelper.GetEaseInValue(mStartY, mEndY, 1 - counterVal);
			mX = MathHelper.GetEaseInValue(mStartX, mEndX, 1 - counterVal);
			
			if (!mMovementCounter.IsFinished())
			{
				mMovementCounter.Tick(elapsed);
			}
			else
			{
				mState = State.Hidden;
			}
		}
		else if (mState == State.Shown)
		{
			mX = mEndX;
			mY = mEndY;
		}
		else
		{
			mX = mStartX;
			mY = mStartY;
		}
		
		// Input is ignored while the tab is leaving.
		if (mState != State.Leaving)
		{
			if (pointerInput != null)
			{
				DrawdlePointerInput castedInput = (DrawdlePointerInput)pointerInput;
				// Subtracting the current offset puts input in the same panel-local space that
				// DrawInternal translates into; the cast requires callers to pass a
				// DrawdlePointerInput.
				mTranslatedInput.Set(castedInput.GetX1() - (int)mX, castedInput.GetY1() - (int)mY, 0, 0, castedInput.BackPressed());
				
				Button pressedButton = mButtonManager.Update(mTranslatedInput);
				ButtonPress(pressedButton);
			}
		}
	}
	
	
	public void Show()
	{
		if (mState == State.Hidden || mState == State.Leaving)
		{
			// Restarting with the time the previous slide had left lets a reversal pick up at the
			// mirrored point: Hide interrupted at 0.1 of the 0.3 s counter leaves progress 2/3,
			// and Show then resumes at 0.2, also 2/3.
			float val = mMovementCounter.Max() - mMovementCounter.Value();
			
			mMovementCounter.Reset();
			
			mMovementCounter.Tick(val);
			mState = State.Entering;
		}
	}
	
	
	public void Hide()
	{
		if (mState == State.Shown || mState == State.Entering)
		{
			float val = mMovementCounter.Max() - mMovementCounter.Value();
			
			mMovementCounter.Reset();
			
			mMovementCounter.Tick(val);
			mState = State.Leaving;
		}
	}
	
	
	public void Toggle()
	{
		if (mState == State.Shown || mState == State.Entering)
		{
			Hide();
		}
		else
		{
			Show();
		}
	}
	
	
	public boolean Showing()
	{
		return (mState == State.Shown || mState == State.Entering);
	}
	
	
	@Override
	public boolean IsFinished()
	{
		// Never terminates.
		return false;
	}
}
