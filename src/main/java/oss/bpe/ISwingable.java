package oss.bpe;

/**
 * A body that only turns about its pivot, which Centroid returns. Rotation is angular velocity.
 */
public interface ISwingable extends IDynamic, IMass
{
	float GetRotation();
	void SetRotation(float rotation);
	Vector GetRotationalVelocity(Vertex point);
}
