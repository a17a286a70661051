/*
 * Finds writable external storage mount points by running the mount command and filtering its text
 * output. refreshMountPoints stores the result in a static array for later reads.
 */
package com.pelvodex;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Locale;

public final class MountPointScanner
{
	public static String[] mountPoints;

	public static void refreshMountPoints()
	{
		// Replaces the whole array. Its order follows the HashSet and is not defined.
		HashSet points = findMountPoints();
		MountPointScanner.mountPoints = new String[points.size()];
		points.toArray(MountPointScanner.mountPoints);
	}

	public static HashSet<String> findMountPoints()
	{
		HashSet points = new HashSet();
		String output = "";
		try
		{
			Process process = new ProcessBuilder().command(new String[] { "mount" }).redirectErrorStream(true).start();
			InputStream in = process.getInputStream();
			byte[] buffer = new byte[1024];
			while (true)
			{
				int count = in.read(buffer);
				if (count == -1)
				{
					in.close();
					break;
				}
				output = output + new String(buffer, 0, count);
			}
			// If starting or reading the process fails, output keeps whatever was read so far,
			// possibly nothing, which yields a smaller or empty set rather than an error.
			process.waitFor();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		for (String line : output.split("\n"))
		{
			// Keeps lines mentioning vold, one of the listed file systems and rw, and skips any
			// line mentioning asec. From each kept line, every field starting with "/" and not
			// mentioning vold is added, and duplicates collapse in the set.
			if ((!line.toLowerCase(Locale.US).contains("asec")) && (line.matches("(?i).*vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*")))
			{
				String fields[] = line.split(" ");
				int i = fields.length;
				for (int j = 0; j < i; j++)
				{
					String field = fields[j];
					if ((field.startsWith("/")) && (!field.toLowerCase(Locale.US).contains("vold")))
						points.add(field);
				}
			}
		}
		return points;
	}
}
