/*
 * A game as its host sees it: one Draw call.
 */
package oss.Common;

public interface IGame
{
	void Draw();
}
