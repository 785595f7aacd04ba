package oss.Drawdle.Game;

/**
 * A light piece that floats up; a hit harder than POP_FORCE pops it.
 */
public class Balloon extends GamePiece
{
	static final float POP_FORCE = 2;
	private static final float MASS = 0.25f;
	private static final float ELASTICITY = 0.9f;
	
	private float mRadius;
	
	
	public Balloon(float x, float y, float radius)
	{
		mRadius = radius;
		AddRegularPolygon(x, y, radius);
		SetMass(MASS, ELASTICITY);
	}
	
	
	public float GetRadius()
	{
		return mRadius;
	}
}
