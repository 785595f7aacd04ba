package oss.Common;

/**
 * An RGBA colour with components in 0..1. The shared white and black must not be written to.
 */
public class Color
{
	public static final Color white = new Color(1, 1, 1);
	public static final Color black = new Color(0, 0, 0);

	public float r, g, b, a;

	public Color(float r, float g, float b)
	{
		this(r, g, b, 1);
	}

	public Color(float r, float g, float b, float a)
	{
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}
}
