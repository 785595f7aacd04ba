package launch;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Stands in for a device's home screen launcher: starts the game once (AppLaunch, under
 * Robolectric) and exits with its outcome. The exit also ends the threads Robolectric and the game
 * leave running.
 */
public class Launch
{
	public static void main(String[] args)
	{
		Result result = new JUnitCore().run(AppLaunch.class);
		for (Failure failure : result.getFailures())
			System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
