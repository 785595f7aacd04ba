package oss.bpe;

public interface IMass
{
	// Coefficient of restitution; PhysicsHelper multiplies those of both sides.
	float GetElasticity();
	float Mass();
	float MomentOfInertia();
	// Centre of mass (a swingable's pivot).
	Vertex Centroid();
}
