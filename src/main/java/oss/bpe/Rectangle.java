package oss.bpe;

/**
 * An axis-aligned box; x, y is its bottom-left corner (y up).
 */
public class Rectangle
{
	public float x, y, width, height;
	
	public Rectangle()
	{
	}
	
	public Rectangle(float x, float y, float width, float height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	
	// Inclusive, so touching boxes and zero-size boxes (particles) overlap.
	public boolean intersects(Rectangle r)
	{
		return x <= r.x + r.width && r.x <= x + width && y <= r.y + r.height && r.y <= y + height;
	}
}
