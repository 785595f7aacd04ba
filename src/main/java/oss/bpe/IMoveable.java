package oss.bpe;

/**
 * A body that moves and turns freely. Velocity is displacement per step and rotation is angular
 * velocity in radians per step, counter-clockwise positive.
 */
public interface IMoveable extends IDynamic, IMass
{
	// A new copy on each call: PhysicsHelper changes it.
	Vector GetVelocity();
	void SetVelocity(float x, float y);
	float GetRotation();
	void SetRotation(float rotation);
	// The velocity the rotation gives point: rotation x (point - Centroid()).
	Vector GetRotationalVelocity(Vertex point);
}
