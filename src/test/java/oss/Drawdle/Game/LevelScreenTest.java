/*
 * Plays packaged level files through LevelScreen with faked game services, and reads its state
 * back from the drawing and sound calls it makes. Open must come first: it builds a DrawdleGame
 * over a resource fake that reads src/main/res/raw, initializes physics, and sets up the level at
 * 800 by 480. Touch, Square and Back turn pointer input into frames of 1/60 s through Frames.
 * Drawn redraws and returns the first argument of each call to one drawing method, so Centre and
 * the piece casts read live objects. mSounds is cleared on each Open, while mDrawn is cleared on
 * each Drawn.
 */
package oss.Drawdle.Game;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;

import oss.Common.ITexture;
import oss.Drawdle.System.DrawdleGame;
import oss.Drawdle.System.DrawdlePointerInput;
import oss.Drawdle.System.IDrawdleDrawingApi;
import oss.Drawdle.System.IDrawdleExternal;
import oss.Drawdle.System.IDrawdleSoundAPI;
import oss.Drawdle.System.IResourceManager;
import oss.bpe.PhysicsHelper;
import oss.bpe.Vertex;

/** Plays the packaged levels through LevelScreen; what it draws and plays shows its state. */
public class LevelScreenTest
{
	/**
	 * A coordinate for a pointer that is not down; Touch sets all four to it to let go.
	 */
	private static final int UP = -9999;
	
	private final ArrayList<String> mSounds = new ArrayList<String>();
	/**
	 * Maps each drawing method's name to the first arguments it got, with null for calls that take
	 * none.
	 */
	private final HashMap<String, ArrayList<Object>> mDrawn = new HashMap<String, ArrayList<Object>>();
	private final DrawdlePointerInput mInput = new DrawdlePointerInput();
	private LevelScreen mLevel;
	/**
	 * Returned for the TrinketsEnabled preference. Any other preference gets back the default
	 * passed as its second argument.
	 */
	private String mTrinketsEnabled = "";
	/**
	 * Answers false to every call until the trinket test swaps it out before an Open.
	 */
	private IDrawdleExternal mExternal = Fake(IDrawdleExternal.class, (p, m, a) -> false);
	
	
	@SuppressWarnings("unchecked")
	private static <T> T Fake(Class<T> type, InvocationHandler handler)
	{
		// Builds a dynamic proxy of one interface that sends every call to the handler.
		return (T)Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler);
	}
	
	
	private void Open(String level)
	{
		mSounds.clear();
		// Every resource call except GetPreference opens src/main/res/raw/<first argument>.txt.
		// The game object built here is not kept.
		new DrawdleGame(Fake(IResourceManager.class, (p, m, a) -> !m.getName().equals("GetPreference") ? new FileInputStream("src/main/res/raw/" + a[0] + ".txt") : a[0].equals("TrinketsEnabled") ? mTrinketsEnabled : a[1]), mExternal);
		// Runs on every Open, so a test that opens a level twice initializes physics again before
		// the second level is built.
		PhysicsHelper.Initialize();
		mLevel = new LevelScreen(level);
		mLevel.Initialize(800, 480, Fake(IDrawdleDrawingApi.class, (p, m, a) ->
		{
			mDrawn.computeIfAbsent(m.getName(), k -> new ArrayList<Object>()).add(a == null ? null : a[0]);
			// Methods returning a texture get a fake that answers 0 to every call; all other
			// drawing calls return null.
			return m.getReturnType() == ITexture.class ? Fake(ITexture.class, (q, n, b) -> 0) : null;
		}), Fake(IDrawdleSoundAPI.class, (p, m, a) ->
		{
			mSounds.add(m.getName());
			// Sound methods returning int get 0; the rest return null.
			return m.getReturnType() == int.class ? 0 : null;
		}));
		mInput.Set(UP, UP, UP, UP, false);
	}
	
	
	/** What the level draws now with the given call. */
	private ArrayList<Object> Drawn(String call)
	{
		mDrawn.clear();
		mLevel.Draw();
		// Clearing first means the list holds only this frame's calls. A method not called gives
		// an empty list, not null.
		return mDrawn.getOrDefault(call, new ArrayList<Object>());
	}
	
	
	private Vertex Centre(String call)
	{
		// Takes the first piece drawn by that call, so it throws IndexOutOfBoundsException when
		// nothing was drawn.
		return ((GamePiece)Drawn(call).get(0)).Centroid();
	}
	
	
	private void Frames(int count)
	{
		for (int i = 0; i < count; i++)
		{
			// A fixed step of 1/60 s, so Frames(60) is one second of level time and Frames(300) is
			// five.
			mLevel.Update(mInput, 1 / 60f);
		}
	}
	
	
	/** Presses at the first point, moves through the rest, one frame each, then lets go. */
	private void Touch(int... points)
	{
		// Points come as x,y pairs, one frame each. An odd count makes points[i + 1] throw on the
		// last pass.
		for (int i = 0; i < points.length; i += 2)
		{
			mInput.Set(points[i], points[i + 1], UP, UP, false);
			Frames(1);
		}
		mInput.Set(UP, UP, UP, UP, false);
		Frames(1);
	}
	
	
	private void Square(int x, int y, int size)
	{
		// Goes round four corners and back to the start, so the stroke is closed. With the release
		// this takes six frames.
		Touch(x, y, x + size, y, x + size, y + size, x, y + size, x, y);
	}
	
	
	private void Back()
	{
		// One frame with the back flag set, then 30 released frames (half a second) before the
		// test goes on.
		mInput.Set(UP, UP, UP, UP, true);
		Frames(1);
		mInput.Set(UP, UP, UP, UP, false);
		Frames(30);
	}
	
	
	@Test
	public void DoodleOnTheGoalPushesItOntoTheFlatGoalAndNextFinishes()
	{
		Open("e1m1");
		// A 40 by 40 stroke drawn at 270,330; the next assert shows it became exactly one essence.
		Square(270, 330, 40);
		assertEquals(1, Drawn("DrawEssence").size());
		Frames(300);
		assertTrue(((DoodleGoal)Drawn("DrawDoodleGoal").get(0)).IsPainted());
		assertTrue(mSounds.contains("PlayDoodlePaintSound"));
		// No gold in this level, and one doodle is par.
		assertTrue(mSounds.contains("PlayUpdateScore3Sound"));
		// A single touch at 592,90 then finishes the level and asks for the next one, as the
		// asserts show.
		Touch(592, 90);
		assertTrue(mLevel.IsFinished());
		assertTrue(mLevel.NextLevelRequested());
		assertEquals(3, mLevel.GetScore());
	}
	
	
	@Test
	public void StarsCountGoldAndParAndRetryRestartsButKeepsThem()
	{
		Open("e1m5");
		Square(120, 300, 20);
		Square(290, 350, 40);
		Frames(250);
		assertTrue(((Gold)Drawn("DrawGold").get(0)).IsCollected());
		assertEquals(2, mLevel.GetScore());
		assertTrue(mSounds.contains("PlayUpdateScore2Sound"));
		assertFalse(mSounds.contains("PlayUpdateScore3Sound"));
		// A touch at 208,90 restarts the level: no essence is left, and the goal and gold are back
		// in their first state.
		Touch(208, 90);
		assertFalse(mLevel.IsFinished());
		assertTrue(Drawn("DrawEssence").isEmpty());
		assertFalse(((DoodleGoal)Drawn("DrawDoodleGoal").get(0)).IsPainted());
		assertFalse(((Gold)Drawn("DrawGold").get(0)).IsCollected());
		// The stars won before the retry stay when the level is quit through the tab.
		Back();
		Touch(336, 416);
		assertTrue(mLevel.IsFinished());
		assertEquals(2, mLevel.GetScore());
	}
	
	
	@Test
	public void FewerThanThreePointsMakeNoEssence()
	{
		Open("e1m1");
		Touch(100, 400);
		// One point and then two points both leave no essence.
		Touch(100, 400, 130, 400);
		Frames(1);
		assertTrue(Drawn("DrawEssence").isEmpty());
	}
	
	
	@Test
	public void ThrowMovesTheEssenceTheWayItWasDragged()
	{
		Open("e1m1");
		Square(500, 300, 40);
		// Copied here, because each Centre call redraws and returns the piece's live centroid.
		Vertex start = new Vertex(Centre("DrawEssence").x, Centre("DrawEssence").y);
		// The drag starts inside the square and moves 50 right and 20 down; the asserts expect the
		// essence to follow that direction.
		Touch(520, 318, 570, 338);
		Frames(5);
		assertTrue(Centre("DrawEssence").x > start.x + 20);
		assertTrue(Centre("DrawEssence").y > start.y);
		assertTrue(mSounds.contains("PlayEssenceThrowSound"));
	}
	
	
	@Test
	public void KillWallShattersAnEssenceAndTheGoalOnItRestarts()
	{
		Open("e1m10");
		Square(150, 150, 40);
		Frames(50);
		assertTrue(Drawn("DrawEssence").isEmpty());
		assertFalse(Drawn("DrawGamePieceShard").isEmpty());
		assertTrue(mSounds.contains("PlayEssenceShatterSound"));
		Square(170, 410, 40);
		boolean fell = false;
		// Samples the goal each frame for 300 frames, so that a rise above y 100 is caught at any
		// point before it settles at 226,348.
		for (int i = 0; i < 300; i++)
		{
			Frames(1);
			fell |= Centre("DrawDoodleGoal").y < 100;
		}
		assertTrue(fell);
		assertEquals(226, Centre("DrawDoodleGoal").x, 1);
		assertEquals(348, Centre("DrawDoodleGoal").y, 1);
		assertTrue(Drawn("DrawEssence").isEmpty());
	}
	
	
	@Test
	public void BalloonBouncesASoftHitAndPopsAHardOne()
	{
		Open("e1m10");
		Frames(20);
		Square(290, 375, 30);
		// A soft throw, 50 right and 10 down, only bounces the balloon. The second run throws 200
		// right and pops it.
		Touch(305, 390, 355, 400);
		Frames(20);
		assertEquals(1, Drawn("DrawBalloon").size());
		assertTrue(mSounds.contains("PlayBalloonCollisionSound"));
		Open("e1m10");
		Frames(20);
		Square(290, 360, 30);
		Touch(305, 374, 505, 374);
		Frames(20);
		assertTrue(Drawn("DrawBalloon").isEmpty());
		assertTrue(mSounds.contains("PlayBalloonBreakSound"));
	}
	
	
	@Test
	public void RubberBandSnapsUnderAHeavyDropAndTheSwingTurnsUnderAHit()
	{
		Open("e1m44");
		Square(450, 300, 80);
		Frames(60);
		assertTrue(Drawn("DrawRubberBand").isEmpty());
		assertTrue(mSounds.contains("PlayRubberBandSnapSound"));
		Square(150, 330, 30);
		Touch(165, 345, 215, 355);
		Frames(40);
		// The plank's middle hangs 75 below its pivot at x 280: a turn of 0.05 rad moves it 3.7 right.
		assertTrue(((Swing)Drawn("DrawSwing").get(0)).GetPosition().x > 283.7f);
	}
	
	
	@Test
	public void TabStopsDrawingResetRestartsAndQuitFinishesWithNoScore()
	{
		Open("e1m1");
		Square(500, 300, 40);
		Back();
		Square(100, 380, 30);
		assertEquals(1, Drawn("DrawEssence").size());
		// 208,416 on the tab resets the level; in the later test 336,416 quits it.
		Touch(208, 416);
		assertTrue(Drawn("DrawEssence").isEmpty());
		assertFalse(mLevel.IsFinished());
		Back();
		Touch(336, 416);
		assertTrue(mLevel.IsFinished());
		assertEquals(0, mLevel.GetScore());
	}
	
	
	@Test
	public void EveryPackagedLevelLoadsWithItsGoalAtRest()
	{
		// Takes every file whose name starts with e1. Each goal must stay within 1 of its start
		// over 120 frames (two seconds), and a failure names its file.
		for (File file : new File("src/main/res/raw").listFiles((directory, name) -> name.startsWith("e1")))
		{
			Open(file.getName().replace(".txt", ""));
			Vertex start = new Vertex(Centre("DrawDoodleGoal").x, Centre("DrawDoodleGoal").y);
			Frames(120);
			assertEquals(file.getName(), start.x, Centre("DrawDoodleGoal").x, 1);
			assertEquals(file.getName(), start.y, Centre("DrawDoodleGoal").y, 1);
		}
	}
	
	
	@Test
	public void TrinketsShowUnlessThePreferenceOrTheExternalTurnsThemOff()
	{
		Open("e1m1");
		assertFalse(Drawn("DrawTrinket").isEmpty());
		// The preference string "false" hides trinkets.
		mTrinketsEnabled = "false";
		Open("e1m1");
		assertTrue(Drawn("DrawTrinket").isEmpty());
		mTrinketsEnabled = "true";
		// With the preference back to "true", an external answering true to every boolean method
		// also hides them.
		mExternal = Fake(IDrawdleExternal.class, (p, m, a) -> m.getReturnType() == boolean.class);
		Open("e1m1");
		assertTrue(Drawn("DrawTrinket").isEmpty());
	}
}
