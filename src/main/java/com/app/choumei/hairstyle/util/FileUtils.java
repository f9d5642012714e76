/*
 * Deletes a file or a whole directory tree depth-first, children before their directory.
 */
package com.app.choumei.hairstyle.util;

import java.io.File;

public class FileUtils {
	/** 删除目录及其中所有文件 */
	public static boolean deleteDirectory(String path) {
		return delete(new File(path));
	}

	private static boolean delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		// Child results are ignored; a child left behind makes this directory's delete return
		// false.
		return f.delete();
	}
}
