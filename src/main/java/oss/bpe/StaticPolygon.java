package oss.bpe;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A polygon built point by point and finished by Set. It can be moved and turned; subclasses add
 * the body role (IStatic, IMoveable or ISwingable).
 */
public class StaticPolygon implements IPolygon
{
	private static final ArrayList<ITwoDimensional> sNoChildren = new ArrayList<ITwoDimensional>();
	
	private ArrayList<Vertex> mPoints = new ArrayList<Vertex>();
	private Vertex mCentroid = new Vertex();
	private Rectangle mBounds = new Rectangle();
	private boolean mNoClip;
	private ArrayList<ITwoDimensional> mNoClipList = new ArrayList<ITwoDimensional>();
	
	public StaticPolygon()
	{
	}
	
	// A finished polygon from its corners, given as x, y pairs.
	public StaticPolygon(float[] coordinates)
	{
		for (int i = 0; i + 1 < coordinates.length; i += 2)
		{
			AddVertex(coordinates[i], coordinates[i + 1]);
		}
		Set();
	}
	
	// Stores a copy of v.
	public void AddVertex(Vertex v)
	{
		AddVertex(v.x, v.y);
	}
	
	public void AddVertex(float x, float y)
	{
		mPoints.add(new Vertex(x, y));
	}
	
	/**
	 * Finishes the polygon after the last AddVertex: makes the winding counter-clockwise and works
	 * out the area centroid (the mean of the points if the area is zero) and the bounds.
	 */
	public void Set()
	{
		// Relative to the first point, for precision far from the origin.
		Vertex origin = mPoints.get(0);
		float area = 0, cx = 0, cy = 0;
		int count = mPoints.size();
		for (int i = 0; i < count; i++)
		{
			Vertex a = mPoints.get(i);
			Vertex b = mPoints.get((i + 1) % count);
			float ax = a.x - origin.x, ay = a.y - origin.y;
			float bx = b.x - origin.x, by = b.y - origin.y;
			float cross = ax * by - bx * ay;
			area += cross;
			cx += (ax + bx) * cross;
			cy += (ay + by) * cross;
		}
		if (area != 0)
		{
			mCentroid.x = origin.x + cx / (3 * area);
			mCentroid.y = origin.y + cy / (3 * area);
		}
		else
		{
			mCentroid.x = 0;
			mCentroid.y = 0;
			for (Vertex v : mPoints)
			{
				mCentroid.x += v.x / count;
				mCentroid.y += v.y / count;
			}
		}
		if (area < 0)
		{
			Collections.reverse(mPoints);
		}
		UpdateBounds();
	}
	
	private void UpdateBounds()
	{
		float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE;
		float maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
		for (Vertex v : mPoints)
		{
			minX = Math.min(minX, v.x);
			minY = Math.min(minY, v.y);
			maxX = Math.max(maxX, v.x);
			maxY = Math.max(maxY, v.y);
		}
		mBounds.x = minX;
		mBounds.y = minY;
		mBounds.width = maxX - minX;
		mBounds.height = maxY - minY;
	}
	
	public void Translate(float dx, float dy)
	{
		for (Vertex v : mPoints)
		{
			v.x += dx;
			v.y += dy;
		}
		mCentroid.x += dx;
		mCentroid.y += dy;
		mBounds.x += dx;
		mBounds.y += dy;
	}
	
	public void SetPosition(float x, float y)
	{
		Translate(x - mCentroid.x, y - mCentroid.y);
	}
	
	// Turns the polygon about its centroid, counter-clockwise for positive radians.
	public void Rotate(float radians)
	{
		float cos = (float)Math.cos(radians);
		float sin = (float)Math.sin(radians);
		for (Vertex v : mPoints)
		{
			float dx = v.x - mCentroid.x;
			float dy = v.y - mCentroid.y;
			v.x = mCentroid.x + dx * cos - dy * sin;
			v.y = mCentroid.y + dx * sin + dy * cos;
		}
		UpdateBounds();
	}
	
	public int GetPointCount()
	{
		return mPoints.size();
	}
	
	public Vertex GetPoint(int i)
	{
		return mPoints.get(i);
	}
	
	public Vertex Centroid()
	{
		return mCentroid;
	}
	
	public Vertex GetPosition()
	{
		return mCentroid;
	}
	
	public Rectangle Bounds()
	{
		return mBounds;
	}
	
	public boolean IsComposite()
	{
		return false;
	}
	
	public ArrayList<ITwoDimensional> Children()
	{
		return sNoChildren;
	}
	
	public boolean NoClip()
	{
		return mNoClip;
	}
	
	public void SetNoClip(boolean noClip)
	{
		mNoClip = noClip;
	}
	
	// The live list: shapes added to it never collide with this one.
	public ArrayList<ITwoDimensional> NoClipList()
	{
		return mNoClipList;
	}
	
	// Crossing-number test.
	public boolean Contains(float x, float y)
	{
		boolean inside = false;
		for (int i = 0, j = mPoints.size() - 1; i < mPoints.size(); j = i++)
		{
			Vertex a = mPoints.get(i);
			Vertex b = mPoints.get(j);
			if ((a.y > y) != (b.y > y) && x < a.x + (b.x - a.x) * (y - a.y) / (b.y - a.y))
			{
				inside = !inside;
			}
		}
		return inside;
	}
	
	public boolean Contains(Vertex v)
	{
		return Contains(v.x, v.y);
	}
}
