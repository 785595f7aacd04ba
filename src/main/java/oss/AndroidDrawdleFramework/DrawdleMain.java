package oss.AndroidDrawdleFramework;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import oss.AndroidDrawdleFramework.OpenGL.DrawdleRenderer;
import oss.AndroidDrawdleFramework.OpenGL.DrawdleView;

public class DrawdleMain extends Activity {
	
	private DrawdleView mView;
	private boolean mResumeMusicOnActivityResume;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Init the window
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window features and flags are set before setContentView, because requestWindowFeature
        // throws once content has been set.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getAttributes().format = PixelFormat.RGBA_8888;
        
        mView = new DrawdleView(this);
        // This asks for 5/6/5 colour bits with no alpha or depth and a 1-bit stencil. That matches
        // the RGB_565 surface format set on the next line.
        mView.setEGLConfigChooser(5, 6, 5, 0, 0, 1);        
        mView.getHolder().setFormat(PixelFormat.RGB_565);
        mView.setRenderer(new DrawdleRenderer(mView.GetGame(), mView.GetGraphics()));
        setContentView(mView);
    }
    
    @Override
    protected void onStart() {
      super.onStart();       
      // The activity is about to become visible.
    }
    @Override
    protected void onRestart() {
      super.onRestart();
    }
    @Override
    protected void onResume() {
      super.onResume();
      
      // This flag is false until the first pause, so the first resume never starts music by
      // itself.
      if(mResumeMusicOnActivityResume){
    	  mView.GetSound().ResumeMusic();
      }
      
      mView.onResume();
      // The activity has become visible (it is now "resumed").
    }
    @Override
    protected void onPause() {
      super.onPause();
     
      // Whether music was playing is recorded before it is paused, so music the user had turned
      // off stays off after resuming.
      mResumeMusicOnActivityResume = mView.GetSound().MusicPlaying();
      mView.GetSound().PauseMusic();
      mView.onPause();
      
      // Another activity is taking focus (this activity is about to be "paused").
    }
    @Override
    protected void onStop() {
      super.onStop();
      // The activity is no longer visible (it is now "stopped")
    }
    @Override
    protected void onDestroy() {
    	// Releases the SoundPool and music player while the view is still reachable, before the
    	// activity is torn down.
    	mView.GetSound().Destroy();
    	
    	super.onDestroy();
      // The activity is about to be destroyed.
    }
    @Override
    public void onBackPressed() {
    	// The view handles Back until it reports quitting; only then does the default action
    	// finish the activity.
    	if(!mView.IsQuitting()){
    		mView.OnBackPressed();
    	}
    	else{
    		super.onBackPressed(); //Quit the game
    	}
    }
}
