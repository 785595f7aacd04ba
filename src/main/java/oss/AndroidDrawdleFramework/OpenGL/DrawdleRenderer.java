/*
 * Draws the game with OpenGL ES 1.0 for a GLSurfaceView. onSurfaceChanged sets a pixel-unit
 * orthographic projection and a scale from the 800x480 native size. onDrawFrame draws the game
 * under that scale while holding the game's monitor, then wakes threads waiting on it.
 * onSurfaceCreated resets GL state and reinitializes Graphics each time a surface appears.
 */
package oss.AndroidDrawdleFramework.OpenGL;

import android.opengl.GLSurfaceView;

import java.lang.reflect.Field;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import oss.AndroidDrawdleFramework.R;
import oss.Common.IGame;

public class DrawdleRenderer implements GLSurfaceView.Renderer
{
	private IGame mGame;
	private Graphics mGraphics;
	private float mScaleX;
	private float mScaleY;
	/**
	 * False until the first onSurfaceCreated, so textures are preloaded only on later surface
	 * creations, when a new GL context needs them again.
	 */
	private boolean mPreloadTexturesOnSurfaceCreated;

	public DrawdleRenderer(IGame game, Graphics graphics)
	{
		mGame = game;
		mGraphics = graphics;
		
		mPreloadTexturesOnSurfaceCreated = false;
	}
	
	public void onDrawFrame(GL10 gl)
	{
		// Holding the game's lock keeps an update from running mid-draw; notifyAll at the end
		// releases the game thread, which waits after each update.
		synchronized(mGame)
		{
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

			mGraphics.SetGL(gl);
			
			// Push and pop keep the scale from accumulating across frames.
			gl.glPushMatrix();
			gl.glScalef(mScaleX, mScaleY, 1);
			mGame.Draw();
			gl.glPopMatrix();

			mGame.notifyAll();
		}
	}

	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Origin at bottom-left with one unit per pixel, which is why touch Y is flipped before it
		// reaches the game.
		gl.glOrthof(0, width, 0, height, -32, 32);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		
		gl.glFrontFace(GL10.GL_CCW);
		gl.glEnable(GL10.GL_CULL_FACE);
		gl.glCullFace(GL10.GL_BACK);
		
		mScaleX = width/(float)DrawdleView.NATIVE_WIDTH;
		mScaleY = height/(float)DrawdleView.NATIVE_HEIGHT;
		// When the width ratio is larger it is lowered to the height ratio; 1280x720 gives 1.6 and
		// 1.5, so both become 1.5. A screen with the smaller width ratio keeps its two different
		// ratios.
		if(mScaleX > mScaleY)
			mScaleX = mScaleY;
		
		mGraphics.SetSize(width, height);
	}
	
	private void PreloadTextures(GL10 gl)
	{
		mGraphics.SetGL(gl);
		// load every drawable except tips and HD variants
		Field[] fields = R.drawable.class.getDeclaredFields();
		
		for(int i = 0; i < fields.length; i++)
		{
			String name = fields[i].getName();
			
			if(name.startsWith("tip"))
				continue;
			if(name.endsWith("_hd"))
				continue;
			
			mGraphics.LoadTexture(name, true);
		}
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		gl.glClearColor(.95f,.95f,.95f,1);
		gl.glShadeModel(GL10.GL_FLAT);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glDisable(GL10.GL_DITHER);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mGraphics.Initialize(gl);
		if(mPreloadTexturesOnSurfaceCreated)
			mGraphics.PreloadAllTextures();
		mPreloadTexturesOnSurfaceCreated = true;
	}
}
