/*
 * Checks the feedback flow through the FAQ screen, building NewFeedbackActivity and
 * FeedbackRecordActivity from the intents that FAQ entries start. send fills the message and
 * contact fields and presses send. The test checks that a blank message is refused with a toast
 * while the activity stays open, and that a real message finishes the activity with a thank-you
 * toast. It also checks that the record list shows the two kept messages, newest first.
 */
package com.belroto.safe.gallery.app.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belroto.safe.gallery.R;
import com.belroto.safe.gallery.app.story.page.FAQActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
	/**
	 * Returns the intent FAQActivity starts when the entry with this id is clicked, so each screen
	 * is opened the way the app opens it.
	 */
	private static Intent opened(int entryId) {
		FAQActivity faq = Robolectric.buildActivity(FAQActivity.class).setup().get();
		faq.findViewById(entryId).performClick();
		return shadowOf(faq).getNextStartedActivity();
	}

	private static NewFeedbackActivity send(String message, String contact) {
		NewFeedbackActivity activity = Robolectric.buildActivity(NewFeedbackActivity.class, opened(R.id.fb_new_feedback_text_view)).setup().get();
		((EditText) activity.findViewById(R.id.fb_message)).setText(message);
		((EditText) activity.findViewById(R.id.fb_contact)).setText(contact);
		activity.findViewById(R.id.fb_send).performClick();
		return activity;
	}

	@Test
	public void sentFeedbackIsKeptAndListedNewestFirstAndAnEmptyMessageIsRefused() {
		// The permission is granted before any send, so the feedback screens run with phone-state
		// access.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);

		// A message of two spaces counts as empty, so the check applies to the trimmed message.
		NewFeedbackActivity empty = send("  ", "me@example.org");
		assertFalse(empty.isFinishing());
		assertEquals("Please write a message first", ShadowToast.getTextOfLatestToast());
		assertTrue(send("Pictures load slowly", "me@example.org").isFinishing());
		assertEquals("Thank you, your feedback is kept", ShadowToast.getTextOfLatestToast());
		// A third kept message with an empty contact, whose record text ends in a line break where
		// the contact would be.
		send("The cover is lost", "");

		FeedbackRecordActivity records = Robolectric.buildActivity(FeedbackRecordActivity.class, opened(R.id.extender_standard_title_rigth_id)).setup().get();
		ViewGroup list = (ViewGroup) records.findViewById(R.id.fb_record_list);
		// Two messages were kept, and of the three children the test reads the records at index 1
		// (newest) and index 2 (oldest).
		assertEquals(3, list.getChildCount());
		String newest = ((TextView) list.getChildAt(1)).getText().toString();
		String oldest = ((TextView) list.getChildAt(2)).getText().toString();
		// A record's text ends with the message followed by the contact on its own line, and that
		// line is empty for the message sent without a contact.
		assertTrue(newest, newest.endsWith("\nThe cover is lost\n"));
		assertTrue(oldest, oldest.endsWith("\nPictures load slowly\nme@example.org"));
	}
}
