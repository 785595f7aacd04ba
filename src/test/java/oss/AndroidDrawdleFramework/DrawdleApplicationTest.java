/*
 * Checks that the Robolectric application is DrawdleApplication. Starting it must install ACRA's
 * ErrorReporter as the default uncaught-exception handler, in notification mode, which is read by
 * reflection from a private field.
 */
package oss.AndroidDrawdleFramework;

import static org.junit.Assert.*;

import org.acra.ErrorReporter;
import org.acra.ReportingInteractionMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DrawdleApplicationTest
{
	@Test
	public void StartsAcraInNotificationMode()
	{
		assertTrue(RuntimeEnvironment.getApplication() instanceof DrawdleApplication);
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ErrorReporter);
		assertEquals(ReportingInteractionMode.NOTIFICATION,
				ReflectionHelpers.getField(ErrorReporter.getInstance(), "mReportingInteractionMode"));
	}
}
