/*
 * Tests DrawdleExternal on a bare Robolectric activity. Purchase and rate each start a view
 * intent, DisplayMessage works from another thread, and AlwaysDisableTrinkets follows the build
 * product.
 */
package oss.AndroidDrawdleFramework.OpenGL;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DrawdleExternalTest
{
	private Activity mActivity;
	private DrawdleExternal mExternal;

	@Before
	public void SetUp()
	{
		mActivity = Robolectric.buildActivity(Activity.class).create().get();
		mExternal = new DrawdleExternal(mActivity);
	}

	@Test
	public void PurchaseAndRatePagesStartMarketIntents()
	{
		mExternal.GoToPurchasePage();
		// Robolectric records started activities instead of launching them, and
		// getNextStartedActivity takes them out in order.
		Intent purchase = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, purchase.getAction());
		assertEquals("market://details?id=oss.AndroidDrawdleFramework", purchase.getDataString());
		mExternal.GoToRatePage();
		assertEquals("market://details?id=com.oss.DrawdleLite", shadowOf(mActivity).getNextStartedActivity().getDataString());
	}

	@Test
	public void DisplayMessageShowsItsToastWhenCalledFromAnotherThread() throws InterruptedException
	{
		Throwable[] error = new Throwable[1];
		Thread thread = new Thread(() -> mExternal.DisplayMessage("saved"));
		// An exception on the worker thread would not otherwise fail the test, so it is kept here
		// and checked after join.
		thread.setUncaughtExceptionHandler((t, e) -> error[0] = e);
		thread.start();
		thread.join();
		assertNull(error[0]);
		// The toast appears only after the main looper has been idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void AlwaysDisableTrinketsFollowsBuildProduct()
	{
		assertFalse(mExternal.AlwaysDisableTrinkets());
		ShadowBuild.setProduct("htc_ace");
		assertTrue(mExternal.AlwaysDisableTrinkets());
	}
}
