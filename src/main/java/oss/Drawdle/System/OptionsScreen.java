/*
 * Lets the player switch music and sound, drawing a cross over a button while its preference is
 * off. Update reads the button manager first and checks for leaving only when no button was
 * tapped; Draw reads the preferences every frame, so the crosses follow what is stored.
 */
package oss.Drawdle.System;

import oss.Common.Button;
import oss.Common.IDrawingAPI;
import oss.Common.IGameScreen;
import oss.Common.IPointerInput;
import oss.Common.ISoundAPI;
import oss.Common.ITexture;
import oss.Common.TextureButton;
import oss.bpe.Rectangle;

/**
 * Music and sound buttons, crossed out while off. A tap toggles the sound API and stores
 * MusicEnabled / SoundEnabled; Back or a tap elsewhere leaves.
 */
public class OptionsScreen implements IGameScreen
{
	private static final String MUSIC_PREFERENCE = "MusicEnabled";
	private static final String SOUND_PREFERENCE = "SoundEnabled";
	
	private IDrawingAPI mDrawingApi;
	private ISoundAPI mSoundApi;
	private DrawdleButtonManager mButtons;
	private Button mMusicButton;
	private Button mSoundButton;
	private ITexture mOptionsX;
	private boolean mWasDown;
	private boolean mFinished;
	
	
	@Override
	public void Initialize(int width, int height, IDrawingAPI drawingApi, ISoundAPI soundApi)
	{
		mDrawingApi = drawingApi;
		mSoundApi = soundApi;
		mMusicButton = new TextureButton(width / 2 - 160, height / 2 - 64, 128, 128, width / 2 - 160, height / 2 - 64, "options_button_music", true);
		mSoundButton = new TextureButton(width / 2 + 32, height / 2 - 64, 128, 128, width / 2 + 32, height / 2 - 64, "options_button_sound", true);
		mButtons = new DrawdleButtonManager();
		mButtons.AddButton(mMusicButton);
		mButtons.AddButton(mSoundButton);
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
		Button clicked = mButtons.Update(input);
		if (clicked == mMusicButton)
		{
			mSoundApi.ToggleMusic();
			// The stored value is the opposite of the current reading; a missing preference counts
			// as on, so the first tap writes "false".
			DrawdleGame.SetPreference(MUSIC_PREFERENCE, IsOn(MUSIC_PREFERENCE) ? "false" : "true");
		}
		else if (clicked == mSoundButton)
		{
			mSoundApi.ToggleSound();
			DrawdleGame.SetPreference(SOUND_PREFERENCE, IsOn(SOUND_PREFERENCE) ? "false" : "true");
		}
		else
		{
			// Leaving needs a release after a press this screen saw; a release that taps a button
			// takes a branch above, so it never closes the screen.
			mFinished = input.BackPressed() || (mWasDown && !input.IsDown1());
		}
		// Recorded after the test so the next frame compares against this one.
		mWasDown = input.IsDown1();
	}
	
	
	@Override
	public void Draw()
	{
		if (mOptionsX == null)
		{
			mOptionsX = mDrawingApi.LoadTexture("options_button_x", true);
		}
		mButtons.Draw(mDrawingApi);
		DrawX(mMusicButton, MUSIC_PREFERENCE);
		DrawX(mSoundButton, SOUND_PREFERENCE);
	}
	
	
	private void DrawX(Button button, String preference)
	{
		if (!IsOn(preference))
		{
			Rectangle bounds = button.Physical().Bounds();
			// Centres the cross on the button: for bounds x 240, width 128 and a 64-wide cross, it
			// is drawn at x 272.
			mDrawingApi.DrawTexture(mOptionsX, bounds.x + (bounds.width - mOptionsX.GetWidth()) / 2, bounds.y + (bounds.height - mOptionsX.GetHeight()) / 2);
		}
	}
	
	
	private static boolean IsOn(String preference)
	{
		return !DrawdleGame.GetPreference(preference).equals("false");
	}
	
	
	@Override
	public boolean IsFinished()
	{
		return mFinished;
	}
}
