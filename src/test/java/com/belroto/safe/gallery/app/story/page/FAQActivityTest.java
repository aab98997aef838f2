/*
 * Checks that FAQActivity's answer texts quote the button names and that its two feedback entries,
 * new feedback and feedback records, open their screens once the phone-state permission is held.
 * When the permission is missing, each entry requests it with its own request code.
 * onRequestPermissionsResult then uses the grant result either to toast a denial or to open the
 * screen that asked.
 */
package com.belroto.safe.gallery.app.story.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.belroto.safe.gallery.R;
import com.belroto.safe.gallery.app.feedback.FeedbackRecordActivity;
import com.belroto.safe.gallery.app.feedback.NewFeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FAQActivityTest {
	/**
	 * The one permission both feedback entries depend on; it is granted or denied on the
	 * application shadow before the activity is built.
	 */
	private static final String PHONE = Manifest.permission.READ_PHONE_STATE;

	/**
	 * Reads a TextView's current text as a String; a non-TextView id would throw
	 * ClassCastException.
	 */
	private static String text(FAQActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void answersQuoteTheTextsAndEntriesOpenTheirScreensWhenPermitted() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE);
		FAQActivity activity = Robolectric.buildActivity(FAQActivity.class).setup().get();

		// Curly double quotes (U+201C/U+201D) around the button names are expected literally, so
		// straight quotes in the strings would fail these checks.
		assertTrue(text(activity, R.id.answer_4).contains("\u201CTrash\u201D"));
		assertTrue(text(activity, R.id.note_4).contains("\u201CRestore\u201D"));
		assertTrue(text(activity, R.id.answer_5).contains("\u201CRestore\u201D"));
		// The right-hand title view carries the feedback-records label and is also that entry's
		// click target.
		assertEquals("Feedback records", text(activity, R.id.extender_standard_title_rigth_id));

		// With the permission granted, clicks start the screens directly; getNextStartedActivity
		// consumes each intent, so the second assert sees only the second start.
		activity.findViewById(R.id.fb_new_feedback_text_view).performClick();
		assertEquals(NewFeedbackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.extender_standard_title_rigth_id).performClick();
		assertEquals(FeedbackRecordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutThePermissionItIsAskedForThenDenialToastsAndGrantOpens() {
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PHONE);
		FAQActivity activity = Robolectric.buildActivity(FAQActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(activity);

		activity.findViewById(R.id.fb_new_feedback_text_view).performClick();
		// Robolectric records a permission request as a started activity with
		// ACTION_REQUEST_PERMISSIONS, so this click produced a request instead of a screen.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());
		// Request code 1 belongs to the new-feedback entry and 2 to feedback records; the result
		// callback uses the code to decide which screen to open.
		assertEquals(1, shadow.getLastRequestedPermission().requestCode);
		// The result is delivered by hand because Robolectric shows no permission dialog; a denial
		// must toast and start nothing.
		activity.onRequestPermissionsResult(1, new String[]{PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
		assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
		assertNull(shadow.getNextStartedActivity());

		activity.findViewById(R.id.extender_standard_title_rigth_id).performClick();
		assertEquals(2, shadow.getLastRequestedPermission().requestCode);
		// A grant for code 2 opens the feedback records screen, the entry whose click made the
		// request.
		activity.onRequestPermissionsResult(2, new String[]{PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
		assertEquals(FeedbackRecordActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}
}
