/*
 * Checks that DrawdleButtonManager reports a button only on the update that follows a release. The
 * button chosen is the first one added that lies under the last pressed position. Every other
 * update returns null, including the presses themselves.
 */
package oss.Drawdle.System;

import static org.junit.Assert.*;

import org.junit.Test;

import oss.Common.Button;
import oss.Common.TextureButton;

public class DrawdleButtonManagerTest
{
	@Test
	public void ReportsTheFirstButtonUnderTheLastDownPositionOnceOnRelease()
	{
		DrawdleButtonManager manager = new DrawdleButtonManager();
		// At 50,50 this button overlaps the panel; being added first, it is the one reported.
		Button first = new TextureButton(40, 40, 20, 20, 40, 40, "retry", true);
		Button panel = new TextureButton(0, 0, 100, 100, 0, 0, "reset_panel", true);
		manager.AddButton(first);
		manager.AddButton(panel);
		// Before the first touch the pointer reads 0,0, which is down on the panel.
		DrawdlePointerInput input = new DrawdlePointerInput();
		assertNull(manager.Update(input));
		input.Set(50, 50, 0, 0, false);
		assertNull(manager.Update(input));
		// A released pointer at scale 1.5.
		input.Set(-6666, -6666, -6666, -6666, false);
		assertSame(first, manager.Update(input));
		// A second released update returns null, so each release is reported once.
		assertNull(manager.Update(input));
		input.Set(10, 10, 0, 0, false);
		manager.Update(input);
		// The unscaled -9999 also counts as a release.
		input.Set(-9999, -9999, -9999, -9999, false);
		assertSame(panel, manager.Update(input));
	}
}
