/*
 * Captures a hand-written name as strokes inside an on-screen box. Update first handles the
 * Cancel, Clear and OK buttons, then turns a held pointer into box-space points on the current
 * stroke; Draw shows the border, buttons and strokes scaled back up. The caller reads GetSignature
 * once IsFinished is true and calls Reset before reuse.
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
import oss.bpe.Vertex;

/**
 * The player writes a name in the sign box; each stroke becomes a Glyph in the 192x64 save-box
 * space. OK keeps it (when there is one), Clear empties it, Cancel or Back leave without one.
 */
public class EnterNameScreen implements IGameScreen
{
	private static final float BOX_WIDTH = 192;
	private static final float BOX_HEIGHT = 64;
	private static final float BOX_SCALE = 3;
	
	private IDrawingAPI mDrawingApi;
	private IDrawdleSoundAPI mSoundApi;
	private DrawdleButtonManager mButtons;
	private Button mOk;
	private Button mClear;
	private Button mCancel;
	private ITexture mBorder;
	private float mBoxX;
	private float mBoxY;
	
	private Signature mSignature;
	private Glyph mGlyph;
	private boolean mFinished;
	
	
	@Override
	public void Initialize(int width, int height, IDrawingAPI drawingApi, ISoundAPI soundApi)
	{
		mDrawingApi = drawingApi;
		mSoundApi = (IDrawdleSoundAPI)soundApi;
		// The box is drawn at three times its 192x64 size and centred: for width 800, mBoxX is
		// (800 - 576) / 2 = 112. Its top edge sits 60 below the screen's top.
		mBoxX = (width - BOX_WIDTH * BOX_SCALE) / 2;
		mBoxY = height - BOX_HEIGHT * BOX_SCALE - 60;
		mCancel = new TextureButton(width / 2 - 224, 100, 128, 64, width / 2 - 224, 100, "sign_cancel", true);
		mClear = new TextureButton(width / 2 - 64, 100, 128, 64, width / 2 - 64, 100, "sign_clear", true);
		mOk = new TextureButton(width / 2 + 96, 100, 128, 64, width / 2 + 96, 100, "sign_ok", true);
		mButtons = new DrawdleButtonManager();
		mButtons.AddButton(mCancel);
		mButtons.AddButton(mClear);
		mButtons.AddButton(mOk);
		Reset();
	}
	
	
	public void Reset()
	{
		// A new Signature rather than clearing the old one, so a signature already handed out by
		// GetSignature is left intact.
		mSignature = new Signature();
		mGlyph = null;
		mFinished = false;
	}
	
	
	@Override
	public void Update(IPointerInput pointerInput, float elapsed)
	{
		DrawdlePointerInput input = (DrawdlePointerInput)pointerInput;
		Button clicked = mButtons.Update(input);
		if (input.BackPressed() || clicked == mCancel)
		{
			mSignature = null;
			mFinished = true;
			return;
		}
		// OK with no strokes does nothing, so a screen finished by OK holds at least one glyph.
		if (clicked == mOk && !mSignature.mGlyphs.isEmpty())
		{
			mFinished = true;
			return;
		}
		if (clicked == mClear)
		{
			mSignature.mGlyphs.clear();
		}
		
		// Screen to box space: with mBoxX 112, a pointer at x 412 maps to (412 - 112) / 3 = 100.
		float x = (input.GetX1() - mBoxX) / BOX_SCALE;
		float y = (input.GetY1() - mBoxY) / BOX_SCALE;
		if (!input.IsDown1())
		{
			mGlyph = null;
		}
		else if (mGlyph != null || (x >= 0 && y >= 0 && x <= BOX_WIDTH && y <= BOX_HEIGHT))
		{
			if (mGlyph == null)
			{
				mGlyph = new Glyph();
				mSignature.mGlyphs.add(mGlyph);
			}
			Vertex point = new Vertex(Math.max(0, Math.min(BOX_WIDTH, x)), Math.max(0, Math.min(BOX_HEIGHT, y)));
			int count = mGlyph.mPoints.size();
			// A point equal to the last one is skipped, so holding still adds nothing and plays no
			// sound.
			if (count == 0 || mGlyph.mPoints.get(count - 1).distanceSquared(point) > 0)
			{
				mGlyph.mPoints.add(point);
				mSoundApi.PlayNameWriteSound();
			}
		}
	}
	
	
	@Override
	public void Draw()
	{
		if (mBorder == null)
		{
			mBorder = mDrawingApi.LoadTexture("sign_border", true);
		}
		mDrawingApi.SetColor(Color.white);
		mDrawingApi.DrawTexture(mBorder, mBoxX, mBoxY, BOX_WIDTH * BOX_SCALE, BOX_HEIGHT * BOX_SCALE);
		mButtons.Draw(mDrawingApi);
		
		mDrawingApi.SetColor(Color.black);
		mDrawingApi.PushMatrix();
		// Translate then Scale lets DrawGlyph take points in box units; PopMatrix restores the
		// transform for later drawing.
		mDrawingApi.Translate(mBoxX, mBoxY);
		mDrawingApi.Scale(BOX_SCALE);
		for (int i = 0; i < mSignature.mGlyphs.size(); i++)
		{
			((IDrawdleDrawingApi)mDrawingApi).DrawGlyph(mSignature.mGlyphs.get(i));
		}
		mDrawingApi.PopMatrix();
	}
	
	
	@Override
	public boolean IsFinished()
	{
		return mFinished;
	}
	
	
	/** The written name, or null when the player cancelled. */
	public Signature GetSignature()
	{
		return mSignature;
	}
}
