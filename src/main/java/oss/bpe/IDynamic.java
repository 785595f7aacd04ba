package oss.bpe;

/**
 * A body collisions move.
 */
public interface IDynamic extends ITwoDimensional
{
	/**
	 * Moves the body back along its current motion by t steps (t may be negative): position less
	 * t times velocity, angle less t times rotation. Additive, and velocity is left unchanged.
	 */
	void Revert(float t);
}
