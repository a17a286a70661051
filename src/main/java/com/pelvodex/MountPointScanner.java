package com.pelvodex;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

public final class MountPointScanner
{
	public static String[] mountPoints;

	static
	{
		new ArrayList();
	}

	public static void refreshMountPoints()
	{
		HashSet localHashSet = findMountPoints();
		MountPointScanner.mountPoints = new String[localHashSet.size()];
		localHashSet.toArray(MountPointScanner.mountPoints);
	}

	public static HashSet<String> findMountPoints()
	{
		HashSet localHashSet = new HashSet();
		String str = "";
		try
		{
			Process process = new ProcessBuilder().command(new String[] { "mount" }).redirectErrorStream(true).start();
			InputStream localInputStream = process.getInputStream();
			byte[] arrayOfByte = new byte[1024];
			while (true)
			{
				int count = localInputStream.read(arrayOfByte);
				if (count == -1)
				{
					localInputStream.close();
					break;
				}
				str = str + new String(arrayOfByte, 0, count);
			}
			process.waitFor();
		} catch (Exception localException)
		{
			localException.printStackTrace();
		}
		for (String str1 : str.split("\n"))
		{
			if ((!str1.toLowerCase(Locale.US).contains("asec")) && (str1.matches("(?i).*vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*")))
			{
				String str3[] = str1.split(" ");
				int i = str3.length;
				for (int j = 0; j < i; j++)
				{
					String str4 = str3[j];
					if ((str4.startsWith("/")) && (!str4.toLowerCase(Locale.US).contains("vold")))
						localHashSet.add(str4);
				}
			}
		}
		return localHashSet;
	}
}
