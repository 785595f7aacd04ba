/*
 * Runs DrawdleGame under Robolectric with the real canvas graphics and resource manager, recording
 * sounds and the names of drawn textures. Every level the game loads is the test's own text. SetUp
 * builds the activity and resources. Start makes a fresh game, draws once before Initialize and
 * idles. Frame, Tap and Idle feed 0.1 s steps, and Drawn redraws and lists texture names. Sign
 * writes save slots directly. The tests then drive the title screen, the slot signing and
 * deleting, the options, the credits, the map and level scores, and read saves and preferences
 * back afterwards.
 */
package oss.Drawdle.System;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import oss.AndroidDrawdleFramework.DrawdleCanvasGraphics;
import oss.AndroidDrawdleFramework.ResourceManager;
import oss.AndroidDrawdleFramework.OpenGL.DrawdleExternal;
import oss.Common.ITexture;
import oss.bpe.ITwoDimensional;
import oss.bpe.Vertex;

@RunWith(RobolectricTestRunner.class)
public class DrawdleGameTest
{
	private Activity mActivity;
	private ResourceManager mResources;
	private DrawdleGame mGame;
	private DrawdlePointerInput mInput = new DrawdlePointerInput();
	private ArrayList<String> mSounds = new ArrayList<String>();
	private ArrayList<String> mDrawn = new ArrayList<String>();
	private ArrayList<String> mLevelsLoaded = new ArrayList<String>();
	/**
	 * The level text every GetLevel returns, a goal resting over a flat goal; one test appends
	 * gold to it between plays.
	 */
	private String mLevel = "goal anchor 400 100 28\nflatgoal 300 0 500 0 500 20 300 20\n";

	/** Records the names of the textures drawn. */
	private class Spy extends DrawdleCanvasGraphics
	{
		/**
		 * Ties each loaded texture to its name so the DrawTexture overrides can log names. A
		 * texture drawn without passing through LoadTexture is logged as null.
		 */
		private HashMap<ITexture, String> mNames = new HashMap<ITexture, String>();

		Spy()
		{
			super(mActivity);
			// The 800 by 480 bitmap matches the size given to Initialize in Start.
			SetCanvas(new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888)));
		}

		@Override
		public ITexture LoadTexture(String name, boolean flip)
		{
			ITexture texture = super.LoadTexture(name, flip);
			mNames.put(texture, name);
			return texture;
		}

		@Override
		public void DrawTexture(ITexture texture, float x, float y)
		{
			// The overrides only log the name; super is not called, so nothing is painted.
			mDrawn.add(mNames.get(texture));
		}

		@Override
		public void DrawTexture(ITexture texture, float x, float y, float w, float h)
		{
			mDrawn.add(mNames.get(texture));
		}

		@Override
		public void DrawTexture(ITexture texture, float x, float y, float w, float h, float rotation)
		{
			mDrawn.add(mNames.get(texture));
		}

		@Override
		public void DrawTexture(ITexture texture, ITwoDimensional bounds, float opacity)
		{
			mDrawn.add(mNames.get(texture));
		}
	}

	@Before
	public void SetUp()
	{
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
		// Every level is the test's own text; the level names asked for are recorded.
		mResources = new ResourceManager(mActivity.getResources(), mActivity)
		{
			@Override
			public InputStream GetLevel(String name)
			{
				mLevelsLoaded.add(name);
				// Each call returns a new stream over the current mLevel, so text changed by a
				// test takes effect at the next load.
				return new ByteArrayInputStream(mLevel.getBytes());
			}
		};
		// This game is not kept; Start builds the one each test drives.
		new DrawdleGame(mResources, new DrawdleExternal(mActivity));
	}

	private void Start()
	{
		mGame = new DrawdleGame(mResources, new DrawdleExternal(mActivity));
		mSounds.clear();
		IDrawdleSoundAPI sound = (IDrawdleSoundAPI)Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {IDrawdleSoundAPI.class}, (proxy, method, args) ->
				{
					mSounds.add(method.getName());
					return method.getReturnType() == int.class ? 0 : null;
				});
		// Draw runs before Initialize, so a draw before setup must not throw.
		mGame.Draw();
		mGame.Initialize(800, 480, new Spy(), sound);
		Idle();
	}

	private void Frame(int x, int y, boolean back)
	{
		// The second pointer is always released, and every frame advances the game by 0.1 s.
		mInput.Set(x, y, -9999, -9999, back);
		mGame.Update(mInput, 0.1f);
	}

	private void Idle()
	{
		// Eight released frames, 0.8 s of game time, for the screen to settle after a touch.
		for (int i = 0; i < 8; i++)
		{
			Frame(-9999, -9999, false);
		}
	}

	private void Tap(int x, int y)
	{
		Frame(x, y, false);
		Idle();
	}

	private ArrayList<String> Drawn()
	{
		mDrawn.clear();
		mGame.Draw();
		return mDrawn;
	}

	/** Signs a slot and gives it the records (level, score, ...). */
	private void Sign(String file, Object... records)
	{
		DrawdleSaveGame game = new DrawdleSaveGame(file);
		Signature signature = new Signature();
		// A signature of one glyph holding a single point, so the slot has a signature to show.
		signature.mGlyphs.add(new Glyph());
		signature.mGlyphs.get(0).mPoints.add(new Vertex(1, 2));
		game.SetSignature(signature);
		for (int i = 0; i < records.length; i += 2)
		{
			// Records alternate a level name and an Integer score; any other types throw
			// ClassCastException at these casts.
			game.GetData().put((String)records[i], new LevelRecord((Integer)records[i + 1]));
		}
		game.Save();
	}

	@Test
	public void FirstStartSignsSlotZeroAndOpensItsMap() throws Exception
	{
		// Slot 2 is written as a cut-off XML document before the first start; the title must still
		// show three new_game textures.
		mActivity.openFileOutput("game2.xml", Activity.MODE_PRIVATE).write("<save><glyph>".getBytes());
		Start();
		assertEquals(3, Collections.frequency(Drawn(), "new_game"));

		Tap(256, 192);
		Tap(560, 132);
		assertTrue("OK without a name is ignored", Drawn().contains("sign_border"));
		Tap(240, 132);
		// The touch at 240,132 leaves the signing screen, with three empty slots shown again.
		assertEquals(3, Collections.frequency(Drawn(), "new_game"));

		Tap(256, 192);
		// Three strokes at 200,300, 300,350 and 400,320. The stored glyph holds three points, with
		// the last one kept in the signature's own coordinates (96, 30.67), not the screen's.
		Frame(200, 300, false);
		Frame(300, 350, false);
		Frame(400, 320, false);
		Idle();
		Tap(560, 132);
		assertTrue(Drawn().contains("map_back"));
		assertEquals("0", DrawdleGame.GetPreference("SelectedSaveGame"));
		Glyph glyph = new DrawdleSaveGame("game0.xml").GetSignature().mGlyphs.get(0);
		assertEquals(3, glyph.mPoints.size());
		assertEquals(96, glyph.mPoints.get(2).x, 0.01f);
		assertEquals(30.67f, glyph.mPoints.get(2).y, 0.01f);
	}

	@Test
	public void SlotsOpenTheirMapOnASecondTapAndDeleteAsked()
	{
		Sign("game0.xml");
		Sign("game1.xml");
		Start();
		// The first touch on a slot shows the play button; a second touch on it opens the map.
		Tap(654, 290);
		assertTrue(Drawn().contains("playbutton"));
		Tap(654, 290);
		assertTrue(Drawn().contains("map_back"));
		Tap(74, 438);
		assertTrue(Drawn().contains("playbutton"));

		Tap(775, 290);
		// 496,152 answers the delete question so the signature stays. After the second question,
		// 304,152 deletes it and slot 0 becomes the selection.
		Tap(496, 152);
		assertEquals(1, new DrawdleSaveGame("game1.xml").GetSignature().mGlyphs.size());
		Tap(775, 290);
		Tap(304, 152);
		assertNull(new DrawdleSaveGame("game1.xml").GetSignature());
		assertEquals("0", DrawdleGame.GetPreference("SelectedSaveGame"));
		assertEquals(2, Collections.frequency(Drawn(), "new_game"));

		assertFalse(mGame.QuitRequested());
		// Back on the title screen asks the game to quit.
		Frame(-9999, -9999, true);
		assertTrue(mGame.QuitRequested());
	}

	@Test
	public void OptionsAreKeptForTheNextStartAndCreditsReturn()
	{
		Start();
		assertTrue(mSounds.contains("SoundOn") && mSounds.contains("PlayIntroMusic"));
		// Opens options and turns both settings; two x marks then show both off.
		Tap(560, 57);
		Tap(304, 240);
		Tap(496, 240);
		assertEquals(2, Collections.frequency(Drawn(), "options_button_x"));
		Tap(50, 450);
		assertTrue(Drawn().contains("playbutton"));
		assertTrue(mSounds.contains("ToggleMusic") && mSounds.contains("ToggleSound"));

		Tap(686, 57);
		assertTrue(Drawn().contains("credits"));
		Tap(400, 240);
		assertTrue(Drawn().contains("playbutton"));

		Start();
		// Start clears mSounds, so this shows the saved options kept the next game silent.
		assertFalse(mSounds.contains("SoundOn") || mSounds.contains("PlayIntroMusic"));
	}

	@Test
	public void MapOpensOnlyAvailableNodesAndPans()
	{
		DrawdleGame.SetPreference("SelectedSaveGame", "0");
		// e1m11 has only two stars here, so the node at 580,410 must load nothing, while the node
		// at 580,275 loads e1m10.
		Sign("game0.xml", "e1m9", 3, "e1m10", 3, "e1m11", 2);
		Start();
		Tap(654, 398);
		Tap(220, 275);
		// A drag from 700 to 100 across frames pans the map.
		Frame(700, 240, false);
		Frame(400, 240, false);
		Frame(100, 240, false);
		Idle();
		Tap(580, 410);
		assertTrue(mLevelsLoaded.isEmpty());
		Tap(580, 275);
		assertEquals("[e1m10]", mLevelsLoaded.toString());

		Sign("game0.xml", "e1m9", 3, "e1m10", 3, "e1m11", 3);
		Start();
		Tap(654, 398);
		Frame(700, 240, false);
		Frame(100, 240, false);
		Idle();
		Tap(580, 410);
		// With three stars on e1m11 the node at 580,410 now loads e1s1.
		assertEquals("[e1m10, e1s1]", mLevelsLoaded.toString());
	}

	@Test
	public void WonLevelKeepsItsBestScoreAndTheSlotShowsStarsAndHat()
	{
		DrawdleGame.SetPreference("SelectedSaveGame", "0");
		Sign("game0.xml", "e1m9", 3, "e1m10", 3, "e1m11", 3);
		Start();
		Tap(654, 398);
		Frame(700, 240, false);
		Frame(100, 240, false);
		Idle();
		Tap(580, 410);
		// Ten idles are 8 s of game time for the goal level to be won before back is pressed.
		for (int i = 0; i < 10; i++)
		{
			Idle();
		}
		Frame(-9999, -9999, true);
		Idle();
		assertEquals(3, new DrawdleSaveGame("game0.xml").GetData().get("e1s1").GetScore());

		// The second play leaves the new gold uncollected, and the saved score for e1s1 stays at
		// 3. 592,108 then loads the next level, e1m12.
		mLevel += "gold 50 400\n";
		Tap(580, 410);
		for (int i = 0; i < 10; i++)
		{
			Idle();
		}
		Tap(592, 108);
		assertEquals("e1m12", mLevelsLoaded.get(mLevelsLoaded.size() - 1));
		assertEquals(3, new DrawdleSaveGame("game0.xml").GetData().get("e1s1").GetScore());

		Start();
		ArrayList<String> drawn = Drawn();
		// The title drawn for the slot must show hat1 but not hat2, and the digits 1 and 2.
		assertTrue(drawn.contains("hat1") && !drawn.contains("hat2"));
		assertTrue(drawn.contains("number_1") && drawn.contains("number_2"));
	}
}
