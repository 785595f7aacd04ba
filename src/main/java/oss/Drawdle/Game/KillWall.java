package oss.Drawdle.Game;

import oss.bpe.IMass;
import oss.bpe.IStatic;
import oss.bpe.StaticPolygon;

/**
 * Spikes: an essence touching them shatters, and the goal touching them restarts the level.
 */
public class KillWall extends StaticPolygon implements IStatic, IMass
{
	private static final float ELASTICITY = 0.3f;
	
	
	/** coordinates holds the corners as x, y pairs. */
	public KillWall(float[] coordinates)
	{
		super(coordinates);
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
