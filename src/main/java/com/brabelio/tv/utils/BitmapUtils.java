/*
 * Reads a bitmap from a file path and writes one as a JPEG file under SDPATH.
 */
package com.brabelio.tv.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

/**
 * SDPATH is computed once when the class loads, from the external storage path at that moment.
 */
public class BitmapUtils {
	/** The app's picture directory on external storage, ending in '/'. */
	public static String SDPATH = Environment.getExternalStorageDirectory().getPath() + "/qke/";

	/** The bitmap of the file at path, or null when it is missing. */
	public static Bitmap getLocalBitmap(String path) {
		// decodeFile also returns null for a file it cannot decode, not only for a missing one.
		return BitmapFactory.decodeFile(path);
	}

	/** Writes bitmap as SDPATH + name + ".JPEG"; a null bitmap writes nothing. */
	public static void saveBitmap2(Bitmap bitmap, String name, Context context) {
		if (bitmap == null) {
			return;
		}
		File dir = new File(SDPATH);
		// If the directory cannot be made, opening the stream throws FileNotFoundException, an
		// IOException caught below.
		dir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, name + ".JPEG"));
			// Quality 90 of 100; an existing file of the same name is overwritten. For example,
			// name "a" writes SDPATH + "a.JPEG".
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
