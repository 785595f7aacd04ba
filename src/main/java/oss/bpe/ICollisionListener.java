package oss.bpe;

import java.util.ArrayList;

/**
 * Hears collisions before and after the response. A listener on one object gets that object as A
 * and the normal pointing away from it. Arguments are valid until PhysicsHelper.Reset.
 */
public interface ICollisionListener
{
	void CollisionOccurring(Object A, Object B, Vertex point, Vector normal, ArrayList<ITwoDimensional> subItemsA, ArrayList<ITwoDimensional> subItemsB);
	void CollisionOccurred(Object A, Object B, Vertex point, Vector normal, float force, ArrayList<ITwoDimensional> subItemsA, ArrayList<ITwoDimensional> subItemsB, ArrayList<Vertex> allCollisionPoints);
}
