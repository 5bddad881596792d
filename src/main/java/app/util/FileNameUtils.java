/*
 * Builds file names from a MIME type, and finds a name in a list by comparing names with their
 * last extension removed.
 */
package app.util;

import android.webkit.MimeTypeMap;

import androidx.annotation.Nullable;

public class FileNameUtils
{
	public static String appendExtension(String fileName, String mimeType)
	{
		//noinspection SpellCheckingInspection
		return fileName + '.' + MimeTypeMap
			.getSingleton()
			.getExtensionFromMimeType(mimeType);
	}

	/**
	 * Cuts at the last dot: "a.b.pdf" gives "a.b", and "readme" stays whole.
	 */
	private static String stripExtension(String fileName)
	{
		int dotIndex = fileName.lastIndexOf('.');

		return dotIndex != -1
			   ? fileName.substring(0, dotIndex)
			   : fileName;
	}

	@Nullable
	public static String findFileByBaseName(String[] fileNames, String fileName)
	{
		// Comparison ignores case and returns the first match in array order, or null when none
		// match.
		for (String name : fileNames)
		{
			String baseName = stripExtension(name);

			if (baseName.equalsIgnoreCase(fileName))
			{
				return name;
			}
		}

		return null;
	}
}
