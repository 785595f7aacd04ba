package launch;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import oss.AndroidDrawdleFramework.DrawdleMain;
import oss.AndroidDrawdleFramework.OpenGL.DrawdleView;

/**
 * Stands in for a device running the game: it starts DrawdleMain (with the real
 * DrawdleApplication), stops GLSurfaceView's own GL thread (it cannot make an EGL context here),
 * gives the view a surface of launch.width x launch.height (800x480), calls the renderer once a
 * frame while the game thread runs, and plays the touches of the script in launch.script (screen
 * pixels, origin top left):
 *   tap x y / drag x1 y1 x2 y2 / back / wait frames
 * At the end it prints the app's private files, its preferences and whether the activity finished.
 * MediaPlayer's media lookups are answered as a device would (every raw file plays for a minute).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLaunch
{
	private static final int FRAME_MILLIS = 20;

	private DrawdleMain mActivity;
	private DrawdleView mView;
	private GLSurfaceView.Renderer mRenderer;
	private final GL10 mGL = StandInGL.Create();
	private final List<Throwable> mErrors = new ArrayList<Throwable>();
	private long mDownTime;

	@Test
	public void Run() throws Exception
	{
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		mActivity = Robolectric.buildActivity(DrawdleMain.class).setup().get();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) ->
		{
			e.printStackTrace();
			mErrors.add(e);
		});
		mView = (DrawdleView)((ViewGroup)mActivity.findViewById(android.R.id.content)).getChildAt(0);
		ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(mView, "mGLThread"), "requestExitAndWait");
		mRenderer = ReflectionHelpers.getField(mView, "mRenderer");

		int width = Integer.getInteger("launch.width", 800), height = Integer.getInteger("launch.height", 480);
		SurfaceHolder fake = shadowOf(mView).getFakeSurfaceHolder();
		Rect frame = new Rect(0, 0, width, height);
		SurfaceHolder holder = (SurfaceHolder)Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
			new Class<?>[] {SurfaceHolder.class},
			(proxy, method, args) -> method.getName().equals("getSurfaceFrame") ? frame : method.invoke(fake, args));
		mView.surfaceCreated(holder);
		mView.surfaceChanged(holder, PixelFormat.RGB_565, width, height);
		mRenderer.onSurfaceCreated(mGL, null);
		mRenderer.onSurfaceChanged(mGL, width, height);
		Frames(30);

		String script = System.getProperty("launch.script");
		for (String line : script == null ? new ArrayList<String>() : Files.readAllLines(new File(script).toPath()))
		{
			String[] w = line.trim().split("\\s+");
			if (w[0].equals("tap"))
			{
				Touch(MotionEvent.ACTION_DOWN, F(w[1]), F(w[2]), 3);
				Touch(MotionEvent.ACTION_UP, F(w[1]), F(w[2]), 3);
			}
			else if (w[0].equals("drag"))
			{
				Touch(MotionEvent.ACTION_DOWN, F(w[1]), F(w[2]), 3);
				for (int i = 1; i <= 10; i++)
					Touch(MotionEvent.ACTION_MOVE, F(w[1]) + (F(w[3]) - F(w[1])) * i / 10, F(w[2]) + (F(w[4]) - F(w[2])) * i / 10, 1);
				Touch(MotionEvent.ACTION_UP, F(w[3]), F(w[4]), 3);
			}
			else if (w[0].equals("back"))
			{
				mActivity.onBackPressed();
				Frames(3);
			}
			else if (w[0].equals("wait"))
				Frames(Integer.parseInt(w[1]));
		}
		Frames(30);

		System.out.println("== private files");
		for (String name : mActivity.fileList())
			System.out.println("-- " + name + "\n" + new String(Files.readAllBytes(new File(mActivity.getFilesDir(), name).toPath()), "UTF-8"));
		System.out.println("== preferences");
		for (Map.Entry<String, ?> e : new TreeMap<String, Object>(mActivity.getPreferences(Context.MODE_PRIVATE).getAll()).entrySet())
			System.out.println(e.getKey() + "=" + e.getValue());
		System.out.println("== activity finished: " + mActivity.isFinishing());
		if (!mErrors.isEmpty())
			throw new AssertionError("the game failed", mErrors.get(0));
	}

	private static float F(String s)
	{
		return Float.parseFloat(s);
	}

	private void Touch(int action, float x, float y, int frames) throws InterruptedException
	{
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN)
			mDownTime = now;
		MotionEvent event = MotionEvent.obtain(mDownTime, now, action, x, y, 0);
		mView.dispatchTouchEvent(event);
		event.recycle();
		Frames(frames);
	}

	/** Draws frames as the GL thread would, letting the game thread update between them. */
	private void Frames(int count) throws InterruptedException
	{
		for (int i = 0; i < count; i++)
		{
			mRenderer.onDrawFrame(mGL);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(FRAME_MILLIS);
		}
	}
}
