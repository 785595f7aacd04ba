/*
 * Shows an episode's levels as nodes on a map that pans sideways. Initialize reads the episode
 * file into LevelNodes, linking each to the prerequisites named on its line, and sets how far the
 * map may pan. Reset reloads the scores and availability and restarts the slide-in. Update
 * animates the nodes, then handles Back, drags and taps. Once IsFinished is true, the caller reads
 * GetSelectedLevel.
 */
package oss.Drawdle.Map;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import oss.Common.Button;
import oss.Common.IDrawingAPI;
import oss.Common.IGameScreen;
import oss.Common.IPointerInput;
import oss.Common.ISoundAPI;
import oss.Common.TextureButton;
import oss.Common.TimeCounter;
import oss.Drawdle.System.DrawdleGame;
import oss.Drawdle.System.DrawdlePointerInput;
import oss.Drawdle.System.DrawdleSaveGame;
import oss.Drawdle.System.IDrawdleDrawingApi;
import oss.Drawdle.System.IDrawdleSoundAPI;
import oss.Drawdle.System.LevelRecord;
import oss.bpe.Vertex;

/**
 * The levels of an episode as nodes on a map wider than the screen. The nodes slide in from one
 * screen lower; a drag pans the map; a tap on an available node chooses its level; map_back or
 * Back leaves for the home screen.
 */
public class Map implements IGameScreen
{
	/**
	 * Seconds the nodes take to slide from their start to their end positions.
	 */
	private static final float SLIDE_TIME = 0.5f;
	/**
	 * Horizontal movement, in pixels, after which a press counts as a drag instead of a tap.
	 */
	private static final int DRAG_DISTANCE = 10;
	/**
	 * Room kept to the right of the rightmost node when the map is panned fully left.
	 */
	private static final float RIGHT_MARGIN = 100;
	
	private String mEpisodeFile;
	private DrawdleSaveGame mSaveGame;
	private ArrayList<LevelNode> mNodes = new ArrayList<LevelNode>();
	private IDrawingAPI mDrawingApi;
	private IDrawdleSoundAPI mSoundApi;
	private Button mBackButton;
	private TimeCounter mSlideCounter = new TimeCounter(SLIDE_TIME);
	private float mHighlightRotation;
	
	/**
	 * Horizontal pan, kept between mMinOffset and 0.
	 */
	private float mOffset;
	private float mMinOffset;
	private boolean mDown;
	private boolean mDragged;
	private int mDownX;
	private float mDownOffset;
	private int mLastX;
	private int mLastY;
	
	private boolean mFinished;
	private String mSelectedLevel;
	
	
	public Map(String episodeFile, DrawdleSaveGame saveGame)
	{
		mEpisodeFile = episodeFile;
		mSaveGame = saveGame;
	}
	
	
	/** Reads the episode: `levelFile doodleName x y music secret scale rotation [prereqLevelFile ...]`. */
	@Override
	public void Initialize(int width, int height, IDrawingAPI drawingApi, ISoundAPI soundApi)
	{
		mDrawingApi = drawingApi;
		mSoundApi = (IDrawdleSoundAPI)soundApi;
		// The back button stays in screen space; Draw places it outside the panned matrix.
		mBackButton = new TextureButton(10, height - 74, 128, 64, 10, height - 74, "map_back", true);
		HashMap<String, LevelNode> byFile = new HashMap<String, LevelNode>();
		float maxX = 0;
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(DrawdleGame.GetEpisode(mEpisodeFile))))
		{
			for (String line = reader.readLine(); line != null; line = reader.readLine())
			{
				String[] part = line.trim().split("\\s+");
				// Lines with fewer than eight words, blank lines included, are skipped.
				if (part.length < 8)
				{
					continue;
				}
				float x = Float.parseFloat(part[2]);
				float y = Float.parseFloat(part[3]);
				// Each node starts one screen height below its file position (y - height) and
				// slides up to it.
				LevelNode node = new LevelNode(part[0], part[1], new Vertex(x, y - height), new Vertex(x, y),
						Integer.parseInt(part[4]), part[5].equals("1"), Float.parseFloat(part[6]), Float.parseFloat(part[7]));
				// Prerequisites are looked up among earlier lines only, so a name that is later in
				// the file or unknown passes null to AddPrereq.
				for (int i = 8; i < part.length; i++)
				{
					node.AddPrereq(byFile.get(part[i]));
				}
				byFile.put(part[0], node);
				mNodes.add(node);
				maxX = Math.max(maxX, x);
			}
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
		// For example, an 800-wide screen with the rightmost node at x 1500 allows panning to
		// -800. If every node fits, the value is 0 and the map cannot pan.
		mMinOffset = Math.min(0, width - maxX - RIGHT_MARGIN);
		Reset();
	}
	
	
	/** Takes the scores from the save game again, refreshes availability and slides the nodes in. */
	public void Reset()
	{
		for (LevelNode node : mNodes)
		{
			LevelRecord record = mSaveGame.GetData().get(node.GetLevelFile());
			// A level with no save record counts as score 0.
			node.SetCurrentScore(record == null ? 0 : record.GetScore());
		}
		// Every score is set in the first loop before any node is refreshed.
		for (LevelNode node : mNodes)
		{
			node.Refresh();
		}
		mSlideCounter.Reset();
		mDown = false;
		mFinished = false;
		mSelectedLevel = null;
	}
	
	
	@Override
	public void Update(IPointerInput pointerInput, float elapsed)
	{
		mSlideCounter.Tick(elapsed);
		// The highlight turns 30 units per second.
		mHighlightRotation += elapsed * 30;
		for (LevelNode node : mNodes)
		{
			node.Update(mSlideCounter.DoubleVal());
		}
		
		DrawdlePointerInput input = (DrawdlePointerInput)pointerInput;
		if (input.BackPressed())
		{
			mFinished = true;
			return;
		}
		if (input.IsDown1())
		{
			if (!mDown)
			{
				mDown = true;
				mDragged = false;
				mDownX = input.GetX1();
				mDownOffset = mOffset;
			}
			// Once set, the drag flag stays set until release. For example, pressing at x 300 with
			// offset -100 and moving to 250 pans to -150, clamped to the allowed range.
			mDragged |= Math.abs(input.GetX1() - mDownX) > DRAG_DISTANCE;
			if (mDragged)
			{
				mOffset = Math.max(mMinOffset, Math.min(0, mDownOffset + input.GetX1() - mDownX));
			}
			mLastX = input.GetX1();
			mLastY = input.GetY1();
			return;
		}
		if (!mDown)
		{
			return;
		}
		// On release, a drag does nothing more; a tap acts on the last position seen while held.
		mDown = false;
		if (mDragged)
		{
			return;
		}
		if (mBackButton.Physical().Contains(mLastX, mLastY))
		{
			mFinished = true;
			return;
		}
		for (LevelNode node : mNodes)
		{
			// Tap positions are moved into map coordinates by subtracting the pan. Only an
			// available node can be chosen.
			if (node.IsAvailable() && node.Physical().Contains(mLastX - mOffset, mLastY))
			{
				mSoundApi.PlayLevelClickedSound();
				if (!DrawdleGame.GetPreference("MusicEnabled").equals("false"))
				{
					PlayMusic(node.GetMusic());
				}
				mSelectedLevel = node.GetLevelFile();
				mFinished = true;
				return;
			}
		}
	}
	
	
	/**
	 * Numbers 1 to 3 pick their own track. Any other number switches to the intro music, unless
	 * the current music number is 0.
	 */
	private void PlayMusic(int music)
	{
		if (music == 1)
		{
			mSoundApi.PlayMusic1();
		}
		else if (music == 2)
		{
			mSoundApi.PlayMusic2();
		}
		else if (music == 3)
		{
			mSoundApi.PlayMusic3();
		}
		else if (mSoundApi.GetCurrentMusicNumber() != 0)
		{
			mSoundApi.PlayIntroMusic();
		}
	}
	
	
	@Override
	public void Draw()
	{
		IDrawdleDrawingApi drawdleApi = (IDrawdleDrawingApi)mDrawingApi;
		float slide = mSlideCounter.DoubleVal();
		mDrawingApi.PushMatrix();
		// Nodes and prerequisite lines are drawn under this pan. Lines from all nodes are gathered
		// first and drawn in one call, so the nodes are drawn over them.
		mDrawingApi.Translate(mOffset, 0);
		drawdleApi.ResetPrereqLines();
		for (LevelNode node : mNodes)
		{
			node.LoadPrereqLines(drawdleApi);
		}
		drawdleApi.DrawAllPrereqLines();
		for (LevelNode node : mNodes)
		{
			node.Draw(mDrawingApi, slide, slide, mHighlightRotation);
		}
		mDrawingApi.PopMatrix();
		// The colour is reset to white before the back button, which is drawn after PopMatrix and
		// so never pans.
		mDrawingApi.SetColor(1, 1, 1, 1);
		mBackButton.Draw(mDrawingApi);
	}
	
	
	@Override
	public boolean IsFinished()
	{
		return mFinished;
	}
	
	
	/** The level chosen on the map, or null when the map was left for the home screen. */
	public String GetSelectedLevel()
	{
		return mSelectedLevel;
	}
	
	
	/** The first available level after the given one in the episode's order, or null. */
	public String GetNextLevel(String levelFile)
	{
		// Walks the nodes in file order. For example, with order A, B, C and B unavailable, the
		// level after A is C. The result is null for the last level or a file not in the episode.
		boolean after = false;
		for (LevelNode node : mNodes)
		{
			if (after && node.IsAvailable())
			{
				return node.GetLevelFile();
			}
			after |= node.GetLevelFile().equals(levelFile);
		}
		return null;
	}
}
