/*
 * Measures the app's internal and external cache directories by walking them recursively and
 * formats the total, or deletes every file beneath them. Both paths work through the private
 * getSize and deleteFiles.
 */
package com.brabelio.tv.utils;

import java.io.File;
import java.util.Locale;

import android.content.Context;

/**
 * Size and clearing of the app's cache directories (internal and external).
 */
public class DataCleanManager {

	public static String getTotalCacheSize(Context context) {
		// getExternalCacheDir returns null when external storage is unavailable, and getSize
		// counts that as 0.
		long size = getSize(context.getCacheDir()) + getSize(context.getExternalCacheDir());
		// Example: 1536 bytes gives 1.5, so "1.50KB"; 500 bytes gives about 0.49, under 1, so
		// "0K"; 3145728 bytes gives 3072 KB, then 3 MB, so "3.00MB". Locale.US keeps the decimal
		// point a dot.
		double kb = size / 1024.0;
		if (kb < 1) {
			return "0K";
		}
		if (kb < 1024) {
			return String.format(Locale.US, "%.2fKB", kb);
		}
		double mb = kb / 1024;
		if (mb < 1024) {
			return String.format(Locale.US, "%.2fMB", mb);
		}
		return String.format(Locale.US, "%.2fGB", mb / 1024);
	}

	/** Deletes every file under the cache directories; the directories stay. */
	public static void clearAllCache(Context context) {
		deleteFiles(context.getCacheDir());
		deleteFiles(context.getExternalCacheDir());
	}

	private static long getSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// listFiles returns null for an unreadable directory, which then counts as 0.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getSize(child);
			}
		}
		return size;
	}

	private static void deleteFiles(File dir) {
		if (dir == null) {
			return;
		}
		File[] children = dir.listFiles();
		// An unreadable or missing directory is skipped without error.
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				deleteFiles(child);
			} else {
				child.delete();
			}
		}
	}
}
