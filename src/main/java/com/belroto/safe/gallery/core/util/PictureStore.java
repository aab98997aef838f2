package com.belroto.safe.gallery.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The gallery's pictures: image files under external storage. An album is a folder that holds
 * pictures (folders whose names begin with "." are passed over). Hidden albums, the albums chosen
 * for the story and the cover live in SharedPreferences "pictures". Media paths:
 * "/local/show/all" = the pictures of every album not hidden; "/story/all" = the story: the
 * pictures of the chosen shown albums (all shown albums while none of them is chosen), led by the
 * cover when it is a picture of a shown album. Lists of pictures are newest first.
 */
public class PictureStore {
	public static final String SHOWN_PATH = "/local/show/all";
	public static final String STORY_PATH = "/story/all";
	private static final String HIDDEN = "hidden";
	private static final String CHOSEN = "chosen";
	private static final String COVER = "cover";

	public static boolean isPicture(File file) {
		String name = file.getName().toLowerCase(Locale.ROOT);
		return file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
				|| name.endsWith(".gif") || name.endsWith(".bmp") || name.endsWith(".webp"));
	}

	/** The pictures of one album, newest first. */
	public static List<File> pictures(File album) {
		List<File> list = new ArrayList<>();
		File[] files = album.listFiles();
		if (files != null) {
			for (File file : files) {
				if (isPicture(file)) {
					list.add(file);
				}
			}
		}
		sortNewestFirst(list);
		return list;
	}

	/** Every album under external storage, hidden or not, by path. */
	public static List<File> albums() {
		List<File> albums = new ArrayList<>();
		collect(Environment.getExternalStorageDirectory().getAbsoluteFile(), albums);
		Collections.sort(albums);
		return albums;
	}

	private static void collect(File dir, List<File> albums) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		boolean album = false;
		for (File file : files) {
			if (file.isDirectory() && !file.getName().startsWith(".")) {
				collect(file, albums);
			} else {
				album |= isPicture(file);
			}
		}
		if (album) {
			albums.add(dir);
		}
	}

	public static List<File> shownAlbums(Context context) {
		Set<String> hidden = set(context, HIDDEN);
		List<File> list = new ArrayList<>();
		for (File album : albums()) {
			if (!hidden.contains(album.getAbsolutePath())) {
				list.add(album);
			}
		}
		return list;
	}

	/** The albums that feed the story: the chosen shown albums, or all shown ones while none is chosen. */
	public static List<File> storyAlbums(Context context) {
		Set<String> chosen = set(context, CHOSEN);
		List<File> shown = shownAlbums(context);
		List<File> list = new ArrayList<>();
		for (File album : shown) {
			if (chosen.contains(album.getAbsolutePath())) {
				list.add(album);
			}
		}
		return list.isEmpty() ? shown : list;
	}

	/** The pictures of a media path ("/story/all" or "/local/show/all"); none for another path. */
	public static List<File> list(Context context, String mediaPath) {
		boolean story = STORY_PATH.equals(mediaPath);
		List<File> list = new ArrayList<>();
		if (story || SHOWN_PATH.equals(mediaPath)) {
			for (File album : story ? storyAlbums(context) : shownAlbums(context)) {
				list.addAll(pictures(album));
			}
		}
		sortNewestFirst(list);
		File cover = getCover(context);
		if (story && cover != null) {
			list.remove(cover);
			list.add(0, cover);
		}
		return list;
	}

	public static boolean isHidden(Context context, File album) {
		return set(context, HIDDEN).contains(album.getAbsolutePath());
	}

	public static void setHidden(Context context, File album, boolean hidden) {
		put(context, HIDDEN, album, hidden);
	}

	public static boolean isChosen(Context context, File album) {
		return set(context, CHOSEN).contains(album.getAbsolutePath());
	}

	public static void setChosen(Context context, File album, boolean chosen) {
		put(context, CHOSEN, album, chosen);
	}

	public static void setCover(Context context, File picture) {
		prefs(context).edit().putString(COVER, picture.getAbsolutePath()).apply();
	}

	/** The cover while it is a picture in a shown album, else null. */
	public static File getCover(Context context) {
		String path = prefs(context).getString(COVER, null);
		if (path == null) {
			return null;
		}
		File cover = new File(path);
		return isPicture(cover) && !isHidden(context, cover.getParentFile()) ? cover : null;
	}

	private static void sortNewestFirst(List<File> list) {
		Collections.sort(list, (a, b) -> a.lastModified() != b.lastModified()
				? Long.compare(b.lastModified(), a.lastModified()) : a.compareTo(b));
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("pictures", Context.MODE_PRIVATE);
	}

	private static Set<String> set(Context context, String key) {
		return new HashSet<>(prefs(context).getStringSet(key, Collections.<String>emptySet()));
	}

	private static void put(Context context, String key, File album, boolean in) {
		Set<String> set = set(context, key);
		if (in) {
			set.add(album.getAbsolutePath());
		} else {
			set.remove(album.getAbsolutePath());
		}
		prefs(context).edit().putStringSet(key, set).apply();
	}
}
