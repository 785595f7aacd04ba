package oss.bpe;

/**
 * A pair found overlapping and how far back in time its contact lies. A is the static (or the
 * moveable of a moveable and a swingable), B the dynamic.
 */
public class CollisionTime implements Comparable<CollisionTime>
{
	public Object A, B;
	public float rollback;
	public float step;
	
	public void Resolve()
	{
		if (A instanceof IDynamic)
		{
			PhysicsHelper.ResolveIntersection((IDynamic)A, (IDynamic)B, rollback, step);
		}
		else
		{
			PhysicsHelper.ResolveIntersection((IStatic)A, (IDynamic)B, rollback, step);
		}
	}
	
	// The earliest impact, the one furthest back in time, sorts first.
	public int compareTo(CollisionTime other)
	{
		return Float.compare(other.rollback + other.step, rollback + step);
	}
}
