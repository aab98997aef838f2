package com.belroto.safe.gallery.app.trash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.belroto.safe.gallery.R;
import com.belroto.safe.gallery.app.trash.app.TrashActivity;
import com.belroto.safe.gallery.app.trash.util.TrashMaintenance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class TrashTest {
	private static File picture(String album, String name) throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(), album + "/" + name);
		file.getParentFile().mkdirs();
		file.createNewFile();
		return file;
	}

	@Test
	public void refreshDeletesTrashOlderThanThirtyDaysAndKeepsTheRest() throws IOException {
		long now = System.currentTimeMillis();
		TrashMaintenance.moveToTrash(picture("DCIM", "old.jpg"), now - TrashMaintenance.KEEP_MILLIS - 60000);
		TrashMaintenance.moveToTrash(picture("DCIM", "young.jpg"), now - TrashMaintenance.KEEP_MILLIS + 60000);
		File old = TrashMaintenance.list().get(1).file;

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
		assertTrue(picture.getParentFile().delete());
		TrashActivity activity = Robolectric.buildActivity(TrashActivity.class).setup().get();

		activity.findViewById(R.id.trash_item_restore).performClick();

		assertTrue(picture.exists());
		assertTrue(TrashMaintenance.list().isEmpty());
	}
}
