package com.belroto.safe.gallery.app.trash.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.belroto.safe.gallery.core.app.GalleryApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The app's trash: a trashed picture moves into the folder ".trash" of the app's external files
 * (the gallery passes over folders whose names begin with "."). Where each came from and when it
 * was trashed are kept in SharedPreferences "trash", by the name it has in the trash.
 */
public final class TrashMaintenance {
	/** Trash older than this is deleted by refresh(). */
	public static final long KEEP_MILLIS = 30L * 24 * 60 * 60 * 1000;

	/** A trashed picture. */
	public static final class Entry {
		public final File file;
		public final File from;
		public final long time;

		Entry(File file, File from, long time) {
			this.file = file;
			this.from = from;
			this.time = time;
		}
	}

	private TrashMaintenance() {
	}

	/** Moves a picture into the trash, trashed at the given time; false when it can't be moved. */
	public static boolean moveToTrash(File picture, long time) {
		File file = new File(folder(), time + "_" + picture.getName());
		file.getParentFile().mkdirs();
		if (!picture.renameTo(file)) {
			return false;
		}
		prefs().edit().putString(file.getName(), time + ":" + picture.getAbsolutePath()).apply();
		return true;
	}

	/** The trashed pictures, newest first. */
	public static List<Entry> list() {
		List<Entry> list = new ArrayList<>();
		for (Map.Entry<String, ?> kept : prefs().getAll().entrySet()) {
			String value = (String) kept.getValue();
			int colon = value.indexOf(':');
			list.add(new Entry(new File(folder(), kept.getKey()), new File(value.substring(colon + 1)),
					Long.parseLong(value.substring(0, colon))));
		}
		Collections.sort(list, (a, b) -> Long.compare(b.time, a.time));
		return list;
	}

	/** Puts a trashed picture back where it came from, making its folder again when it is gone. */
	public static boolean restore(Entry entry) {
		entry.from.getParentFile().mkdirs();
		if (!entry.file.renameTo(entry.from)) {
			return false;
		}
		prefs().edit().remove(entry.file.getName()).apply();
		return true;
	}

	/** Deletes a trashed picture for good. */
	public static void delete(Entry entry) {
		entry.file.delete();
		prefs().edit().remove(entry.file.getName()).apply();
	}

	/** Deletes the trash older than 30 days and keeps the rest. */
	public static void refresh() {
		long now = System.currentTimeMillis();
		for (Entry entry : list()) {
			if (now - entry.time > KEEP_MILLIS) {
				delete(entry);
			}
		}
	}

	private static File folder() {
		return new File(context().getExternalFilesDir(null), ".trash");
	}

	private static Context context() {
		return GalleryApplication.getContext();
	}

	private static SharedPreferences prefs() {
		return context().getSharedPreferences("trash", Context.MODE_PRIVATE);
	}
}
