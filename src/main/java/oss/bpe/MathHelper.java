package oss.bpe;

public final class MathHelper
{
	private MathHelper()
	{
	}
	
	// Squared distance from p to the segment from segA to segB.
	public static float PointLineSegDistanceSquared(Vertex segA, Vertex segB, Vertex p)
	{
		float dx = segB.x - segA.x;
		float dy = segB.y - segA.y;
		float lengthSquared = dx * dx + dy * dy;
		float t = 0;
		if (lengthSquared > 0)
		{
			t = Math.max(0, Math.min(1, ((p.x - segA.x) * dx + (p.y - segA.y) * dy) / lengthSquared));
		}
		dx = segA.x + t * dx - p.x;
		dy = segA.y + t * dy - p.y;
		return dx * dx + dy * dy;
	}
	
	/**
	 * Where segment ab crosses segment cd, as the fraction of the way from a to b, or -1 if they do
	 * not cross. Each segment holds its start but not its end, so a crossing at a polygon's vertex
	 * is met on one edge only. Parallel segments never cross.
	 */
	private static float Crossing(Vertex a, Vertex b, Vertex c, Vertex d)
	{
		float rx = b.x - a.x, ry = b.y - a.y;
		float sx = d.x - c.x, sy = d.y - c.y;
		float denominator = rx * sy - ry * sx;
		if (denominator == 0)
		{
			return -1;
		}
		float qx = c.x - a.x, qy = c.y - a.y;
		float t = (qx * sy - qy * sx) / denominator;
		float u = (qx * ry - qy * rx) / denominator;
		if (t < 0 || t >= 1 || u < 0 || u >= 1)
		{
			return -1;
		}
		return t;
	}
	
	// Writes the crossing of ab and cd into out; out is left alone when there is none.
	public static boolean GetIntersection(Vertex a, Vertex b, Vertex c, Vertex d, Vertex out)
	{
		float t = Crossing(a, b, c, d);
		if (t < 0)
		{
			return false;
		}
		out.x = a.x + t * (b.x - a.x);
		out.y = a.y + t * (b.y - a.y);
		return true;
	}
	
	// The crossing of ab and cd as a new vertex, or null.
	public static Vertex GetIntersection(Vertex a, Vertex b, Vertex c, Vertex d)
	{
		Vertex out = new Vertex();
		return GetIntersection(a, b, c, d, out) ? out : null;
	}
	
	public static boolean Intersects(Vertex a, Vertex b, Vertex c, Vertex d)
	{
		return Crossing(a, b, c, d) >= 0;
	}
	
	// From start at t = 0 to end at t = 1, slowing down on the way in.
	public static float GetEaseInValue(float start, float end, float t)
	{
		t = Math.max(0, Math.min(1, t));
		return start + (end - start) * t * (2 - t);
	}
	
	public static float Average(float[] values)
	{
		if (values.length == 0)
		{
			return 0;
		}
		float sum = 0;
		for (float value : values)
		{
			sum += value;
		}
		return sum / values.length;
	}
}
