package oss.Drawdle.Game;

import oss.bpe.IMass;
import oss.bpe.IStatic;
import oss.bpe.StaticPolygon;

/**
 * A solid rock; a hard hit on it makes a sound.
 */
public class Rock extends StaticPolygon implements IStatic, IMass
{
	private static final float ELASTICITY = 0.6f;
	
	
	/** coordinates holds the corners as x, y pairs. */
	public Rock(float[] coordinates)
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
