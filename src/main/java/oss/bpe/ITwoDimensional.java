package oss.bpe;

import java.util.ArrayList;

/**
 * Any shape PhysicsHelper can test.
 */
public interface ITwoDimensional
{
	// The current bounding box, one object per shape.
	Rectangle Bounds();
	
	// A composite lists its leaf shapes in Children; a leaf returns an empty list.
	boolean IsComposite();
	ArrayList<ITwoDimensional> Children();
	
	// A no-clip shape collides with nothing; the no-clip list names shapes it does not collide with.
	boolean NoClip();
	ArrayList<ITwoDimensional> NoClipList();
	
	boolean Contains(float x, float y);
	boolean Contains(Vertex v);
	
	// Moves the shape's centre (a polygon's centroid, a circle's centre) to x, y.
	void SetPosition(float x, float y);
}
