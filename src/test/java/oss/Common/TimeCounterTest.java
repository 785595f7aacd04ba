/*
 * Checks TimeCounter: a reversed counter reports progress falling from 1 to 0, a forward one stops
 * at its maximum, and the Reverse helper turns a run round midway.
 */
package oss.Common;

import static org.junit.Assert.*;

import org.junit.Test;

public class TimeCounterTest
{
	@Test
	public void ReversedCounterRunsFromOneToZero()
	{
		TimeCounter c = new TimeCounter(true, 0.5f);
		assertEquals(1, c.DoubleVal(), 0);
		// A quarter of the 0.5 span has passed, so the reversed reading is 1 - 0.25 = 0.75.
		c.Tick(0.125f);
		assertEquals(0.75f, c.FloatVal(), 1e-6);
		c.Tick(1);
		assertEquals(0, c.Value(), 0);
		assertTrue(c.IsFinished());
		c.Reset();
		assertEquals(0.5f, c.Value(), 0);
		assertFalse(c.IsFinished());
	}

	@Test
	public void ForwardCounterClampsAtMax()
	{
		TimeCounter c = new TimeCounter(0.5f);
		c.Tick(0.4f);
		assertFalse(c.IsFinished());
		c.Tick(0.4f);
		assertTrue(c.IsFinished());
		assertEquals(1, c.DoubleVal(), 0);
	}

	/** Tab's reversal: Max() - Value(), Reset(), Tick(val). */
	@Test
	public void MidSlideReversalMirrorsTheTimeRun()
	{
		TimeCounter c = new TimeCounter(0.3f);
		c.Finish();
		Reverse(c);
		assertEquals(0, c.Value(), 0);
		c.Tick(0.1f);
		Reverse(c);
		// Running 0.1 from the mirrored start and mirroring again leaves 0.3 - 0.1 = 0.2.
		assertEquals(0.2f, c.Value(), 1e-6);
	}

	/**
	 * Restarts the counter with the time that was left as its elapsed time, so the run back takes
	 * as long as the run so far.
	 */
	private static void Reverse(TimeCounter c)
	{
		float val = c.Max() - c.Value();
		c.Reset();
		c.Tick(val);
	}
}
