/*
 * Checks how PictureStore picks pictures for a path. The test builds image files under
 * Robolectric's external storage with set modification times, then compares what albums() and
 * list() return as albums are chosen, hidden and given a cover. The chosen, hidden and cover
 * settings take the Context and hold across later list calls, so the order of setting and listing
 * in each test matters.
 */
package com.belroto.safe.gallery.core.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PictureStoreTest {
	/** An image file at a path under external storage, modified at the given time. */
	public static File picture(String path, long modified) throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(), path);
		file.getParentFile().mkdirs();
		file.createNewFile();
		file.setLastModified(modified);
		return file;
	}

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void storyTakesChosenShownAlbumsOrAllShownWhileNoneIsChosen() throws IOException {
		File a = picture("A/a.jpg", 1000);
		File b = picture("B/b.png", 3000);
		File c = picture("C/sub/c.jpeg", 2000);
		picture("C/notes.txt", 4000);
		picture(".thumbnails/t.jpg", 5000);
		File album = a.getParentFile();
		// Only folders holding image files count as albums. C itself holds just notes.txt and the
		// dot folder .thumbnails is left out, so three albums come back: A, B and C/sub.
		assertEquals(Arrays.asList(album, b.getParentFile(), c.getParentFile()), PictureStore.albums());
		// With nothing chosen, the story lists every shown picture newest first: b (3000), c
		// (2000), a (1000).
		assertEquals(Arrays.asList(b, c, a), PictureStore.list(context, "/story/all"));

		PictureStore.setChosen(context, album, true);
		// Once album A is chosen, the story holds only A's pictures, while /local/show/all still
		// lists every shown album.
		assertEquals(Arrays.asList(a), PictureStore.list(context, "/story/all"));
		assertEquals(Arrays.asList(b, c, a), PictureStore.list(context, "/local/show/all"));

		PictureStore.setHidden(context, album, true);
		// Hiding the chosen album drops it from both lists, and the story falls back to all shown
		// pictures because no shown album is chosen.
		assertEquals(Arrays.asList(b, c), PictureStore.list(context, "/story/all"));
		assertEquals(Arrays.asList(b, c), PictureStore.list(context, "/local/show/all"));
		// A path the store does not know gives an empty list.
		assertEquals(0, PictureStore.list(context, "/other").size());
	}

	@Test
	public void coverLeadsTheStoryWhileItsAlbumIsShown() throws IOException {
		File a = picture("A/a.jpg", 1000);
		File b = picture("B/b.jpg", 2000);
		PictureStore.setCover(context, a);
		// The cover a comes first in the story although b is newer, while the plain shown list
		// keeps the time order.
		assertEquals(Arrays.asList(a, b), PictureStore.list(context, "/story/all"));
		assertEquals(Arrays.asList(b, a), PictureStore.list(context, "/local/show/all"));

		PictureStore.setHidden(context, a.getParentFile(), true);
		// Hiding the cover's album drops the cover from the story as well.
		assertEquals(Arrays.asList(b), PictureStore.list(context, "/story/all"));
		PictureStore.setHidden(context, a.getParentFile(), false);
		// Once the cover file is deleted, it no longer appears even though its album is shown
		// again.
		a.delete();
		assertEquals(Arrays.asList(b), PictureStore.list(context, "/story/all"));
	}
}
