package oss.AndroidDrawdleFramework;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import oss.Common.PointerInput;
import oss.Drawdle.System.DrawdleGame;

/**
 * View that draws the game and takes touch input. An implementation of a simple game loop.
 * This implementation is for use with a Canvas.
 */

public class DrawdleView extends SurfaceView implements SurfaceHolder.Callback {    
    
	/**
	 * Game loop thread. It shares all mutable state with the UI thread under the SurfaceHolder's
	 * lock, except the volatile run flag.
	 */
	class DrawdleThread extends Thread {
		/*
		 * State-tracking constants
		 */
		public static final int STATE_PAUSE = 1;
		public static final int STATE_RUNNING = 2;

		private long mLastTime;
		private int mMode;
		private volatile boolean mRunning;

		private float mTouchX;
		private float mTouchY;
		private boolean mTouchDown;

		/** Message handler passed in by the view */
		@SuppressWarnings("unused")
        private final Handler mHandler;

		/** Handle to the surface manager object we interact with */
		private final SurfaceHolder mSurfaceHolder;

		public DrawdleThread(SurfaceHolder surfaceHolder, Activity context,
		                                               Handler handler) {
			mSurfaceHolder = surfaceHolder;
			mContext = context;
			mHandler = handler;

			//Make a new Drawdle game
			mGame = new DrawdleGame(
                    new ResourceManager(DrawdleView.this.getResources(), context),
                    null);
			mGraphics = new DrawdleCanvasGraphics(mContext);
		}
		
		public void OnMotionEvent(MotionEvent event) {
            synchronized (mSurfaceHolder) { //Block against calls from other threads
                int action = event.getAction();
                if(action == MotionEvent.ACTION_DOWN) {
                	mTouchDown = true;
                } else if(action == MotionEvent.ACTION_UP) {
                	mTouchDown = false;
                }
				
				//Touch event coordinates are relative to top left, 
				//and in pixels.
				mTouchX = event.getRawX();
                // Flips Y so the origin is at the bottom, as the game expects. With a canvas
                // height of 480, a raw Y of 100 becomes 380. mCanvasHeight is written under the
                // same lock, so the height used here is never half-updated.
                mTouchY = mCanvasHeight - event.getRawY();
			}
		}

		@Override
        public void run() {
            mLastTime = System.currentTimeMillis();
            while (mRunning) { //Allows us to exit thread cleanly
                Canvas c = null;
                try {
                    // The canvas is locked before taking the holder lock, and posted only after
                    // the frame is drawn.
                    c = mSurfaceHolder.lockCanvas(null);
                    synchronized (mSurfaceHolder) { //Block against calls from UI thread
                    	if(mMode == STATE_RUNNING) {
                           logic();
                        }
                        // Drawing happens even when paused, so the screen keeps redrawing while
                        // game logic is frozen.
                        render(c);
					}
				} catch (Error e) {
                    System.err.println(e);
				} finally {
					//If we got an error earlier and didn't get a canvas,
					//let's not crash as well as hiding the real error again.
					if(c != null) {
                        //Lock changes can now be committed.
                        mSurfaceHolder.unlockCanvasAndPost(c);
                    }
                }
            }
        }

		/**
		 * Performs animation for one frame. Designed to allow any amount of time to
		 * have elapsed since last cycle.
		 */
		private void logic() { 
            long ticks = System.currentTimeMillis() - mLastTime;
            // The clamp also covers unpause(), which sets mLastTime 100 ms into the future. Frames
            // run inside that window get 0 seconds instead of a negative step.
            if(ticks < 0) {
                ticks = 0;
            }
            // Converts milliseconds to seconds. For example, 16 ms becomes 0.016.
            float seconds = ticks / 1000f;
            
            // Touch coordinates are truncated to whole pixels.
            mPointerInput.Set((int)mTouchX, (int)mTouchY, mTouchDown, false);
            mGame.Update(mPointerInput, seconds);
            // Taken after Update, so the next frame's elapsed time is measured from the end of
            // this update.
            mLastTime = System.currentTimeMillis();
        }

		/**
		 * Draws the game to the provided Canvas
		 */
		private void render(Canvas canvas) {
			mGraphics.SetCanvas(canvas);
			mGame.Draw();
		}

		/*
		 * Callback invoked when the surface dimensions change.
		 */
		public void setSurfaceSize(int width, int height) {
			//Synchronized to make sure these all change atomically
			synchronized (mSurfaceHolder) {
                mCanvasWidth = width;
                mCanvasHeight = height;
			}
		}

		/**
		 * Restores game state from the provided Bundle. Currently does nothing.
		 */
		public void restoreState(Bundle savedInstanceState) {
		}

		/**
		 * Used to signal the thread whether it should be running or not.
		 * Passing true allows the thread to run; passing false will shut it
		 * down if it's already running. Calling start() after this was most
		 * recently called with false will result in an immediate shutdown.
		 *
		 * @param b true to run, false to shut down
		 */
		public void setRunning(boolean b) {
			mRunning = b;
		}

		/**
		 * Pauses the physics update & animation.
		 */
		public void pause() {
			synchronized (mSurfaceHolder) {
				// Only a running game moves to paused. Any other mode is left as it is.
				if (mMode == STATE_RUNNING) SetState(STATE_PAUSE);
			}
		}

		/**
		 * Return the game to a play state from a previously paused state
		 * after a time.
		 */
		public void unpause() {
			synchronized (mSurfaceHolder) {
				//Move the real time clock up to now (plus a little extra to avoid
				//skipping the first frame)
                mLastTime = System.currentTimeMillis() + 100;
			}
			SetState(STATE_RUNNING);
		}

		/**
		 * Sets the game mode, that is, whether we are running or paused.
		 *
		 * @param mode one of the STATE_* constants
		 */
		public void SetState(int mode) {
			synchronized (mSurfaceHolder) {
				mMode = mode;
			}
		}
	}

	/** Handle to the application context, used to e.g. fetch Drawables. */
	private Activity mContext;
	private DrawdleCanvasGraphics mGraphics;

	/** The thread that actually draws the animation */
	private DrawdleThread mThread;
	private DrawdleGame mGame;
	private PointerInput mPointerInput;

	/** Width and height of the canvas which the game is drawn into. Used to
         convert OS touch coordinates (which have the origin at the top left) to
         game coordinates (where the origin is at the bottom). */
	private int mCanvasWidth;
	private int mCanvasHeight;

	public DrawdleView(Activity context, AttributeSet attrs) {
		super(context,attrs);

		//Register for surface lifecycle events
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);

		//create thread for the animation loop
		mThread = new DrawdleThread(holder, context,
		                       new Handler() { //no code included here
		                       	@Override
                                public void handleMessage(Message m) {
								}
							});
		
		setFocusable(true); // make sure we get key events
		
		mPointerInput = new PointerInput();
	}
	
	public DrawdleThread GetThread() { return mThread; }

	/**
	 * Standard window-focus override. Notice focus lost so we can pause on
	 * focus lost. e.g. user switches to take a call.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		// Focus loss only pauses the game. Resuming is left to unpause().
		if(!hasWindowFocus) mThread.pause();
	}

	/**
	 * Callback invoked when the surface dimensions change. Also called when
	 * the surface is first created.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
	                           int height) {	
		mThread.setSurfaceSize(width, height);
	}

	/*
	 * Callback invoked when the Surface has been created and is ready to be
	 * used.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		// A thread that ended with the last surface cannot start again, so a new one is made.
		if(mThread.getState() == Thread.State.TERMINATED) mThread = new DrawdleThread(holder, mContext, mThread.mHandler);
		Canvas canvas = null;
		try {
			canvas = holder.lockCanvas();
			synchronized (holder) {
				mGraphics.SetCanvas(canvas);
				// The game is sized from the real canvas before the thread starts. The first
				// update and draw therefore always see an initialized game.
				mGame.Initialize(canvas.getWidth(), canvas.getHeight(), mGraphics, null);
			}
		} finally {
			if(canvas != null) {
                //Lock changes can now be committed.
                holder.unlockCanvasAndPost(canvas);
            }
        }
        // start the thread here so that we don't busy-wait in run()
        // waiting for the surface to be created
        mThread.setRunning(true);
        mThread.start();
    }

	/*
	 * Callback invoked when the Surface has been destroyed and must no longer
	 * be touched. WARNING: after this method returns, the Surface/Canvas must
	 * never be touched again!
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
        boolean retry = true;
		// The loop must be told to stop before join(), or join() would wait on a loop that never
		// ends.
		mThread.setRunning(false);
		// Keeps retrying after interrupts, so this method never returns while the thread can still
		// touch the surface.
		while(retry) {
			try {
				mThread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
	}
	
	/**
     * Forwards touch events to the game thread.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true keeps this view receiving the rest of the gesture, such as moves and the
		// final up event.
		mThread.OnMotionEvent(event);
        return true;
	}

}
