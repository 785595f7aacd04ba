package oss.bpe;

/**
 * A polygon with its points in counter-clockwise order; the closing edge runs from the last point
 * to the first.
 */
public interface IPolygon extends ITwoDimensional
{
	int GetPointCount();
	Vertex GetPoint(int i);
	Vertex Centroid();
	// The centroid.
	Vertex GetPosition();
}
