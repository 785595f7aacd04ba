/*
 * Tests ResourceManager on a bare Robolectric activity. Level, episode and layer streams open by
 * name. A save read before any write holds a single zero byte, and each write replaces the file
 * rather than appending. A preference set to the string NONE counts as absent.
 */
package oss.AndroidDrawdleFramework;

import static org.junit.Assert.*;

import android.app.Activity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourceManagerTest
{
	private ResourceManager mManager;

	@Before
	public void SetUp()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		mManager = new ResourceManager(activity.getResources(), activity);
	}

	@Test
	public void OpensLevelEpisodeAndLayerStreamsByName() throws IOException
	{
		// Each stream is closed at once; the test passes if opening by name does not throw.
		mManager.GetLevel("e1m1").close();
		mManager.GetEpisode("episode1").close();
		mManager.GetBackgroundLayer("blayer1").close();
	}

	@Test
	public void MissingSaveIsMadeWithOneZeroByteAndSavesReplaceIt() throws IOException
	{
		assertArrayEquals(new byte[] { 0 }, Read());
		Write("longer");
		// Writing the shorter text after the longer one shows the file is truncated: reading gives
		// ab, not abnger.
		Write("ab");
		assertArrayEquals("ab".getBytes(), Read());
	}

	@Test
	public void PreferenceStoredAsNoneReadsAsAbsent()
	{
		assertFalse(mManager.HasPreference("k"));
		mManager.SetPreference("k", "v");
		assertTrue(mManager.HasPreference("k"));
		assertEquals("v", mManager.GetPreference("k", ""));
		mManager.SetPreference("k", "NONE");
		assertFalse(mManager.HasPreference("k"));
	}

	private byte[] Read() throws IOException
	{
		try(InputStream in = mManager.GetSaveGame("game0.xml"))
		{
			return in.readAllBytes();
		}
	}

	private void Write(String text) throws IOException
	{
		try(OutputStream out = mManager.GetSaveGameOutputStream("game0.xml"))
		{
			out.write(text.getBytes());
		}
	}
}
