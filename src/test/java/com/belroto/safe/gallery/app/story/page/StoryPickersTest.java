/*
 * Tests the three pickers opened from the settings screen by clicking their grids, then reading
 * the story from the home page of a new Gallery start. PathSelectActivity picks the albums that
 * feed the story, CoverPathSelectActivity picks its cover picture and HideFolderManagerActivity
 * hides albums. Choices persist between activity instances, so each step builds a fresh picker and
 * a fresh Gallery.
 */
package com.belroto.safe.gallery.app.story.page;

import static com.belroto.safe.gallery.core.util.PictureStoreTest.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Checkable;
import android.widget.GridView;

import com.baidu.mobstat.StatService;
import com.belroto.safe.gallery.R;
import com.belroto.safe.gallery.app.home.HomePage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoryPickersTest {
	/** The gallery, whose home page shows the story, asks the stand-in ad servers. */
	private StandInServer server;

	@Before
	public void startServer() throws IOException {
		server = StandInServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Starts the activity as SettingActivity does. */
	private static <T extends Activity> ActivityController<T> start(Class<T> type) {
		// Applies the same NEW_TASK and CLEAR_TOP flags, then drains the main looper so the grid
		// is filled before it is read.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	private static GridView grid(ActivityController<?> controller) {
		return (GridView) controller.get().findViewById(R.id.picker_grid);
	}

	/**
	 * Collects the adapter's items in order: album pickers give labels such as "Beach (2)", and
	 * the cover picker gives File objects.
	 */
	private static List<Object> items(GridView grid) {
		List<Object> items = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			items.add(grid.getAdapter().getItem(i));
		}
		return items;
	}

	private static void click(GridView grid, int position) {
		// Passes the position as both position and id and uses the child at the same index as the
		// clicked view, which matches only while the grid's first visible item is item 0.
		grid.performItemClick(grid.getChildAt(position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The pictures of the story on the home page of a new start of the gallery. */
	private static List<File> story() {
		// Builds a new Gallery on every call so the home page loads the story again from the
		// stored choices.
		return ((HomePage) Robolectric.setupActivity(Gallery.class).getPageManager().pages.get(0)).pictures;
	}

	@Test
	public void albumSelectChoosesTheAlbumsOfTheStoryAndKeepsTheChoice() throws IOException {
		// Two pictures in Beach and one in City give the labels Beach (2) and City (1); with
		// nothing chosen, the story holds all three.
		File beach = picture("DCIM/Beach/a.jpg", 1000);
		picture("DCIM/Beach/b.png", 2000);
		File city = picture("Pictures/City/c.jpg", 3000);

		ActivityController<PathSelectActivity> first = start(PathSelectActivity.class);
		GridView grid = grid(first);
		assertEquals(Arrays.asList("Beach (2)", "City (1)"), items(grid));
		assertEquals(3, story().size());
		// Choosing City alone narrows the story to its one picture.
		click(grid, 1);
		assertEquals(Arrays.asList(city), story());
		first.pause().stop().destroy();

		GridView again = grid(start(PathSelectActivity.class));
		// A new picker shows the stored choice checked.
		assertTrue(((Checkable) again.getChildAt(1)).isChecked());
		assertFalse(((Checkable) again.getChildAt(0)).isChecked());
		click(again, 0);
		assertEquals(3, story().size());
		// Unchoosing City leaves the two Beach pictures, newest first, so b.png (time 2000) comes
		// before a.jpg (time 1000).
		click(again, 1);
		assertEquals(beach, story().get(1));
		assertEquals(2, story().size());
	}

	@Test
	public void coverSelectPutsThePickedPictureFirstInTheStory() throws IOException {
		File old = picture("DCIM/Beach/old.jpg", 1000);
		File recent = picture("Pictures/City/new.jpg", 5000);

		GridView grid = grid(start(CoverPathSelectActivity.class));
		// The cover picker lists pictures newest first: recent (5000) before old (1000).
		assertEquals(Arrays.asList(recent, old), items(grid));
		click(grid, 1);
		// Picking the older picture puts it first in the story, ahead of the newer one.
		assertEquals(Arrays.asList(old, recent), story());
		assertTrue(grid.getChildAt(0).getBackground() != null);
	}

	@Test
	public void hiddenFolderLeavesEveryShownListUntilShownAgain() throws IOException {
		File beach = picture("DCIM/Beach/a.jpg", 1000);
		File city = picture("Pictures/City/c.jpg", 3000);

		ActivityController<HideFolderManagerActivity> manager = start(HideFolderManagerActivity.class);
		GridView grid = grid(manager);
		assertEquals(Arrays.asList("Beach (1)", "City (1)"), items(grid));
		// Checking Beach in the manager hides it, and the story, the album picker and the cover
		// picker all lose it.
		click(grid, 0);
		assertTrue(((Checkable) grid.getChildAt(0)).isChecked());
		assertEquals(Arrays.asList(city), story());
		assertEquals(Arrays.asList("City (1)"), items(grid(start(PathSelectActivity.class))));
		assertEquals(Arrays.asList(city), items(grid(start(CoverPathSelectActivity.class))));

		GridView again = grid(start(HideFolderManagerActivity.class));
		// The manager still lists both albums so a hidden one can be shown again; unchecking Beach
		// brings its picture back after City's newer one.
		assertEquals(2, again.getAdapter().getCount());
		click(again, 0);
		assertEquals(Arrays.asList(city, beach), story());
	}

	@Test
	public void eachScreenReportsItsEventOnEveryResume() {
		// reports is shared static state, cleared so only these three starts are counted.
		StatService.reports.clear();
		start(PathSelectActivity.class).pause().resume();
		start(CoverPathSelectActivity.class).pause().resume();
		start(HideFolderManagerActivity.class).pause().resume();
		List<String> events = new ArrayList<>();
		for (String report : StatService.reports) {
			if (report.startsWith("event ")) {
				events.add(report);
			}
		}
		// Each screen reports once at setup and once on the extra resume, with its name repeated
		// twice in each report string.
		assertEquals(Arrays.asList("event Album select Album select", "event Album select Album select",
				"event Cover select Cover select", "event Cover select Cover select",
				"event Hidden folder manager Hidden folder manager",
				"event Hidden folder manager Hidden folder manager"), events);
	}

	@Test
	public void hiddenChosenAlbumLeavesTheStoryAndComesBackChosen() throws IOException {
		File beach = picture("DCIM/Beach/a.jpg", 1000);
		File city = picture("Pictures/City/c.jpg", 3000);
		// Beach (position 0) becomes the only chosen album and its picture, position 1 in the
		// newest-first cover list, the cover, so the story holds just that picture.
		click(grid(start(PathSelectActivity.class)), 0);
		click(grid(start(CoverPathSelectActivity.class)), 1);
		assertEquals(Arrays.asList(beach), story());

		// Hiding the chosen album drops it from the story, which falls back to City, and from the
		// album picker, where City shows unchecked.
		click(grid(start(HideFolderManagerActivity.class)), 0);
		assertEquals(Arrays.asList(city), story());
		GridView albums = grid(start(PathSelectActivity.class));
		assertEquals(Arrays.asList("City (1)"), items(albums));
		assertFalse(((Checkable) albums.getChildAt(0)).isChecked());

		// Showing Beach again restores the earlier choice, so the story is Beach's picture alone.
		click(grid(start(HideFolderManagerActivity.class)), 0);
		assertEquals(Arrays.asList(beach), story());
	}

	@Test
	public void emptyDeviceShowsEmptyPages() {
		// Each picker run with no pictures must show an empty grid and its picker_empty view.
		for (Class<? extends Activity> type : Arrays.asList(PathSelectActivity.class,
				CoverPathSelectActivity.class, HideFolderManagerActivity.class)) {
			ActivityController<? extends Activity> controller = start(type);
			assertEquals(0, grid(controller).getCount());
			assertEquals(View.VISIBLE, controller.get().findViewById(R.id.picker_empty).getVisibility());
		}
	}
}
