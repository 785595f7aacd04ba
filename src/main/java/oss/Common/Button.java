package oss.Common;

import oss.bpe.ITwoDimensional;

/**
 * A button that slides between two positions of its shape's centre.
 */
public abstract class Button
{
	protected float mStartX, mStartY, mEndX, mEndY;

	/** The positions are centres of Physical(). */
	public void SetPositions(float startX, float startY, float endX, float endY)
	{
		mStartX = startX;
		mStartY = startY;
		mEndX = endX;
		mEndY = endY;
	}

	/**
	 * t = 0 is the start and 1 the end, eased out by -t(t-2) like the home screen's title.
	 */
	public void UpdatePosition(float t)
	{
		float f = -t * (t - 2);
		Physical().SetPosition(mStartX + (mEndX - mStartX) * f, mStartY + (mEndY - mStartY) * f);
	}

	public abstract void Draw(IDrawingAPI drawingApi);

	public abstract ITwoDimensional Physical();
}
