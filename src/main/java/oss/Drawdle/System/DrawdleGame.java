/*
 * Runs the game as a chain of screens: home, the map of the chosen save game, and levels,
 * switching whenever the current screen reports it is finished. Update drives the current screen,
 * then picks the next one and, after a level, stores a better score in the save game. The
 * constructor fills two static fields that back the static helper calls, so a DrawdleGame must be
 * constructed before any of them is used. Initialize must run before Update, which needs the sound
 * API and home screen.
 */
package oss.Drawdle.System;

import java.io.InputStream;
import java.io.OutputStream;

import oss.Common.IDrawingAPI;
import oss.Common.IGame;
import oss.Common.IGameScreen;
import oss.Common.IPointerInput;
import oss.Common.ISoundAPI;
import oss.Drawdle.Game.LevelScreen;
import oss.Drawdle.Map.Map;
import oss.bpe.PhysicsHelper;

/**
 * The game. Keeps the resource manager and the external in statics for the static calls the
 * screens make.
 */
public class DrawdleGame implements IGame
{
	private static IResourceManager sResourceManager;
	private static IDrawdleExternal sExternal;
	
	
	public DrawdleGame(IResourceManager resourceManager, IDrawdleExternal external)
	{
		sResourceManager = resourceManager;
		sExternal = external;
	}
	
	
	private int mWidth;
	private int mHeight;
	private IDrawingAPI mDrawingApi;
	private IDrawdleSoundAPI mSoundApi;
	private HomeScreen mHome;
	private Map mMap;
	private LevelScreen mLevel;
	private IGameScreen mScreen;
	private boolean mQuitRequested;
	
	
	/** Synchronized, as the GL thread may already ask for a Draw. */
	public synchronized void Initialize(int width, int height, IDrawingAPI drawingApi, ISoundAPI soundApi)
	{
		PhysicsHelper.Initialize();
		mWidth = width;
		mHeight = height;
		mDrawingApi = drawingApi;
		mSoundApi = (IDrawdleSoundAPI)soundApi;
		// Only a stored "false" turns sound off; a missing preference reads as the empty string
		// and leaves it on. Music follows the same rule.
		if (!GetPreference("SoundEnabled").equals("false"))
		{
			mSoundApi.SoundOn();
		}
		if (!GetPreference("MusicEnabled").equals("false"))
		{
			mSoundApi.PlayIntroMusic();
		}
		mHome = new HomeScreen();
		mHome.Initialize(width, height, drawingApi, soundApi);
		mScreen = mHome;
	}
	
	
	/** Runs the current screen and moves on when it is finished: home, map, level. */
	public void Update(IPointerInput pointerInput, float elapsed)
	{
		mSoundApi.Update(elapsed);
		mScreen.Update(pointerInput, elapsed);
		if (!mScreen.IsFinished())
		{
			return;
		}
		if (mScreen == mHome)
		{
			if (mHome.QuitRequested())
			{
				mQuitRequested = true;
				return;
			}
			// The map belongs to the chosen save game and is reset before it becomes the current
			// screen.
			mMap = mHome.GetSelectedSaveGame().GetMap();
			mMap.Reset();
			mScreen = mMap;
		}
		else if (mScreen == mMap)
		{
			// A map that finishes with no level selected goes back to the home screen, which is
			// re-initialized first.
			if (mMap.GetSelectedLevel() == null)
			{
				mHome.ReInitialize();
				mScreen = mHome;
			}
			else
			{
				StartLevel(mMap.GetSelectedLevel());
			}
		}
		else
		{
			String levelFile = mLevel.GetLevelFile();
			int score = mLevel.GetScore();
			// Only a positive score is recorded and the best is kept: with a stored 2, a new 3
			// replaces it and a new 1 does not, though the file is saved in both cases.
			if (score > 0)
			{
				DrawdleSaveGame saveGame = mHome.GetSelectedSaveGame();
				LevelRecord record = saveGame.GetData().get(levelFile);
				if (record == null || record.GetScore() < score)
				{
					saveGame.GetData().put(levelFile, new LevelRecord(score));
				}
				saveGame.Save();
			}
			mMap.Reset();
			// With no next level requested, or no level after this file, play returns to the map.
			String next = mLevel.NextLevelRequested() ? mMap.GetNextLevel(levelFile) : null;
			if (next == null)
			{
				mScreen = mMap;
			}
			else
			{
				StartLevel(next);
			}
		}
	}
	
	
	private void StartLevel(String levelFile)
	{
		// Each start builds a fresh LevelScreen rather than reusing the last one.
		mLevel = new LevelScreen(levelFile);
		mLevel.Initialize(mWidth, mHeight, mDrawingApi, mSoundApi);
		mScreen = mLevel;
	}
	
	
	@Override
	public void Draw()
	{
		// mScreen is null until Initialize has run.
		if (mScreen != null)
		{
			mScreen.Draw();
		}
	}
	
	
	public boolean QuitRequested()
	{
		return mQuitRequested;
	}
	
	
	public static boolean IsTrialVersion()
	{
		return sExternal.IsTrialVersion();
	}
	
	
	public static void GoToPurchasePage()
	{
		sExternal.GoToPurchasePage();
	}
	
	
	public static boolean AlwaysDisableTrinkets()
	{
		return sExternal.AlwaysDisableTrinkets();
	}
	
	
	/** The stored value, or the literal "" (compared by reference) when there is none. */
	public static String GetPreference(String key)
	{
		return sResourceManager.GetPreference(key, "");
	}
	
	
	public static void SetPreference(String key, String value)
	{
		sResourceManager.SetPreference(key, value);
	}
	
	
	public static InputStream GetLevel(String name)
	{
		return sResourceManager.GetLevel(name);
	}
	
	
	public static InputStream GetEpisode(String name)
	{
		return sResourceManager.GetEpisode(name);
	}
	
	
	public static InputStream GetBackgroundLayer(String name)
	{
		return sResourceManager.GetBackgroundLayer(name);
	}
	
	
	public static InputStream GetSaveGame(String name)
	{
		return sResourceManager.GetSaveGame(name);
	}
	
	
	public static OutputStream GetSaveGameOutputStream(String name)
	{
		return sResourceManager.GetSaveGameOutputStream(name);
	}
}
