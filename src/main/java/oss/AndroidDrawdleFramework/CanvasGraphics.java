/*
 * Carries out the engine's drawing interface on an Android Canvas, with the y axis flipped so
 * callers work with the origin at the bottom left. Every draw turns a caller's y into canvas
 * height minus y, and shapes with a height also subtract that height to find their top edge.
 * SetCanvas must come before StartDraw or any draw call, because it supplies mCanvas and sizes the
 * background rectangle. SetColor changes the single shared mPaint, so a colour stays in force for
 * every later line, circle and rectangle until it is set again. Textures are Drawables looked up
 * by resource name and wrapped in CanvasTexture.
 */
package oss.AndroidDrawdleFramework;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.lang.reflect.Field;
import java.util.ArrayList;

import oss.Common.Color;
import oss.Common.IDrawingAPI;
import oss.Common.ITexture;
import oss.bpe.ICircle;
import oss.bpe.IParticle;
import oss.bpe.IPolygon;
import oss.bpe.ITwoDimensional;
import oss.bpe.Rectangle;
import oss.bpe.Vertex;

public class CanvasGraphics implements IDrawingAPI {

	/**
	 * Wraps a Drawable so it can pass as an ITexture. Its size is the Drawable's intrinsic size,
	 * which Android reports as -1 when the Drawable has none, and its id is the Drawable's
	 * hashCode.
	 */
	private class CanvasTexture implements ITexture {
		
		Drawable mImage;
		
		public CanvasTexture(Drawable toDraw){
			mImage = toDraw;
		}
		
		@Override
		public int GetHeight() {
			return mImage.getIntrinsicHeight();
		}

		@Override
		public int GetId() {
			return mImage.hashCode();
		}

		@Override
		public int GetWidth() {
			return mImage.getIntrinsicWidth();
		}
		
	}
	
	/***
	 * White pixel brush for filling the screen with white
	 */
	private static Paint WHITE;
	
	/***
	 * Painting brush for drawing graphics
	 */
	private Paint mPaint;
	
	/***
	 * The target canvas to draw on
	 */
	private Canvas mCanvas;
	
	/***
	 * The background rectangle that the canvas draws onto
	 */
	private Rect mBackground;
	
	/**
	 * Used only by LoadTexture to reach the app's resources.
	 */
	private Context mContext;
	
	public CanvasGraphics(Context context){
		
		mContext = context;
		
		// WHITE is static, so the first instance creates it and every later instance shares it.
		if(WHITE == null){
			WHITE = new Paint();
			WHITE.setARGB(255, 255, 255, 255); //ARGB
		}

		mPaint = new Paint();
		
		mBackground = new Rect();
	}
	
	public void SetCanvas(Canvas canvas){
		mCanvas = canvas;
		// The background is reset to the full canvas each time the canvas changes, so the clear in
		// StartDraw always covers the whole surface.
		mBackground.set(0, 0, mCanvas.getWidth(), mCanvas.getHeight());
	}
	
	@Override
	public void Draw(ITwoDimensional physical, Color color) {
		// The colour stays set in mPaint after this call returns.
		SetColor(color);
		
		Draw(physical);
	}

	@Override
	public void Draw(ITwoDimensional physical) {
	}

	@Override
	public void DrawCircle(ICircle circle) {
		// The y axis is flipped: on an 800-pixel-high canvas, a circle at y 100 is drawn at canvas
		// y 700.
		mCanvas.drawCircle(circle.GetXPos(), (mCanvas.getHeight()-circle.GetYPos()) , 
				           circle.GetRadius(), mPaint);
	}

	@Override
	public void DrawCircle(ICircle circle, Color color) {
		SetColor(color);
		
		DrawCircle(circle);
	}

	@Override
	public void DrawLine(Vertex start, Vertex end) {
		mCanvas.drawLine(start.x, mCanvas.getHeight()-start.y, 
				         end.x, mCanvas.getHeight()-end.y, mPaint);
	}

	@Override
	public void DrawLine(float startX, float startY, float endX, float endY) {
		mCanvas.drawLine(startX, mCanvas.getHeight()-startY, 
		         		 endX, mCanvas.getHeight()-endY, mPaint);
	}

	@Override
	public void DrawParticle(IParticle particle) {

		//TODO: add in particle drawing
	}

	@Override
	public void DrawParticle(IParticle particle, Color particleColor) {
		
		//TODO: add in particle drawing
	}

	@Override
	public void DrawParticle(float x, float y) {
		
		//TODO: add in particle drawing
	}

	@Override
	public void DrawPoint(Vertex point, Color color) {
		
		//TODO: add in point drawing
	}

	@Override
	public void DrawPoint(Vertex point) {
		
		//TODO: add in point drawing
	}

	@Override
	public void DrawPolygon(IPolygon polygon, Color color) {
		
		//TODO: add in polygon drawing
	}

	@Override
	public void DrawPolygon(IPolygon polygon, Color interior, Color border) {
		
		// Edges use the border colour; the last point wraps to index 0 so the outline closes.
		// Three points give edges 0-1, 1-2 and 2-0, and zero points draw nothing.
		SetColor(border);
		
		Vertex prev, cur;
		
		for(int i = 0; i < polygon.GetPointCount(); ++i){
			prev = polygon.GetPoint(i);
			cur = polygon.GetPoint( (i+1<polygon.GetPointCount()) ? (i+1) : 0 );
			
			mCanvas.drawLine(prev.x, mCanvas.getHeight()-prev.y, cur.x, mCanvas.getHeight()-cur.y, mPaint);
		}
	}

	@Override
	public void DrawPolygon(IPolygon polygon, boolean playerStone) {
		
		//TODO: add in polygon drawing
	}

	@Override
	public void DrawRectangle(Rectangle rect, Color color) {
		
		SetColor(color);
		
		// rect.y is the bottom edge in caller space. With height 800, y 100 and rect height 50,
		// the canvas top is 650 and the bottom is 700.
		mCanvas.drawRect(rect.x, mCanvas.getHeight()-rect.y - rect.height, 
						 rect.x + rect.width, mCanvas.getHeight()-rect.y, mPaint);
	}

	@Override
	public void DrawText(int x, int y, String text, int font, Color color) {
		
		//TODO: add in text rendering
	}

	@Override
	public void DrawText(int x, int y, String text, int font, Color color, int justify) {
		
		//TODO: add in text rendering
	}

	@Override
	public void DrawTexture(ITexture tex, float x, float y) {
		
		// tex must be a CanvasTexture from LoadTexture; any other ITexture fails this cast with a
		// ClassCastException.
		CanvasTexture ct = (CanvasTexture)tex;
		
		int w = tex.GetWidth();
		int h = tex.GetHeight();
		// y marks the image's bottom edge, so the image height is subtracted to find its top on
		// the canvas.
		float actualY = mCanvas.getHeight()-y-h;
		
		ct.mImage.setBounds((int)x, (int)actualY, (int)x+w, (int)actualY+h);
		// Alpha is reset to full because the same Drawable may still carry a lower alpha from the
		// opacity overload.
		ct.mImage.setAlpha(255);
		ct.mImage.draw(mCanvas);
	}

	@Override
	public void DrawTexture(ITexture tex, float x, float y, float width,
			float height) {
		
		CanvasTexture ct = (CanvasTexture)tex;
		
		float actualY = mCanvas.getHeight()-y-height;
		
		// Each value is cut to an int on its own: x 10.7 and width 20.6 give a span from 10 to 30.
		ct.mImage.setBounds((int)x, (int)actualY, 
				 			(int)x+(int)width, (int)actualY+(int)height);
		ct.mImage.setAlpha(255);
		ct.mImage.draw(mCanvas);
	}

	@Override
	public void DrawTexture(ITexture tex, float x, float y, float width,
			float height, float rotation) {
		
	}

	@Override
	public void DrawTexture(ITexture tex, float x, float y, float width,
			float height, float rotation, float transparency) {
		
	}

	@Override
	public void DrawTexture(ITexture tex, ITwoDimensional b, float opacity) {
		CanvasTexture ct = (CanvasTexture)tex;
		
		// The object's bounding rectangle sets both the position and the stretched size of the
		// image.
		Rectangle bounds = b.Bounds();
		
		int x = (int)bounds.x;
		int y = (int)bounds.y;
		int h = (int)bounds.height;
		int w = (int)bounds.width;
		
		y = mCanvas.getHeight()-y-h;
		
		ct.mImage.setBounds(x, y, x+w, y+h);
		// Opacity from 0 to 1 becomes alpha from 0 to 255; 0.5 gives 127.
		ct.mImage.setAlpha( (int)(opacity*255.0f) );
		ct.mImage.draw(mCanvas);
	}

	@Override
	public void EndDraw() {
		
		//TODO: add in flush
	}

	@Override
	public void FreeTexture(ITexture tex) {
		
		//TODO: add in free texture
	}

	@Override
	public ITexture GenTexture(int width, int height) {
		
		//TODO: add in gen texture
		return null;
	}

	@Override
	public Rectangle GetStringWidthAndHeight(String text, int font) {
		
		//TODO: add in text rendering
		return new Rectangle(); 
	}

	@Override
	public int LoadFont(String fontName, String dataFile) {
		
		//TODO: add in font loading
		return 0;
	}

	@Override
	public ITexture LoadTexture(String filePath, boolean flip) {
		
		int id = 0;
		
		// Look up the drawable resource id by its field name
		try {
			// filePath must be a field name in R.drawable, with no path or extension. If the
			// lookup fails, Resources.NotFoundException names it.
			Field field = R.drawable.class.getDeclaredField(filePath);
			// The resource id is a static int field, so no instance is needed.
			id = field.getInt(null);
		} catch (Exception e) {
			
			// Any reflection failure, such as a missing or inaccessible field, is reported as this
			// exception carrying only the name.
			throw new Resources.NotFoundException(filePath);
		}
		
		Resources resources = mContext.getResources();
		Drawable img = resources.getDrawable(id);
		return new CanvasTexture(img);
	}

	@Override
	public void PopMatrix() {
		
		// Restores the state saved by the matching PushMatrix; every push needs one pop.
		mCanvas.restore();
	}

	@Override
	public void PushMatrix() {
		
		mCanvas.save();
	}

	@Override
	public void Scale(float uniformScale) {
		
		// z has no meaning on a 2D canvas, and the three-argument form drops it.
		Scale(uniformScale, uniformScale, uniformScale);
	}

	@Override
	public void Scale(float x, float y, float z) {
		
		mCanvas.scale(x, y);
	}

	@Override
	public void SetColor(Color color) {
		
		SetColor(color.r, color.g, color.b, color.a);
	}

	@Override
	public void SetColor(float r, float g, float b, float a) {
		// Channels go from 0 to 1 and are scaled to 0 to 255 with truncation, so 0.5 becomes 127.
		mPaint.setARGB((int)(a*255), (int)(r*255), (int)(g*255), (int)(b*255));
	}

	@Override
	public void SetLineWidth(float width) {
		
		//TODO: add in set line width
	}

	@Override
	public void StartDraw() {
		
		// Each frame starts by filling the whole canvas with white, covering the previous frame.
		mCanvas.drawRect(mBackground, WHITE);
	}

	@Override
	public void Translate(float x, float y) {
		
		// y is negated to match the flipped axis, so a positive y moves content up on screen.
		mCanvas.translate(x, -y);
	}

	@Override
	public void PreloadAllTextures() {
		
		// Do nothing
	}

	@Override
	public void Rotate(float rot) {
		
		mCanvas.rotate(rot);
	}

	@Override
	public void DrawLines(ArrayList<Vertex> verts, int connectingPoint) {
		
	}

	@Override
	public void DrawFPS(int x) {
		//TODO
	}

	@Override
	public void DrawCircle(float x, float y, float radius, Color color) {
		//TODO
		
	}

}
