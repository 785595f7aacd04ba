package oss.bpe;

/**
 * A point, y up. Compared by identity: PhysicsHelper finds vertices again in lists by reference.
 */
public class Vertex
{
	public float x, y;
	
	public Vertex()
	{
	}
	
	public Vertex(float x, float y)
	{
		this.x = x;
		this.y = y;
	}
	
	public float distanceSquared(Vertex other)
	{
		float dx = other.x - x;
		float dy = other.y - y;
		return dx * dx + dy * dy;
	}
}
