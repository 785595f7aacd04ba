/*
 * Supplies the reset panel for a level: its size, texture, a row of four buttons and the positions
 * it slides between, all through overrides of the Tab base. Button presses call back into the
 * owning LevelScreen to restart or quit, or toggle music or sound together with the matching
 * stored preference.
 */
package oss.Drawdle.Game;

import java.util.ArrayList;

import oss.Common.Button;
import oss.Common.IDrawingAPI;
import oss.Common.ISoundAPI;
import oss.Common.TextureButton;
import oss.Drawdle.System.DrawdleGame;
import oss.Drawdle.System.IDrawdleSoundAPI;

/**
 * The in-level panel that slides down from the top edge on Back: reset, quit, music and sound.
 */
public class ResetTab extends Tab
{
	private static final int WIDTH = 512;
	private static final int HEIGHT = 128;
	private static final int BUTTON_WIDTH = 128;
	private static final int BUTTON_HEIGHT = 64;
	
	private LevelScreen mLevel;
	private IDrawdleSoundAPI mSoundApi;
	private int mScreenWidth;
	private int mScreenHeight;
	private Button mReset;
	private Button mQuit;
	private Button mMusic;
	private Button mSound;
	
	
	public ResetTab(LevelScreen level)
	{
		mLevel = level;
	}
	
	
	/**
	 * The screen size is stored before the base Initialize runs, so the position getters below
	 * already have it.
	 */
	@Override
	public void Initialize(int screenWidth, int screenHeight, IDrawingAPI drawingApi, ISoundAPI soundApi)
	{
		mScreenWidth = screenWidth;
		mScreenHeight = screenHeight;
		mSoundApi = (IDrawdleSoundAPI)soundApi;
		super.Initialize(screenWidth, screenHeight, drawingApi, soundApi);
	}
	
	
	@Override
	protected ArrayList<Button> GetButtons()
	{
		ArrayList<Button> buttons = new ArrayList<Button>();
		mReset = AddButton(buttons, 0, "reset");
		mQuit = AddButton(buttons, 1, "quit");
		mMusic = AddButton(buttons, 2, "music");
		mSound = AddButton(buttons, 3, "sound");
		return buttons;
	}
	
	
	/** Buttons sit in a row, slot 0 at the left, in tab-local units. */
	private Button AddButton(ArrayList<Button> buttons, int slot, String textureName)
	{
		// For example, slot 2 sits at x 256, y (128 - 64) / 2 = 32. Four slots of 128 fill the
		// 512-wide panel exactly.
		int x = slot * BUTTON_WIDTH;
		int y = (HEIGHT - BUTTON_HEIGHT) / 2;
		Button button = new TextureButton(x, y, BUTTON_WIDTH, BUTTON_HEIGHT, x, y, textureName, true);
		buttons.add(button);
		return button;
	}
	
	
	@Override
	protected void ButtonPress(Button button)
	{
		if (button == mReset)
		{
			mLevel.Restart();
		}
		else if (button == mQuit)
		{
			mLevel.Quit();
		}
		else if (button == mMusic)
		{
			mSoundApi.ToggleMusic();
			// The sound API and the stored preference are flipped together, so the preference
			// follows the live state.
			TogglePreference("MusicEnabled");
		}
		else if (button == mSound)
		{
			mSoundApi.ToggleSound();
			TogglePreference("SoundEnabled");
		}
	}
	
	
	private void TogglePreference(String key)
	{
		// A missing preference, or any value other than "false", becomes "false"; "false" becomes
		// "true".
		DrawdleGame.SetPreference(key, "false".equals(DrawdleGame.GetPreference(key)) ? "true" : "false");
	}
	
	
	@Override
	protected int GetTabWidth()
	{
		return WIDTH;
	}
	
	
	@Override
	protected int GetTabHeight()
	{
		return HEIGHT;
	}
	
	
	@Override
	protected String GetPanelTextureName()
	{
		return "reset_panel";
	}
	
	
	@Override
	protected float GetStartX()
	{
		// Centred horizontally. For example, an 800-wide screen gives (800 - 512) / 2 = 144.
		return (mScreenWidth - WIDTH) / 2;
	}
	
	
	@Override
	protected float GetStartY()
	{
		return mScreenHeight;
	}
	
	
	@Override
	protected float GetEndX()
	{
		return GetStartX();
	}
	
	
	@Override
	protected float GetEndY()
	{
		// Ends HEIGHT below the start, so the whole panel lies just inside the screen edge at y =
		// screen height.
		return mScreenHeight - HEIGHT;
	}
}
