/*
 * Holds a circle's centre and radius, with a bounding square kept in step with the centre.
 * SetPosition and Translate change both objects in place, so callers holding the Rectangle from
 * Bounds or the Vertex from GetPosition see every move.
 */
package oss.bpe;

import java.util.ArrayList;

/**
 * A circle that can be moved; subclasses add the body role.
 */
public class StaticCircle implements ICircle
{
	/**
	 * Shared by every circle, so anything added to it would show up as children of all of them.
	 */
	private static final ArrayList<ITwoDimensional> sNoChildren = new ArrayList<ITwoDimensional>();
	
	private Vertex mPosition;
	private float mRadius;
	private Rectangle mBounds;
	private boolean mNoClip;
	private ArrayList<ITwoDimensional> mNoClipList = new ArrayList<ITwoDimensional>();
	
	public StaticCircle(float x, float y, float radius)
	{
		mPosition = new Vertex(x, y);
		mRadius = radius;
		mBounds = new Rectangle(x - radius, y - radius, 2 * radius, 2 * radius);
	}
	
	public void Translate(float dx, float dy)
	{
		SetPosition(mPosition.x + dx, mPosition.y + dy);
	}
	
	public void SetPosition(float x, float y)
	{
		mPosition.x = x;
		mPosition.y = y;
		// Only the corner moves. Width and height stay 2 * radius, and the radius is set once, in
		// the constructor.
		mBounds.x = x - mRadius;
		mBounds.y = y - mRadius;
	}
	
	public Vertex GetPosition()
	{
		return mPosition;
	}
	
	public float GetXPos()
	{
		return mPosition.x;
	}
	
	public float GetYPos()
	{
		return mPosition.y;
	}
	
	public float GetRadius()
	{
		return mRadius;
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
	
	public ArrayList<ITwoDimensional> NoClipList()
	{
		return mNoClipList;
	}
	
	// Inclusive: a point on the rim is inside.
	public boolean Contains(float x, float y)
	{
		float dx = x - mPosition.x;
		float dy = y - mPosition.y;
		return dx * dx + dy * dy <= mRadius * mRadius;
	}
	
	public boolean Contains(Vertex v)
	{
		return Contains(v.x, v.y);
	}
}
