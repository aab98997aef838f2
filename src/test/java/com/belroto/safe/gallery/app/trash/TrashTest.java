/*
 * Tests the trash. A long press on a home picture moves it into the trash that TrashActivity
 * lists, where it can be restored to its path or deleted for good. TrashMaintenance.refresh
 * deletes entries trashed more than KEEP_MILLIS ago. Pictures are empty files under external
 * storage ordered by modification time, and TrashMaintenance.list exposes each entry's trashed
 * file and original path.
 */
package com.belroto.safe.gallery.app.trash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.belroto.safe.gallery.R;
import com.belroto.safe.gallery.app.home.HomePage;
import com.belroto.safe.gallery.app.story.page.Gallery;
import com.belroto.safe.gallery.app.trash.app.TrashActivity;
import com.belroto.safe.gallery.app.trash.util.TrashMaintenance;
import com.belroto.safe.gallery.core.util.PictureStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TrashTest {
	/**
	 * Creates the album folders as needed and an empty file; createNewFile leaves an existing file
	 * as it is.
	 */
	private static File picture(String album, String name) throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(), album + "/" + name);
		file.getParentFile().mkdirs();
		file.createNewFile();
		return file;
	}

	private static TrashActivity trashAfterLongPressOnFirstPicture(HomePage home) {
		// A long press on position 0 trashes the newest picture before the trash activity is built
		// to list it.
		home.grid.getOnItemLongClickListener().onItemLongClick(home.grid, null, 0, 0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrashActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return Robolectric.buildActivity(TrashActivity.class, intent).setup().get();
	}

	@Test
	public void longPressedPictureGoesToTheTrashAndIsRestoredOrDeleted() throws Exception {
		StandInServer server = StandInServer.start();
		File kept = picture("DCIM", "kept.jpg");
		File picture = picture("DCIM", "beach.jpg");
		// One second newer than kept.jpg, so beach.jpg sits at position 0 and is the picture
		// long-pressed.
		picture.setLastModified(kept.lastModified() + 1000);
		Gallery gallery = Robolectric.setupActivity(Gallery.class);
		HomePage home = (HomePage) gallery.getPageManager().pages.get(0);

		TrashActivity trash = trashAfterLongPressOnFirstPicture(home);
		// The trashed picture leaves both the home page list and the stored list for
		// /local/show/all.
		assertEquals(Arrays.asList(kept), home.pictures);
		assertEquals(Arrays.asList(kept), PictureStore.list(gallery, "/local/show/all"));
		TextView row = (TextView) trash.findViewById(R.id.trash_item_text);
		// The row shows the original path, a line break, then the Trashed label.
		assertTrue(row.getText().toString().startsWith(picture.getPath() + "\nTrashed "));
		// Restoring the only entry empties the trash view; the home page shows the picture again,
		// back at the front, only after reload.
		trash.findViewById(R.id.trash_item_restore).performClick();
		assertEquals(View.VISIBLE, trash.findViewById(R.id.trash_empty).getVisibility());
		home.reload();
		assertEquals(Arrays.asList(picture, kept), home.pictures);

		trash = trashAfterLongPressOnFirstPicture(home);
		// Read before deleting so the test can check that the trashed copy and the original path
		// are both gone.
		File trashed = TrashMaintenance.list().get(0).file;
		trash.findViewById(R.id.trash_item_delete).performClick();
		assertFalse(trashed.exists() || picture.exists());
		assertTrue(TrashMaintenance.list().isEmpty());
		server.stop();
	}

	@Test
	public void refreshDeletesTrashOlderThanThirtyDaysAndKeepsTheRest() throws IOException {
		long now = System.currentTimeMillis();
		// Back-dated one minute beyond and one minute short of KEEP_MILLIS, so only old.jpg is
		// past the limit; list() returns old.jpg's entry at index 1 here.
		TrashMaintenance.moveToTrash(picture("DCIM", "old.jpg"), now - TrashMaintenance.KEEP_MILLIS - 60000);
		TrashMaintenance.moveToTrash(picture("DCIM", "young.jpg"), now - TrashMaintenance.KEEP_MILLIS + 60000);
		File old = TrashMaintenance.list().get(1).file;

		// Refresh must remove the expired entry along with its trashed file and keep the younger
		// entry and its file.
		TrashMaintenance.refresh();

		assertEquals(1, TrashMaintenance.list().size());
		assertEquals("young.jpg", TrashMaintenance.list().get(0).from.getName());
		assertFalse(old.exists());
		assertTrue(TrashMaintenance.list().get(0).file.exists());
	}

	@Test
	public void restoreMakesAFolderThatNoLongerExistsAgain() throws IOException {
		File picture = picture("Trips/Alps", "peak.jpg");
		TrashMaintenance.moveToTrash(picture, System.currentTimeMillis());
		// Deleting the now-empty Alps folder after trashing checks that restore creates missing
		// parent folders again.
		assertTrue(picture.getParentFile().delete());
		// Built without an intent; its single row is the entry restored below.
		TrashActivity activity = Robolectric.buildActivity(TrashActivity.class).setup().get();

		activity.findViewById(R.id.trash_item_restore).performClick();

		assertTrue(picture.exists());
		assertTrue(TrashMaintenance.list().isEmpty());
	}
}
