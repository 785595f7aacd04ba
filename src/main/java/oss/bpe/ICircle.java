/*
 * A circle shape: its centre and radius.
 */
package oss.bpe;

public interface ICircle extends ITwoDimensional
{
	// The centre.
	Vertex GetPosition();
	float GetXPos();
	float GetYPos();
	float GetRadius();
}
