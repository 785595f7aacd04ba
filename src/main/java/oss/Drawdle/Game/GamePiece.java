package oss.Drawdle.Game;

import oss.bpe.IMoveable;
import oss.bpe.Rectangle;
import oss.bpe.StaticPolygon;
import oss.bpe.Vector;
import oss.bpe.Vertex;

/**
 * A polygon that moves: velocity is the displacement per 1/60 s step and rotation the turn per
 * step (radians, CCW), so Revert(1) undoes one step and Revert(-1) takes one.
 */
public class GamePiece extends StaticPolygon implements IMoveable
{
	private static final int REGULAR_SIDES = 12;
	
	private float mVelocityX;
	private float mVelocityY;
	private float mRotation;
	private float mAngle;
	private float mMass;
	private float mInertia;
	private float mElasticity;
	private float mReverted;
	
	
	/** Adds the vertices of a regular polygon standing in for a circle. */
	protected void AddRegularPolygon(float x, float y, float radius)
	{
		for (int i = 0; i < REGULAR_SIDES; i++)
		{
			double angle = 2 * Math.PI * i / REGULAR_SIDES;
			AddVertex(x + radius * (float)Math.cos(angle), y + radius * (float)Math.sin(angle));
		}
	}
	
	
	/** Finishes the shape after the last AddVertex; the inertia is that of its bounding box. */
	protected void SetMass(float mass, float elasticity)
	{
		Set();
		mMass = mass;
		mElasticity = elasticity;
		Rectangle bounds = Bounds();
		mInertia = mass * (bounds.width * bounds.width + bounds.height * bounds.height) / 12;
	}
	
	
	/** Orientation in radians (CCW) turned since the piece was made. */
	public float GetAngle()
	{
		return mAngle;
	}
	
	
	@Override
	public void Revert(float t)
	{
		Translate(-t * mVelocityX, -t * mVelocityY);
		Rotate(-t * mRotation);
		mAngle -= t * mRotation;
		mReverted += t;
	}
	
	
	/** Takes one step. */
	void Move()
	{
		Revert(-1);
		mReverted = 0;
	}
	
	
	/** Goes on, at its present velocity, over the time the physics put it back since it moved. */
	void Resume()
	{
		Revert(-mReverted);
	}
	
	
	@Override
	public Vector GetVelocity()
	{
		return new Vector(mVelocityX, mVelocityY);
	}
	
	
	@Override
	public void SetVelocity(float x, float y)
	{
		mVelocityX = x;
		mVelocityY = y;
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
		Vertex centroid = Centroid();
		return new Vector(-mRotation * (point.y - centroid.y), mRotation * (point.x - centroid.x));
	}
	
	
	@Override
	public float GetElasticity()
	{
		return mElasticity;
	}
	
	
	@Override
	public float Mass()
	{
		return mMass;
	}
	
	
	@Override
	public float MomentOfInertia()
	{
		return mInertia;
	}
}
