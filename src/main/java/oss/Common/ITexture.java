/*
 * A loaded texture's width and height and its GL texture id.
 */
package oss.Common;

public interface ITexture
{
	int GetHeight();

	int GetId();

	int GetWidth();
}
