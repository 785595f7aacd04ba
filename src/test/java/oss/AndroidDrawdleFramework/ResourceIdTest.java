package oss.AndroidDrawdleFramework;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The checked-in R.java is compiled as it is, so aapt must give every resource in src/main/res the
 * same id: its R.java (written at build time to target/android/r-check) must list the same ids.
 */
public class ResourceIdTest
{
	private static final Pattern sEntry = Pattern.compile("class (\\w+)|int (\\w+)=(0x\\w+);");

	private static TreeSet<String> Ids(String path) throws Exception
	{
		TreeSet<String> ids = new TreeSet<String>();
		Matcher m = sEntry.matcher(Files.readString(Path.of(path)));
		String type = "";
		while (m.find())
		{
			if (m.group(1) != null)
			{
				type = m.group(1);
			}
			else
			{
				ids.add(type + "." + m.group(2) + "=" + m.group(3));
			}
		}
		return ids;
	}

	@Test
	public void PackagedResourcesKeepTheCheckedInIds() throws Exception
	{
		TreeSet<String> checkedIn = Ids("src/main/java/oss/AndroidDrawdleFramework/R.java");
		assertEquals(351, checkedIn.size());
		assertEquals(checkedIn, Ids("target/android/r-check/oss/AndroidDrawdleFramework/R.java"));
	}
}
