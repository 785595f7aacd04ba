/*
 * Drives DrawdleMain end to end under Robolectric without a real GL context. Start builds the
 * activity, stops the view's GL thread, gives the view a surface of a chosen size and calls the
 * renderer by hand with a do-nothing GL10; Frames steps that renderer and the main looper. Tests
 * read private fields by reflection to check the virtual size, touch mapping, surface loss,
 * quitting and music. An exception on any other thread fails the test in NoThreadFailed.
 */
package oss.AndroidDrawdleFramework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import java.lang.reflect.Proxy;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import oss.AndroidDrawdleFramework.OpenGL.DrawdleView;
import oss.AndroidDrawdleFramework.OpenGL.GraphicsTest;
import oss.Drawdle.System.DrawdlePointerInput;

@RunWith(RobolectricTestRunner.class)
public class DrawdleMainTest
{
	private final GL10 mGL = GraphicsTest.Gl(new HashMap<String, Integer>(), new HashMap<String, Object[]>());
	private ActivityController<DrawdleMain> mController;
	private DrawdleView mView;
	private GLSurfaceView.Renderer mRenderer;
	private SurfaceHolder mHolder;
	private Throwable mError;
	/**
	 * Captured at construction, before Start replaces it, so NoThreadFailed can put the
	 * application's handler back.
	 */
	private final Thread.UncaughtExceptionHandler mAcraHandler = Thread.getDefaultUncaughtExceptionHandler();

	/** Starts DrawdleMain and gives its view a surface of that size, as a device would. */
	private void Start(int width, int height)
	{
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		mController = Robolectric.buildActivity(DrawdleMain.class).setup();
		// Set after setup, so exceptions from the game thread are recorded here instead of
		// reaching the application's handler.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> mError = e);
		mView = (DrawdleView)((ViewGroup)mController.get().findViewById(android.R.id.content)).getChildAt(0);
		// Stops the view's own GL thread, so only this test thread calls the renderer.
		ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(mView, "mGLThread"), "requestExitAndWait");
		SurfaceHolder fake = shadowOf(mView).getFakeSurfaceHolder();
		Rect frame = new Rect(0, 0, width, height);
		// Only getSurfaceFrame is answered with the chosen size; every other call goes to
		// Robolectric's fake holder.
		SurfaceHolder holder = mHolder = (SurfaceHolder)Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(), new Class<?>[] {SurfaceHolder.class},
			(p, m, a) -> m.getName().equals("getSurfaceFrame") ? frame : m.invoke(fake, a));
		mView.surfaceCreated(holder);
		mView.surfaceChanged(holder, PixelFormat.RGB_565, width, height);
		mRenderer = ReflectionHelpers.getField(mView, "mRenderer");
		mRenderer.onSurfaceCreated(mGL, null);
		mRenderer.onSurfaceChanged(mGL, width, height);
	}

	private void Frames(int count) throws InterruptedException
	{
		for (int i = 0; i < count; i++)
		{
			mRenderer.onDrawFrame(mGL);
			shadowOf(Looper.getMainLooper()).idle();
			// Gives the game thread time to run between frames.
			Thread.sleep(20);
		}
	}

	private void AssertStart(int width, int height, boolean hd)
	{
		Object game = mView.GetGame();
		assertEquals(width, (int)ReflectionHelpers.getField(game, "mWidth"));
		assertEquals(height, (int)ReflectionHelpers.getField(game, "mHeight"));
		assertEquals(hd, ReflectionHelpers.getField(mView.GetGraphics(), "mUseHD"));
	}

	@After
	public void NoThreadFailed()
	{
		Thread.setDefaultUncaughtExceptionHandler(mAcraHandler);
		assertNull(mError);
	}

	@Test
	public void StartsAtTheVirtualSize()
	{
		Start(800, 480);
		AssertStart(800, 480, false);
		Start(1280, 720);
		// A 1280 by 720 screen keeps a height of 480 and scales the width by the same 2/3, so 1280
		// * 480 / 720 = 853. It also switches to HD textures.
		AssertStart(853, 480, true);
		SharedPreferences preferences = mController.get().getPreferences(Context.MODE_PRIVATE);
		assertFalse(preferences.contains("TrinketsEnabled"));
		Start(640, 384);
		AssertStart(800, 480, false);
		// The 640 by 384 start wrote TrinketsEnabled as false, where the larger screen wrote
		// nothing. It still runs at 800 by 480 without HD.
		assertEquals("false", preferences.getString("TrinketsEnabled", null));
	}

	@Test
	public void TouchReachesTheGameInNativeUnitsYUp() throws Exception
	{
		Start(1280, 720);
		mView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 600, 120, 0));
		Frames(5);
		DrawdlePointerInput input = ReflectionHelpers.getField(ReflectionHelpers.getField(mView, "mThread"), "mPointerInput");
		// A touch at 600, 120 on the 1280 by 720 screen maps to 600 * 2/3 = 400 across.
		// Vertically, 720 - 120 = 600 from the bottom, and 600 * 2/3 = 400 up.
		assertEquals(400, input.GetX1());
		assertEquals(400, input.GetY1());
	}

	@Test
	public void ALostSurfaceEndsTheGameThreadAndANewOneStartsAnother() throws Exception
	{
		Start(1280, 720);
		Thread thread = ReflectionHelpers.getField(mView, "mThread");
		mView.surfaceDestroyed(mHolder);
		thread.join(2000);
		assertFalse(thread.isAlive());
		mView.surfaceCreated(mHolder);
		assertTrue(((Thread)ReflectionHelpers.getField(mView, "mThread")).isAlive());
		Frames(2);
		DrawdlePointerInput input = ReflectionHelpers.getField(ReflectionHelpers.getField(mView, "mThread"), "mPointerInput");
		// The new game thread starts with no pointer down.
		assertFalse(input.IsDown1());
		mView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 600, 120, 0));
		Frames(5);
		assertEquals(400, input.GetX1());
	}

	@Test
	public void BackAtHomeFinishesTheActivity() throws Exception
	{
		Start(800, 480);
		// Presses Back until the view reports it is quitting, stepping one frame per try; the 200
		// tries bound the wait.
		for (int i = 0; i < 200 && !mController.get().isFinishing(); i++)
		{
			if (!mView.IsQuitting())
				mController.get().onBackPressed();
			Frames(1);
		}
		assertTrue(mView.IsQuitting());
		assertTrue(mController.get().isFinishing());
	}

	@Test
	public void PauseRecordsMusicAndResumeRestoresIt()
	{
		Start(800, 480);
		AndroidDrawdleSound sound = mView.GetSound();
		assertTrue(sound.MusicPlaying());
		mController.pause();
		assertFalse(sound.MusicPlaying());
		mController.resume();
		assertTrue(sound.MusicPlaying());

		// Music paused by the game before the activity pauses stays paused after resume.
		sound.PauseMusic();
		mController.pause().resume();
		assertFalse(sound.MusicPlaying());
	}
}
