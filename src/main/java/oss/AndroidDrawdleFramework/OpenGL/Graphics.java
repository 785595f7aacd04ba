/*
 * Draws through an OpenGL ES 1.x GL10 context for IDrawingAPI. Every shape becomes x, y float
 * pairs that DrawArray copies into one shared direct buffer before a glDrawArrays call. The last
 * colour set is mirrored in mColor, so DrawTexture can scale its alpha for one draw and restore
 * it. Textures are found in R.drawable by reflection, cached by name and uploaded into
 * power-of-two GL textures. SetGL or Initialize must supply the context before any draw, and
 * PreloadAllTextures uploads the cache again into a new context. The text, font, FPS and
 * start/end-draw calls do nothing here.
 */
package oss.AndroidDrawdleFramework.OpenGL;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

import oss.AndroidDrawdleFramework.R;
import oss.Common.Color;
import oss.Common.IDrawingAPI;
import oss.Common.ITexture;
import oss.bpe.ICircle;
import oss.bpe.IParticle;
import oss.bpe.IPolygon;
import oss.bpe.ITwoDimensional;
import oss.bpe.Rectangle;
import oss.bpe.Vertex;

/**
 * OpenGL ES 1.x drawing in game units with y up. The renderer culls back faces, so every shape is
 * wound counter-clockwise. Textures come from R.drawable by name and are cached by name.
 */
public class Graphics implements IDrawingAPI
{
	/**
	 * Circles are drawn as 24-sided polygons, one point every 15°.
	 */
	private static final int CIRCLE_SEGMENTS = 24;

	/**
	 * A drawable's texture. The size stays the drawable's own (non-HD) size; the GL id changes
	 * when the texture is uploaded again after the GL context was lost. A resource of 0 is the
	 * empty texture, which draws nothing.
	 */
	protected static class GLTexture implements ITexture
	{
		/**
		 * mId stays 0 until Upload; mResource is the drawable actually uploaded, which may be the
		 * HD twin.
		 */
		private int mId, mWidth, mHeight, mResource;
		private boolean mFlip;
		/**
		 * The part of the power-of-two texture the bitmap covers: a 100×60 bitmap in a 128×64
		 * texture gives mU 0.78125 and mV 0.9375.
		 */
		private float mU, mV;

		@Override
		public int GetHeight()
		{
			return mHeight;
		}

		@Override
		public int GetId()
		{
			return mId;
		}

		@Override
		public int GetWidth()
		{
			return mWidth;
		}
	}

	/**
	 * Null until SetGL or Initialize, and every draw and matrix call uses it.
	 */
	protected GL10 mGL;
	protected Context mContext;
	protected boolean mUseHD;
	protected int mWidth, mHeight;
	/**
	 * Keyed by the name passed to LoadTexture; names R lacks are cached too, as empty textures.
	 */
	private final HashMap<String, GLTexture> mTextures = new HashMap<String, GLTexture>();
	/**
	 * A copy of the last colour set, so DrawTexture can put it back after changing the alpha.
	 */
	private final Color mColor = new Color(1, 1, 1);
	/**
	 * Starts at 64 floats (32 points) and grows in DrawArray when a draw needs more; it never
	 * shrinks.
	 */
	private FloatBuffer mVertices = Allocate(64);
	/**
	 * One u, v pair for each of the quad's four corners.
	 */
	private final FloatBuffer mTexCoords = Allocate(8);

	public Graphics(Context context)
	{
		mContext = context;
	}

	public void SetGL(GL10 gl)
	{
		mGL = gl;
	}

	public void SetSize(int width, int height)
	{
		mWidth = width;
		mHeight = height;
	}

	/** Called for each new GL context. */
	public void Initialize(GL10 gl)
	{
		mGL = gl;
		// Every DrawArray call needs vertex arrays enabled. MODULATE multiplies texels by the
		// current colour, which is how SetColor tints textures.
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
	}

	private static FloatBuffer Allocate(int floats)
	{
		// GL pointer calls need direct buffers in native byte order; each float takes 4 bytes.
		return ByteBuffer.allocateDirect(floats * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	private static int DrawableId(String name)
	{
		try
		{
			// Each drawable is a public static int field of the generated R.drawable. Any failure,
			// such as no field of that name, yields 0, which is never a valid resource id and
			// marks the texture empty.
			return R.drawable.class.getField(name).getInt(null);
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	private Bitmap Decode(int resource, boolean boundsOnly, BitmapFactory.Options options)
	{
		// inScaled false keeps the bitmap at its pixel size on any screen density. With
		// inJustDecodeBounds true, only outWidth and outHeight are filled in, and no bitmap is
		// returned.
		options.inScaled = false;
		options.inJustDecodeBounds = boundsOnly;
		return BitmapFactory.decodeResource(mContext.getResources(), resource, options);
	}

	/** Draws x, y pairs from the shared vertex buffer. */
	protected void DrawArray(int mode, float[] coords, int count)
	{
		// The buffer is replaced only when too small for count pairs, so a large draw keeps its
		// larger buffer for later draws.
		if (mVertices.capacity() < count * 2)
			mVertices = Allocate(count * 2);
		mVertices.clear();
		// The position is reset to 0 after put so GL reads from the first coordinate.
		mVertices.put(coords, 0, count * 2).position(0);
		mGL.glVertexPointer(2, GL10.GL_FLOAT, 0, mVertices);
		mGL.glDrawArrays(mode, 0, count);
	}

	protected void DrawArray(int mode, float... coords)
	{
		// count is the number of whole pairs, so an odd trailing float is ignored.
		DrawArray(mode, coords, coords.length / 2);
	}

	protected float[] Points(IPolygon polygon)
	{
		// A new array is built on every call, from the polygon's points in order.
		float[] coords = new float[polygon.GetPointCount() * 2];
		for (int i = 0; i < polygon.GetPointCount(); i++)
		{
			coords[i * 2] = polygon.GetPoint(i).x;
			coords[i * 2 + 1] = polygon.GetPoint(i).y;
		}
		return coords;
	}

	@Override
	public void Draw(ITwoDimensional physical, Color color)
	{
		SetColor(color);
		Draw(physical);
	}

	@Override
	public void Draw(ITwoDimensional physical)
	{
		// A composite draws each child with the current colour. A lone polygon is filled as a fan,
		// and any other shape type draws nothing.
		if (physical.IsComposite())
		{
			for (ITwoDimensional child : physical.Children())
				Draw(child);
		}
		else if (physical instanceof IPolygon)
			DrawArray(GL10.GL_TRIANGLE_FAN, Points((IPolygon)physical));
		else if (physical instanceof ICircle)
			DrawCircle((ICircle)physical);
	}

	@Override
	public void DrawCircle(ICircle circle)
	{
		// mColor itself is passed, so the overload re-applies the current colour.
		DrawCircle(circle.GetXPos(), circle.GetYPos(), circle.GetRadius(), mColor);
	}

	@Override
	public void DrawCircle(ICircle circle, Color color)
	{
		SetColor(color);
		DrawCircle(circle);
	}

	@Override
	public void DrawCircle(float x, float y, float radius, Color color)
	{
		SetColor(color);
		float[] coords = new float[CIRCLE_SEGMENTS * 2];
		for (int i = 0; i < CIRCLE_SEGMENTS; i++)
		{
			double angle = i * 2 * Math.PI / CIRCLE_SEGMENTS;
			coords[i * 2] = x + radius * (float)Math.cos(angle);
			coords[i * 2 + 1] = y + radius * (float)Math.sin(angle);
		}
		DrawArray(GL10.GL_TRIANGLE_FAN, coords);
	}

	@Override
	public void DrawLine(Vertex start, Vertex end)
	{
		DrawLine(start.x, start.y, end.x, end.y);
	}

	@Override
	public void DrawLine(float startX, float startY, float endX, float endY)
	{
		DrawArray(GL10.GL_LINES, startX, startY, endX, endY);
	}

	/** A line through the points, closed back to the point at connectingPoint when there is one. */
	@Override
	public void DrawLines(ArrayList<Vertex> verts, int connectingPoint)
	{
		boolean close = connectingPoint >= 0 && connectingPoint < verts.size();
		// Space for one extra point is always allocated. With 4 points and connectingPoint 0, five
		// points are drawn and the last line returns to the first. A connectingPoint of -1 or one
		// past the end leaves the line open.
		float[] coords = new float[verts.size() * 2 + 2];
		for (int i = 0; i < verts.size(); i++)
		{
			coords[i * 2] = verts.get(i).x;
			coords[i * 2 + 1] = verts.get(i).y;
		}
		if (close)
		{
			coords[verts.size() * 2] = verts.get(connectingPoint).x;
			coords[verts.size() * 2 + 1] = verts.get(connectingPoint).y;
		}
		DrawArray(GL10.GL_LINE_STRIP, coords, verts.size() + (close ? 1 : 0));
	}

	@Override
	public void DrawParticle(IParticle particle)
	{
		DrawParticle(particle.GetXPos(), particle.GetYPos());
	}

	@Override
	public void DrawParticle(IParticle particle, Color particleColor)
	{
		SetColor(particleColor);
		DrawParticle(particle);
	}

	@Override
	public void DrawParticle(float x, float y)
	{
		DrawArray(GL10.GL_POINTS, x, y);
	}

	@Override
	public void DrawPoint(Vertex point, Color color)
	{
		SetColor(color);
		DrawPoint(point);
	}

	@Override
	public void DrawPoint(Vertex point)
	{
		DrawArray(GL10.GL_POINTS, point.x, point.y);
	}

	@Override
	public void DrawPolygon(IPolygon polygon, Color color)
	{
		SetColor(color);
		DrawArray(GL10.GL_TRIANGLE_FAN, Points(polygon));
	}

	@Override
	public void DrawPolygon(IPolygon polygon, Color interior, Color border)
	{
		DrawPolygon(polygon, interior);
		SetColor(border);
		// The border is drawn as a closed loop over the fill, and the border colour remains
		// current afterwards.
		DrawArray(GL10.GL_LINE_LOOP, Points(polygon));
	}

	@Override
	public void DrawPolygon(IPolygon polygon, boolean playerStone)
	{
		// playerStone is not read; the polygon is filled in the current colour.
		DrawArray(GL10.GL_TRIANGLE_FAN, Points(polygon));
	}

	@Override
	public void DrawRectangle(Rectangle rect, Color color)
	{
		SetColor(color);
		float right = rect.x + rect.width, top = rect.y + rect.height;
		// The corners go counter-clockwise from the bottom-left.
		DrawArray(GL10.GL_TRIANGLE_FAN, rect.x, rect.y, right, rect.y, right, top, rect.x, top);
	}

	@Override
	public void DrawText(int x, int y, String text, int font, Color color)
	{
	}

	@Override
	public void DrawText(int x, int y, String text, int font, Color color, int justify)
	{
	}

	@Override
	public void DrawTexture(ITexture tex, float x, float y)
	{
		DrawTexture(tex, x, y, tex.GetWidth(), tex.GetHeight(), 0, 1);
	}

	@Override
	public void DrawTexture(ITexture tex, float x, float y, float width, float height)
	{
		DrawTexture(tex, x, y, width, height, 0, 1);
	}

	@Override
	public void DrawTexture(ITexture tex, float x, float y, float width, float height, float rotation)
	{
		DrawTexture(tex, x, y, width, height, rotation, 1);
	}

	/**
	 * (x, y) is the bottom-left corner; rotation is in degrees about the centre. The current colour,
	 * its alpha times transparency, tints the texture.
	 */
	@Override
	public void DrawTexture(ITexture tex, float x, float y, float width, float height, float rotation, float transparency)
	{
		// Only textures made by this class can be drawn; any other ITexture throws
		// ClassCastException here.
		GLTexture t = (GLTexture)tex;
		// Empty textures, from unknown names or GenTexture, return before any GL state is touched.
		if (t.mResource == 0)
			return;
		// GL's v = 0 is the bitmap's first row, so with flip true that row goes on the top corners
		// and the image shows upright with y up.
		float top = t.mFlip ? 0 : t.mV, bottom = t.mFlip ? t.mV : 0;
		mTexCoords.clear();
		// Only 0..mU by 0..mV is sampled, so the power-of-two padding never shows.
		mTexCoords.put(new float[] {0, bottom, t.mU, bottom, t.mU, top, 0, top}).position(0);
		mGL.glEnable(GL10.GL_TEXTURE_2D);
		mGL.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		mGL.glBindTexture(GL10.GL_TEXTURE_2D, t.mId);
		mGL.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexCoords);
		// The alpha is scaled directly in GL, leaving mColor untouched, so the call to SetColor at
		// the end puts back the caller's alpha.
		mGL.glColor4f(mColor.r, mColor.g, mColor.b, mColor.a * transparency);
		mGL.glPushMatrix();
		// The quad is built around the origin after a translate to the target centre, so glRotatef
		// turns it about its centre. Push and pop keep the caller's matrix.
		mGL.glTranslatef(x + width / 2, y + height / 2, 0);
		mGL.glRotatef(rotation, 0, 0, 1);
		float w = width / 2, h = height / 2;
		DrawArray(GL10.GL_TRIANGLE_FAN, -w, -h, w, -h, w, h, -w, h);
		mGL.glPopMatrix();
		mGL.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		mGL.glDisable(GL10.GL_TEXTURE_2D);
		SetColor(mColor);
	}

	@Override
	public void DrawTexture(ITexture tex, ITwoDimensional b, float opacity)
	{
		Rectangle bounds = b.Bounds();
		// The texture is stretched over the bounding rectangle, unrotated.
		DrawTexture(tex, bounds.x, bounds.y, bounds.width, bounds.height, 0, opacity);
	}

	@Override
	public void DrawFPS(int x)
	{
	}

	@Override
	public void StartDraw()
	{
	}

	@Override
	public void EndDraw()
	{
	}

	@Override
	public synchronized void FreeTexture(ITexture tex)
	{
		// Deletes the GL texture and drops its cache entry, so a later LoadTexture of that name
		// loads it afresh.
		mGL.glDeleteTextures(1, new int[] {tex.GetId()}, 0);
		mTextures.values().remove(tex);
	}

	/** An empty texture of that size; nothing draws it. */
	@Override
	public ITexture GenTexture(int width, int height)
	{
		// The texture is not cached, so PreloadAllTextures never sees it.
		GLTexture t = new GLTexture();
		t.mWidth = width;
		t.mHeight = height;
		return t;
	}

	@Override
	public Rectangle GetStringWidthAndHeight(String text, int font)
	{
		return new Rectangle();
	}

	@Override
	public int LoadFont(String fontName, String dataFile)
	{
		return 0;
	}

	/**
	 * filePath is an R.drawable name; with HD on, its _hd twin is uploaded where R has one. A name R
	 * lacks gives an empty texture.
	 */
	@Override
	public synchronized ITexture LoadTexture(String filePath, boolean flip)
	{
		// The cache key is the name alone, so the flip given on the first load is kept for later
		// calls that pass a different one.
		GLTexture t = mTextures.get(filePath);
		if (t == null)
		{
			t = new GLTexture();
			t.mFlip = flip;
			t.mResource = DrawableId(filePath);
			if (t.mResource != 0)
			{
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The size comes from a bounds-only decode of the non-HD drawable, so switching to
				// HD does not change the size that layout uses.
				Decode(t.mResource, true, options);
				t.mWidth = options.outWidth;
				t.mHeight = options.outHeight;
				int hd = mUseHD ? DrawableId(filePath + "_hd") : 0;
				if (hd != 0)
					t.mResource = hd;
				// With no context yet, the entry is cached with id 0 and is uploaded later by
				// PreloadAllTextures.
				if (mGL != null)
					Upload(t);
			}
			// Unknown names are cached as well, so the reflection lookup is not repeated.
			mTextures.put(filePath, t);
		}
		return t;
	}

	private void Upload(GLTexture t)
	{
		Bitmap bitmap = Decode(t.mResource, false, new BitmapFactory.Options());
		// highestOneBit(n·2 − 1) rounds up to a power of two: 100 becomes 199 and then 128, while
		// 128 becomes 255 and stays 128.
		int width = Integer.highestOneBit(bitmap.getWidth() * 2 - 1);
		int height = Integer.highestOneBit(bitmap.getHeight() * 2 - 1);
		int[] id = new int[1];
		mGL.glGenTextures(1, id, 0);
		// Every upload generates a new id, so a re-upload replaces the id stored in the same
		// object that callers already hold.
		t.mId = id[0];
		t.mU = bitmap.getWidth() / (float)width;
		t.mV = bitmap.getHeight() / (float)height;
		mGL.glBindTexture(GL10.GL_TEXTURE_2D, t.mId);
		mGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		mGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		mGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		mGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		// ES 1.x wants power-of-two sizes: the bitmap fills the bottom-left of a larger texture.
		mGL.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, width, height, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, null);
		GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, bitmap);
		// The pixels now live in GL, so the bitmap's memory is released at once.
		bitmap.recycle();
	}

	/** Uploads every cached texture again, into the same objects, after the GL context was lost. */
	@Override
	public synchronized void PreloadAllTextures()
	{
		for (GLTexture t : mTextures.values())
		{
			// Empty textures are skipped. mGL must already be the new context.
			if (t.mResource != 0)
				Upload(t);
		}
	}

	@Override
	public void PushMatrix()
	{
		mGL.glPushMatrix();
	}

	@Override
	public void PopMatrix()
	{
		mGL.glPopMatrix();
	}

	@Override
	public void Scale(float uniformScale)
	{
		// z is scaled too, by the same factor.
		Scale(uniformScale, uniformScale, uniformScale);
	}

	@Override
	public void Scale(float x, float y, float z)
	{
		mGL.glScalef(x, y, z);
	}

	@Override
	public void Translate(float x, float y)
	{
		mGL.glTranslatef(x, y, 0);
	}

	/** In degrees, counter-clockwise. */
	@Override
	public void Rotate(float rot)
	{
		mGL.glRotatef(rot, 0, 0, 1);
	}

	@Override
	public void SetColor(Color color)
	{
		SetColor(color.r, color.g, color.b, color.a);
	}

	@Override
	public void SetColor(float r, float g, float b, float a)
	{
		mColor.r = r;
		mColor.g = g;
		mColor.b = b;
		mColor.a = a;
		// mColor is kept in step with GL so DrawTexture can restore it.
		mGL.glColor4f(r, g, b, a);
	}

	@Override
	public void SetLineWidth(float width)
	{
		// glLineWidth is in pixels, not game units, so lines stay the same thickness at any scale.
		mGL.glLineWidth(width);
	}
}
