/*
 * A Button whose shape is a fixed circle; UpdatePosition moves it through Physical(), and
 * subclasses supply Draw.
 */
package oss.Common;

import oss.bpe.ICircle;
import oss.bpe.StaticCircle;

public abstract class CircleButton extends Button
{
	private final StaticCircle mCircle;

	public CircleButton(float x, float y, float radius)
	{
		mCircle = new StaticCircle(x, y, radius);
	}

	@Override
	public ICircle Physical()
	{
		return mCircle;
	}
}
