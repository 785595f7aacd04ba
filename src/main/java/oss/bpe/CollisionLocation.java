package oss.bpe;

import java.util.ArrayList;

/**
 * Where two shapes meet: the contact point, the unit normal from A toward B, and the leaf shapes
 * involved on each side.
 */
public class CollisionLocation
{
	public Vertex point;
	public Vector normal;
	public final ArrayList<ITwoDimensional> subItemsA = new ArrayList<ITwoDimensional>();
	public final ArrayList<ITwoDimensional> subItemsB = new ArrayList<ITwoDimensional>();
	public final ArrayList<Vertex> allCollisionPoints = new ArrayList<Vertex>();
}
