package oss.Drawdle.Game;

import oss.bpe.IMass;
import oss.bpe.IStatic;
import oss.bpe.StaticPolygon;
import oss.bpe.Vertex;

/**
 * A springy band stretched between two pegs; a hit harder than SNAP_FORCE snaps it.
 */
public class RubberBand extends StaticPolygon implements IStatic, IMass
{
	static final float SNAP_FORCE = 5;
	private static final float ELASTICITY = 1.8f;
	private static final float HALF_WIDTH = 3;
	
	private Vertex mPeg1;
	private Vertex mPeg2;
	
	
	public RubberBand(float x1, float y1, float x2, float y2)
	{
		mPeg1 = new Vertex(x1, y1);
		mPeg2 = new Vertex(x2, y2);
		float length = (float)Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
		float nx = -(y2 - y1) / length * HALF_WIDTH;
		float ny = (x2 - x1) / length * HALF_WIDTH;
		AddVertex(x1 - nx, y1 - ny);
		AddVertex(x2 - nx, y2 - ny);
		AddVertex(x2 + nx, y2 + ny);
		AddVertex(x1 + nx, y1 + ny);
		Set();
	}
	
	
	public Vertex GetPeg1()
	{
		return mPeg1;
	}
	
	
	public Vertex GetPeg2()
	{
		return mPeg2;
	}
	
	
	@Override
	public float GetElasticity()
	{
		return ELASTICITY;
	}
	
	
	/** Never asked of a static. */
	@Override
	public float Mass()
	{
		return 0;
	}
	
	
	/** Never asked of a static. */
	@Override
	public float MomentOfInertia()
	{
		return 0;
	}
}
