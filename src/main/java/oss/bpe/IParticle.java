package oss.bpe;

/**
 * A point: its bounds are empty and it contains nothing. Particles never collide with particles.
 */
public interface IParticle extends ITwoDimensional
{
	Vertex GetPosition();
	float GetXPos();
	float GetYPos();
}
