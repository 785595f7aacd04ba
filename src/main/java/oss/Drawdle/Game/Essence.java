package oss.Drawdle.Game;

import java.nio.FloatBuffer;

/**
 * A shape the player drew, brought to life: its mass grows with its area, from 0.25 to 1.
 */
public class Essence extends GamePiece
{
	private static final float FULL_MASS_AREA = 10000;
	private static final float ELASTICITY = 0.5f;
	
	
	/** points holds count points as x, y pairs. */
	public Essence(FloatBuffer points, int count)
	{
		float area = 0;
		for (int i = 0; i < count; i++)
		{
			int j = (i + 1) % count;
			AddVertex(points.get(2 * i), points.get(2 * i + 1));
			area += points.get(2 * i) * points.get(2 * j + 1) - points.get(2 * j) * points.get(2 * i + 1);
		}
		SetMass(Math.max(0.25f, Math.min(1, Math.abs(area) / 2 / FULL_MASS_AREA)), ELASTICITY);
	}
}
