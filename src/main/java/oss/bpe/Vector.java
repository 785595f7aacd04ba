package oss.bpe;

/**
 * A direction or velocity. The changing methods work in place.
 */
public class Vector
{
	public float x, y;
	
	public Vector()
	{
	}
	
	public Vector(float x, float y)
	{
		this.x = x;
		this.y = y;
	}
	
	public void setX(float x)
	{
		this.x = x;
	}
	
	public void setY(float y)
	{
		this.y = y;
	}
	
	public float Dot(Vector other)
	{
		return x * other.x + y * other.y;
	}
	
	public float Length()
	{
		return (float)Math.sqrt(LengthSquared());
	}
	
	public float LengthSquared()
	{
		return x * x + y * y;
	}
	
	// A zero vector stays zero.
	public void Normalize()
	{
		if (!IsDegenerate())
		{
			float length = Length();
			x /= length;
			y /= length;
		}
	}
	
	public void Reverse()
	{
		x = -x;
		y = -y;
	}
	
	public void Add(Vector other)
	{
		x += other.x;
		y += other.y;
	}
	
	public void Halve()
	{
		x *= 0.5f;
		y *= 0.5f;
	}
	
	public boolean IsDegenerate()
	{
		return x == 0 && y == 0;
	}
	
	// Turns this vector by +90 degrees: the inward normal of an edge of a counter-clockwise polygon.
	public void RotateToNormal()
	{
		float oldX = x;
		x = -y;
		y = oldX;
	}
	
	// A new vector turned by +90 degrees, not normalized (the lever arm of an offset).
	public Vector Normal()
	{
		return new Vector(-y, x);
	}
}
