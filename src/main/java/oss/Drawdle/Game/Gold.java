package oss.Drawdle.Game;

import oss.bpe.StaticCircle;

/**
 * A gold piece: not a body; collected when an essence or the goal overlaps it.
 */
public class Gold extends StaticCircle
{
	private static final float RADIUS = 16;
	
	private boolean mCollected;
	
	
	public Gold(float x, float y)
	{
		super(x, y, RADIUS);
	}
	
	
	public boolean IsCollected()
	{
		return mCollected;
	}
	
	
	void Collect()
	{
		mCollected = true;
	}
}
