package oss.Drawdle.System;

import java.util.ArrayList;
import java.util.Random;

import oss.Common.Button;
import oss.Common.Color;
import oss.Common.IDrawingAPI;
import oss.Common.IGameScreen;
import oss.Common.IPointerInput;
import oss.Common.ISoundAPI;
import oss.Common.ITexture;
import oss.Common.TextureButton;

/**
 * Shown over a won level: balloons rise, the three star slots appear one by one and the next,
 * retry and map buttons wait for a choice (Back is the map).
 */
public class WinScreen implements IGameScreen
{
	/** A balloon rising over the screen: centre, radius and tint. */
	public static class VictoryBalloon
	{
		public float mX;
		public float mY;
		public float mRadius;
		public Color mColor;
		private float mSpeed;
	}
	
	private static final int BALLOON_COUNT = 12;
	private static final float STAR_DELAY = 0.5f;
	private static final int BUTTON_SIZE = 96;
	
	private int mStars;
	private int mShownStars;
	private float mTime;
	private int mWidth;
	private int mHeight;
	private IDrawdleDrawingApi mDrawingApi;
	private IDrawdleSoundAPI mSoundApi;
	private ArrayList<VictoryBalloon> mBalloons = new ArrayList<VictoryBalloon>();
	private DrawdleButtonManager mButtonManager;
	private Button mNext;
	private Button mRetry;
	private ITexture mStar;
	private ITexture mEmptyStar;
	private ITexture mCompliment;
	private boolean mFinished;
	private boolean mRetryRequested;
	private boolean mNextRequested;
	
	
	public WinScreen(int stars)
	{
		mStars = stars;
	}
	
	
	@Override
	public void Initialize(int width, int height, IDrawingAPI drawingApi, ISoundAPI soundApi)
	{
		mWidth = width;
		mHeight = height;
		mDrawingApi = (IDrawdleDrawingApi)drawingApi;
		mSoundApi = (IDrawdleSoundAPI)soundApi;
		Random random = new Random();
		for (int i = 0; i < BALLOON_COUNT; i++)
		{
			VictoryBalloon balloon = new VictoryBalloon();
			balloon.mRadius = 20 + 20 * random.nextFloat();
			balloon.mX = width * random.nextFloat();
			balloon.mY = -balloon.mRadius - height * random.nextFloat();
			balloon.mColor = new Color(random.nextFloat(), random.nextFloat(), random.nextFloat());
			balloon.mSpeed = height * (0.25f + 0.5f * random.nextFloat());
			mBalloons.add(balloon);
		}
		mButtonManager = new DrawdleButtonManager();
		float y = height / 8;
		mRetry = AddButton(width / 2 - 2 * BUTTON_SIZE, y, "retry");
		AddButton(width / 2, y, "map_back");
		mNext = AddButton(width / 2 + 2 * BUTTON_SIZE, y, "next");
	}
	
	
	private Button AddButton(float centreX, float y, String textureName)
	{
		float x = centreX - BUTTON_SIZE / 2;
		Button button = new TextureButton(x, y, BUTTON_SIZE, BUTTON_SIZE, x, y, textureName, true);
		mButtonManager.AddButton(button);
		return button;
	}
	
	
	@Override
	public void Update(IPointerInput pointerInput, float elapsed)
	{
		mTime += elapsed;
		for (VictoryBalloon balloon : mBalloons)
		{
			balloon.mY += balloon.mSpeed * elapsed;
		}
		while (mShownStars < 3 && mTime >= (mShownStars + 1) * STAR_DELAY)
		{
			mShownStars++;
			if (mShownStars == 1 && mStars >= 1)
			{
				mSoundApi.PlayUpdateScore1Sound();
			}
			else if (mShownStars == 2 && mStars >= 2)
			{
				mSoundApi.PlayUpdateScore2Sound();
			}
			else if (mShownStars == 3 && mStars >= 3)
			{
				mSoundApi.PlayUpdateScore3Sound();
			}
		}
		DrawdlePointerInput input = (DrawdlePointerInput)pointerInput;
		Button pressed = mButtonManager.Update(input);
		mRetryRequested = pressed == mRetry;
		mNextRequested = pressed == mNext;
		mFinished = pressed != null || input.BackPressed();
	}
	
	
	@Override
	public void Draw()
	{
		if (mStar == null)
		{
			mStar = mDrawingApi.LoadTexture("star_big", true);
			mEmptyStar = mDrawingApi.LoadTexture("star_big_empty", true);
			mCompliment = mDrawingApi.LoadTexture(mStars >= 3 ? "comp_great" : mStars == 2 ? "comp_good" : "comp_nice", true);
		}
		mDrawingApi.DrawVictoryBalloons(mBalloons);
		mDrawingApi.SetColor(Color.white);
		for (int i = 0; i < mShownStars; i++)
		{
			DrawCentred(i < mStars ? mStar : mEmptyStar, mWidth / 2 + (i - 1) * mWidth / 6, mHeight * 0.55f);
		}
		if (mShownStars == 3)
		{
			DrawCentred(mCompliment, mWidth / 2, mHeight * 0.8f);
		}
		mButtonManager.Draw(mDrawingApi);
	}
	
	
	private void DrawCentred(ITexture texture, float x, float y)
	{
		mDrawingApi.DrawTexture(texture, x - texture.GetWidth() / 2, y - texture.GetHeight() / 2);
	}
	
	
	@Override
	public boolean IsFinished()
	{
		return mFinished;
	}
	
	
	public boolean RetryRequested()
	{
		return mRetryRequested;
	}
	
	
	public boolean NextRequested()
	{
		return mNextRequested;
	}
}
