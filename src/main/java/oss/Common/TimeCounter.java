package oss.Common;

/**
 * Counts seconds from 0 up to Max(). A reverse counter starts at Max() and counts down to 0, so its
 * progress runs from 1 to 0.
 */
public class TimeCounter
{
	private final boolean mReverse;
	private final float mMax;
	private float mValue;

	public TimeCounter(float max)
	{
		this(false, max);
	}

	public TimeCounter(boolean reverse, float max)
	{
		mReverse = reverse;
		mMax = max;
		Reset();
	}

	/** Moves the value by elapsed toward the end, clamped to 0..Max(). */
	public void Tick(float elapsed)
	{
		mValue = mReverse ? Math.max(0, mValue - elapsed) : Math.min(mMax, mValue + elapsed);
	}

	public boolean IsFinished()
	{
		return mReverse ? mValue <= 0 : mValue >= mMax;
	}

	public void Finish()
	{
		mValue = mReverse ? 0 : mMax;
	}

	public void Reset()
	{
		mValue = mReverse ? mMax : 0;
	}

	public float Max()
	{
		return mMax;
	}

	public float Value()
	{
		return mValue;
	}

	/** Progress Value()/Max() in 0..1. */
	public float FloatVal()
	{
		return mValue / mMax;
	}

	/** The same as FloatVal. */
	public float DoubleVal()
	{
		return FloatVal();
	}
}
