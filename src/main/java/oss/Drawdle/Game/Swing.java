package oss.Drawdle.Game;

import oss.bpe.ISwingable;
import oss.bpe.StaticPolygon;
import oss.bpe.Vector;
import oss.bpe.Vertex;

/**
 * A plank hanging from a pivot, turning about it under gravity and hits. Its Centroid, the centre
 * the physics turns it about, is the pivot.
 */
public class Swing extends StaticPolygon implements ISwingable
{
	private static final float MASS = 1;
	private static final float HALF_WIDTH = 5;
	private static final float ELASTICITY = 0.5f;
	
	private Vertex mPivot;
	private float mLength;
	private float mRotation;
	
	
	public Swing(float pivotX, float pivotY, float length)
	{
		mPivot = new Vertex(pivotX, pivotY);
		mLength = length;
		AddVertex(pivotX - HALF_WIDTH, pivotY);
		AddVertex(pivotX - HALF_WIDTH, pivotY - length);
		AddVertex(pivotX + HALF_WIDTH, pivotY - length);
		AddVertex(pivotX + HALF_WIDTH, pivotY);
		Set();
	}
	
	
	/** Speeds the turn by gravity's pull on the plank's middle. */
	void Fall(float gravity)
	{
		mRotation -= 3 * gravity * (super.Centroid().x - mPivot.x) / (mLength * mLength);
	}
	
	
	/** Turns by -t times the rotation about the pivot. */
	@Override
	public void Revert(float t)
	{
		float angle = -t * mRotation;
		Vertex centre = super.Centroid();
		float dx = centre.x - mPivot.x;
		float dy = centre.y - mPivot.y;
		float cos = (float)Math.cos(angle);
		float sin = (float)Math.sin(angle);
		Rotate(angle);
		Translate(mPivot.x + dx * cos - dy * sin - centre.x, mPivot.y + dx * sin + dy * cos - centre.y);
	}
	
	
	@Override
	public Vertex Centroid()
	{
		return mPivot;
	}
	
	
	@Override
	public float GetRotation()
	{
		return mRotation;
	}
	
	
	@Override
	public void SetRotation(float rotation)
	{
		mRotation = rotation;
	}
	
	
	@Override
	public Vector GetRotationalVelocity(Vertex point)
	{
		return new Vector(-mRotation * (point.y - mPivot.y), mRotation * (point.x - mPivot.x));
	}
	
	
	@Override
	public float GetElasticity()
	{
		return ELASTICITY;
	}
	
	
	/** Never asked of a swing. */
	@Override
	public float Mass()
	{
		return MASS;
	}
	
	
	@Override
	public float MomentOfInertia()
	{
		return MASS * mLength * mLength / 3;
	}
}
