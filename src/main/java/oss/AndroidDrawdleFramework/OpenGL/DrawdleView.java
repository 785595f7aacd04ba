/*
 * Hosts the game on a GLSurfaceView and runs its update loop on a separate thread. The view builds
 * the game with its resource manager, graphics, sound and external hooks. On each surface creation
 * it picks HD assets, initializes the game once with a virtual size, and starts or resumes the
 * DrawdleThread. Touch and back events are stored under the surface holder's lock and passed to
 * the game as one input snapshot per update. Updates and draws alternate through the game object's
 * monitor.
 */
package oss.AndroidDrawdleFramework.OpenGL;

import android.app.Activity;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import oss.AndroidDrawdleFramework.AndroidDrawdleSound;
import oss.AndroidDrawdleFramework.ResourceManager;
import oss.Common.IGame;
import oss.Drawdle.System.DrawdleGame;
import oss.Drawdle.System.DrawdlePointerInput;
import oss.bpe.MathHelper;

public class DrawdleView extends GLSurfaceView
{
	/**
	 * Surfaces at least this wide select HD assets in surfaceCreated.
	 */
	private static final int WIDTH_FOR_HD = 900;
	public static final int NATIVE_WIDTH = 800;
	public static final int NATIVE_HEIGHT = 480;

	/**
	 * Game loop thread: each pass snapshots input, updates the game once, waits for a draw, then
	 * sleeps toward 16 ms per pass.
	 */
	class DrawdleThread extends Thread
	{
		public static final int STATE_PAUSE = 1;
		public static final int STATE_RUNNING = 2;
		
		private long mLastTime;

		private final DrawdleView mView;
		private SurfaceHolder mSurfaceHolder;

		private volatile boolean mRunning;
		private int mMode;

		/**
		 * -9999 marks an empty touch slot; two slots track up to two pointers, and any further
		 * pointer is ignored.
		 */
		private float mTouchX = -9999, mTouchX_2 = -9999;
		private float mTouchY = -9999, mTouchY_2 = -9999;
		private int mTouch1Id = -9999, mTouch2Id = -9999;
		private boolean mBackPressed;

		private DrawdlePointerInput mPointerInput;

		/**
		 * Ring buffer of the last 16 clamped frame durations, seeded with 0.016 s so early
		 * averages start near 60 FPS.
		 */
		private float[] mDurationHistory;
		private static final int DURATION_HISTORY_SIZE = 16;
		int mDurationHistoryStart;
		private int mCanvasHeight;
		private int mCanvasWidth;

		public DrawdleThread(DrawdleView view)
		{
			mView = view;
			mPointerInput = new DrawdlePointerInput();
			mDurationHistory = new float[DURATION_HISTORY_SIZE];
			
			for (int i = 0; i < DURATION_HISTORY_SIZE; i++)
				mDurationHistory[i] = 0.016f;
			// Starts at -1 so the first increment in logic writes slot 0.
			mDurationHistoryStart = -1;
		}

		public void OnBackPressed()
		{
			mBackPressed = true;
		}

		public void SetSurfaceHolder(SurfaceHolder holder)
		{
			mSurfaceHolder = holder;
		}

		public void OnMotionEvent(MotionEvent e)
		{
			// Locks the surface holder, the same lock logic takes to read these fields, so a
			// snapshot never mixes old and new coordinates; SetSurfaceHolder must have been called
			// first.
			synchronized (mSurfaceHolder)
			{
				int action = e.getAction();
				switch (action & MotionEvent.ACTION_MASK)
				{
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
				{
					int touchIndex = 0;
					// For a secondary pointer the pointer index is packed into the action bits;
					// for ACTION_UP it is 0.
					if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP)
						touchIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
					int id = e.getPointerId(touchIndex);
					// Lifting a pointer that is in neither slot changes nothing.
					if (mTouch1Id == id)
					{
						mTouchX = -9999; mTouchY = -9999;
						mTouch1Id = -9999;
					}
					else if (mTouch2Id == id)
					{
						mTouchX_2 = -9999; mTouchY_2 = -9999;
						mTouch2Id = -9999;
					}
				} break;

				case MotionEvent.ACTION_CANCEL:
					// The system took the gesture, so every pointer is up.
					mTouchX = -9999; mTouchY = -9999; mTouch1Id = -9999;
					mTouchX_2 = -9999; mTouchY_2 = -9999; mTouch2Id = -9999;
					break;
					
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
					int touchIndex = 0;
					if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN)
						touchIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

					// A new pointer takes the first free slot; if both are taken it is dropped.
					if (mTouch1Id == -9999)
					{
						mTouchX = e.getX(touchIndex);
						// Y is flipped against the canvas height to match the bottom-left GL
						// origin; on a 480-high canvas a touch at y 100 becomes 380.
						mTouchY = mCanvasHeight - e.getY(touchIndex);
						mTouch1Id = e.getPointerId(touchIndex);
					}
					else if (mTouch2Id == -9999)
					{	
						mTouchX_2 = e.getX(touchIndex);
						mTouchY_2 = mCanvasHeight - e.getY(touchIndex);
						mTouch2Id = e.getPointerId(touchIndex);
					}
					break;
					
				case MotionEvent.ACTION_MOVE:
					// Pointer indexes can shift as other pointers lift, so each move looks the
					// stored ids up again with findPointerIndex.
					if (mTouch1Id >= 0)
					{
						int touch1Index = e.findPointerIndex(mTouch1Id);
						mTouchX = e.getX(touch1Index);
						mTouchY = mCanvasHeight - e.getY(touch1Index);
					}
					if (mTouch2Id >= 0)
					{
						int touch2Index = e.findPointerIndex(mTouch2Id);
						mTouchX_2 = e.getX(touch2Index);
						mTouchY_2 = mCanvasHeight - e.getY(touch2Index);
					}
				}
			}
		}

		@Override
		public void run()
		{
			mLastTime = System.currentTimeMillis();
			// mRunning is volatile so setRunning from another thread ends the loop; an Error
			// thrown during a pass is printed and the loop continues.
			while (mRunning)
			{
				try
				{
					logic();
				}
				catch (Error e)
				{
					System.err.println(e);
				}
			}
		}

		private void logic()
		{
			//
			// Update Input
			//
			
			synchronized (mSurfaceHolder)
			{
				// Screen coordinates are divided by the screen-over-native scale into native
				// units; an empty slot's -9999 stays a large negative value. The back flag is
				// cleared here, so each press reaches one update.
				mPointerInput.Set(Math.round(mTouchX/mScreenOverNativeX),
											Math.round(mTouchY/mScreenOverNativeY),
											Math.round(mTouchX_2/mScreenOverNativeX),
											Math.round(mTouchY_2/mScreenOverNativeY),
											mBackPressed);
				mBackPressed = false;
			}

			//
			// Update Game
			//

			long time;
			synchronized (mGame)
			{
				long currentTime = System.currentTimeMillis();
				time = currentTime - mLastTime;
				// unpause sets mLastTime 100 ms ahead, so the first interval after resuming is
				// negative and becomes 0.
				if (time < 0) time = 0;
				
				float duration = time / 1000f;
				
				// if duration is over 33 milliseconds, report 33 milliseconds
				if(duration > 0.033f) 
					duration = 0.033f;
				
				// report the average duration of the last 16 frames
				mDurationHistoryStart++;
				// Wraps the index back to 0 after slot 15.
				if(mDurationHistoryStart >= DURATION_HISTORY_SIZE) 
					mDurationHistoryStart = 0;
				mDurationHistory[mDurationHistoryStart] = duration;
				
				// With the seeded buffer, one 50 ms frame is clamped to 0.033 and the average
				// becomes (15 × 0.016 + 0.033) / 16 ≈ 0.0171 s.
				float reportedDuration = MathHelper.Average(mDurationHistory);
				
				mLastTime = currentTime;

				mGame.Update(mPointerInput, reportedDuration);
				// Quit posts its work to the UI thread, since this runs on the game thread.
				if (mGame.QuitRequested()) mView.Quit();

				mGame.notifyAll();
				try
				{
					// Blocks until the renderer draws and notifies, so the game runs one update
					// per drawn frame. setRunning also notifies, so a stop never waits for a draw.
					if (mRunning) mGame.wait();
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
			
			//
			// Sleep for rest of desired time.
			//
			// Target is 60 FPS.
			//
			long desiredTimePerFrame = 1000/60;
			
			// desiredTimePerFrame is 16 under integer division, and time is the gap between the
			// starts of this update and the last; a 10 ms gap sleeps 6 ms, and 16 ms or more
			// sleeps none.
			if (time < desiredTimePerFrame)
			{
				try
				{
					Thread.sleep(desiredTimePerFrame - time);
				}
				catch (InterruptedException e)
				{ }
			}
		}

		public void setRunning(boolean running)
		{
			// Sets the flag and notifies under the game lock, so a thread parked in wait wakes and
			// sees the new value.
			synchronized (mGame)
			{
				mRunning = running;
				mGame.notifyAll();
			}
		}

		public void setSurfaceSize(int width, int height)
		{
			synchronized (mSurfaceHolder)
			{
				mCanvasWidth = width;
				mCanvasHeight = height;
			}
		}

		public void pause()
		{
			synchronized (mSurfaceHolder)
			{
				// Only a running thread is moved to STATE_PAUSE.
				if (mMode == STATE_RUNNING) SetState(STATE_PAUSE);
			}
		}

		public void unpause()
		{
			synchronized (mSurfaceHolder)
			{
				// Pushes the last time 100 ms ahead, so the first interval after resuming clamps
				// to 0 instead of counting the paused span.
				mLastTime = System.currentTimeMillis() + 100;
			}
			SetState(STATE_RUNNING);
		}

		public void SetState(int state)
		{
			synchronized (mSurfaceHolder)
			{
				mMode = state;
			}
		}

		public void restoreState(Bundle savedState)
		{
		}
	}

	private DrawdleThread mThread;
	private ResourceManager mResourceManager;
	private DrawdleGame mGame;
	private DrawdleGraphics mGraphics;
	private AndroidDrawdleSound mSound;
	/**
	 * True until the first surfaceCreated, so the game is initialized once and later surfaces keep
	 * the first scale.
	 */
	private boolean mInitializeGame;
	/**
	 * Screen-over-native scale the thread uses to map touches; X is capped at Y as in
	 * DrawdleRenderer.
	 */
	private float mScreenOverNativeX;
	private float mScreenOverNativeY;

	private class QuitRunnable implements Runnable
	{
		private Activity mActivity;
		private QuitRunnable(Activity a) { mActivity = a; }

		@Override
		public void run()
		{
			mActivity.onBackPressed();
		}
	}

	private boolean mIsQuitting;
	
	public DrawdleView(Activity context)
	{
		super(context);
		
		mResourceManager = new ResourceManager(getResources(), context);
		mGame = new DrawdleGame(mResourceManager, new DrawdleExternal(context));
		mInitializeGame = true;
		mGraphics = new DrawdleGraphics(context);
		mSound = new AndroidDrawdleSound(context);
	}

	public Graphics GetGraphics()
	{
		return mGraphics;
	}

	public IGame GetGame()
	{
		return mGame;
	}
	
	public boolean IsQuitting()
	{
		return mIsQuitting;
	}
	
	public void Quit()
	{
		// Called from the game thread; the back press is posted to the UI thread, and IsQuitting
		// reports true from then on.
		mIsQuitting = true;
		((Activity)getContext()).runOnUiThread(new QuitRunnable((Activity) getContext()));
	}

	public void onWindowFocusChanged(boolean hasFocus)
	{
		if (!hasFocus)
		{
			// Losing focus pauses the thread; regaining focus does nothing here, and
			// surfaceCreated is where unpause happens.
			if (mThread != null) mThread.pause();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		super.surfaceChanged(holder, format, width, height);
		// The new height feeds the touch Y flip.
		if (mThread != null) mThread.setSurfaceSize(width, height);
	}

	public void surfaceCreated(SurfaceHolder holder)
	{
		super.surfaceCreated(holder);
		
		int realWidth;
		int realHeight;
		
		Rect rect = holder.getSurfaceFrame();
		
		realWidth = rect.right - rect.left;
		// Top minus bottom is negative for a frame whose bottom lies below its top; the branch
		// below flips a negative width, or otherwise a negative height.
		realHeight = rect.top - rect.bottom;
		
		if(realWidth < 0) 
			realWidth *= -1;
		else if(realHeight < 0) 
			realHeight *= -1;

		if (realWidth < NATIVE_WIDTH)
		{
			// Narrow screens default trinkets off, but a value already stored is kept.
			if (!mResourceManager.HasPreference("TrinketsEnabled")) mResourceManager.SetPreference("TrinketsEnabled", "false");
		}
		
		if(realWidth >= WIDTH_FOR_HD)
			mGraphics.SetUseHD(true);
		else
			mGraphics.SetUseHD(false);

		// Locking the holder orders this setup against the thread's input handling, which locks
		// the same holder once it is set.
		synchronized(holder)
		{
			if(mInitializeGame)
			{
				mScreenOverNativeX = realWidth/(float)NATIVE_WIDTH;
				mScreenOverNativeY = realHeight/(float)NATIVE_HEIGHT;
				if(mScreenOverNativeX > mScreenOverNativeY)
					mScreenOverNativeX = mScreenOverNativeY;
				
				// Virtual size is the screen in native units; 1280x720 at scale 1.5 gives 853x480.
				int virtualWidth = Math.round(realWidth/mScreenOverNativeX);
				int virtualHeight = Math.round(realHeight/mScreenOverNativeY);
				
				mInitializeGame = false;
				mGame.Initialize(virtualWidth, virtualHeight, mGraphics, mSound);
			}
		
			// A thread that has run to the end cannot be restarted, so a new one is built;
			// otherwise the existing thread is reused, started if it never was, or else unpaused.
			if (mThread == null || mThread.getState() == Thread.State.TERMINATED)
			{
				mThread = new DrawdleThread(this);
				mThread.SetSurfaceHolder(holder);
				mThread.setSurfaceSize(realWidth, realHeight);
				mThread.setRunning(true);
				mThread.start();
			}
			else
			{
				mThread.setRunning(true);
				mThread.SetSurfaceHolder(holder);
				mThread.setSurfaceSize(realWidth, realHeight);
				
				Thread.State threadState = mThread.getState();
				if(threadState == Thread.State.NEW)
					mThread.start();
				else
					mThread.unpause();
			}
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder)
	{
		super.surfaceDestroyed(holder);
		if (mThread != null)
		{
			// Clearing the flag lets the loop end after its current pass; the notify in setRunning
			// frees it from its wait.
			mThread.setRunning(false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e)
	{
		if (mThread != null) mThread.OnMotionEvent(e);
		// Returns true so the view keeps receiving the rest of each gesture.
		return true;
	}

	public void OnBackPressed()
	{
		if (mThread != null) mThread.OnBackPressed();
	}

	public AndroidDrawdleSound GetSound()
	{
		return mSound;
	}
}
