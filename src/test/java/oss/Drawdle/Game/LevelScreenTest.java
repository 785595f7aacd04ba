package oss.Drawdle.Game;

import static org.junit.Assert.*;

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
import oss.Drawdle.System.IDrawdleSoundAPI;
import oss.Drawdle.System.IResourceManager;
import oss.bpe.PhysicsHelper;
import oss.bpe.Vertex;

/** Plays the packaged levels through LevelScreen; what it draws and plays shows its state. */
public class LevelScreenTest
{
	private static final int UP = -9999;
	
	private final ArrayList<String> mSounds = new ArrayList<String>();
	private final HashMap<String, ArrayList<Object>> mDrawn = new HashMap<String, ArrayList<Object>>();
	private final DrawdlePointerInput mInput = new DrawdlePointerInput();
	private LevelScreen mLevel;
	
	
	@SuppressWarnings("unchecked")
	private static <T> T Fake(Class<T> type, InvocationHandler handler)
	{
		return (T)Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler);
	}
	
	
	private void Open(String level)
	{
		new DrawdleGame(Fake(IResourceManager.class, (p, m, a) -> m.getName().equals("GetPreference") ? a[1] : new FileInputStream("src/main/res/raw/" + a[0] + ".txt")), null);
		PhysicsHelper.Initialize();
		mLevel = new LevelScreen(level);
		mLevel.Initialize(800, 480, Fake(IDrawdleDrawingApi.class, (p, m, a) ->
		{
			mDrawn.computeIfAbsent(m.getName(), k -> new ArrayList<Object>()).add(a == null ? null : a[0]);
			return m.getReturnType() == ITexture.class ? Fake(ITexture.class, (q, n, b) -> 0) : null;
		}), Fake(IDrawdleSoundAPI.class, (p, m, a) ->
		{
			mSounds.add(m.getName());
			return m.getReturnType() == int.class ? 0 : null;
		}));
		mInput.Set(UP, UP, UP, UP, false);
	}
	
	
	/** What the level draws now with the given call. */
	private ArrayList<Object> Drawn(String call)
	{
		mDrawn.clear();
		mLevel.Draw();
		return mDrawn.getOrDefault(call, new ArrayList<Object>());
	}
	
	
	private Vertex Centre(String call)
	{
		return ((GamePiece)Drawn(call).get(0)).Centroid();
	}
	
	
	private void Frames(int count)
	{
		for (int i = 0; i < count; i++)
		{
			mLevel.Update(mInput, 1 / 60f);
		}
	}
	
	
	/** Presses at the first point, moves through the rest, one frame each, then lets go. */
	private void Touch(int... points)
	{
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
		Touch(x, y, x + size, y, x + size, y + size, x, y + size, x, y);
	}
	
	
	private void Back()
	{
		mInput.Set(UP, UP, UP, UP, true);
		Frames(1);
		mInput.Set(UP, UP, UP, UP, false);
		Frames(30);
	}
	
	
	@Test
	public void DoodleOnTheGoalWinsWithTheStarsAndNextFinishes()
	{
		Open("e1m1");
		Square(270, 330, 40);
		assertEquals(1, Drawn("DrawEssence").size());
		Frames(300);
		assertTrue(((DoodleGoal)Drawn("DrawDoodleGoal").get(0)).IsPainted());
		assertTrue(mSounds.contains("PlayDoodlePaintSound"));
		assertTrue(mSounds.contains("PlayUpdateScore3Sound"));
		Touch(592, 100);
		assertTrue(mLevel.IsFinished());
		assertTrue(mLevel.NextLevelRequested());
		assertEquals(3, mLevel.GetScore());
	}
}
