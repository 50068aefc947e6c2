package com.welsatro.yixing.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * SD卡上的文件操作
 */
public class FileUtils {
	/**
	 * The external storage root, without a trailing slash; callers append "/name".
	 */
	public static final String SDPATH = Environment.getExternalStorageDirectory().getPath();

	/**
	 * Creates the file SDPATH/fileName (an existing file is kept) and returns it. A failure is only
	 * printed; the File is returned all the same.
	 */
	public static File createSDFile(String fileName) {
		// SDPATH is read once, when the class loads.
		File file = new File(SDPATH + "/" + fileName);
		try {
			// The return value is ignored, so an existing file is also returned. The parent
			// directory must already exist.
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}
}
