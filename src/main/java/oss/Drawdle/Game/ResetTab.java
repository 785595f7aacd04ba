package oss.Drawdle.Game;

import java.util.ArrayList;

import oss.Common.Button;
import oss.Common.IDrawingAPI;
import oss.Common.ISoundAPI;
import oss.Common.TextureButton;
import oss.Drawdle.System.DrawdleGame;
import oss.Drawdle.System.IDrawdleSoundAPI;

/**
 * The in-level panel that slides in from the right edge on Back: reset, quit, music and sound.
 */
public class ResetTab extends Tab
{
	private static final int WIDTH = 96;
	private static final int HEIGHT = 352;
	private static final int BUTTON_SIZE = 64;
	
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
		mReset = AddButton(buttons, 3, "reset");
		mQuit = AddButton(buttons, 2, "quit");
		mMusic = AddButton(buttons, 1, "music");
		mSound = AddButton(buttons, 0, "sound");
		return buttons;
	}
	
	
	/** Buttons sit in a column, slot 0 at the bottom, in tab-local units. */
	private Button AddButton(ArrayList<Button> buttons, int slot, String textureName)
	{
		int x = (WIDTH - BUTTON_SIZE) / 2;
		int y = x + slot * (HEIGHT - x) / 4;
		Button button = new TextureButton(x, y, BUTTON_SIZE, BUTTON_SIZE, x, y, textureName, true);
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
		return mScreenWidth;
	}
	
	
	@Override
	protected float GetStartY()
	{
		return (mScreenHeight - HEIGHT) / 2;
	}
	
	
	@Override
	protected float GetEndX()
	{
		return mScreenWidth - WIDTH;
	}
	
	
	@Override
	protected float GetEndY()
	{
		return GetStartY();
	}
}
