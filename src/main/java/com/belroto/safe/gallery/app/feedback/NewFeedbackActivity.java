/*
 * Takes a feedback message and an optional contact, and appends them with the send time to a JSON
 * array kept as one string in the "feedback" preferences. Sending reads the whole array, adds one
 * object and writes the whole array back. The static records method is the one reader of that
 * string, and FeedbackRecordActivity uses it too.
 */
package com.belroto.safe.gallery.app.feedback;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.belroto.safe.gallery.R;
import com.belroto.safe.gallery.core.app.BaseTitleActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes a feedback message and a contact; sending keeps them, with the time, in the app's
 * preferences, where {@link FeedbackRecordActivity} reads them.
 */
public class NewFeedbackActivity extends BaseTitleActivity {
	static final String PREFS = "feedback";
	static final String RECORDS = "records";

	private EditText messageView;
	private EditText contactView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_feedback);
		setTitle(R.string.fb_new_feedback);
		messageView = (EditText) findViewById(R.id.fb_message);
		contactView = (EditText) findViewById(R.id.fb_contact);
		// The activity itself is the listener, because the base activity implements
		// View.OnClickListener.
		findViewById(R.id.fb_send).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// The base class handles the title bar's back button, so that click must reach it before
		// this method returns for any view other than send.
		super.onClick(view);
		if (view.getId() != R.id.fb_send) {
			return;
		}
		String message = messageView.getText().toString().trim();
		// The text is trimmed first, so a message of only spaces counts as empty and nothing is
		// stored.
		if (message.isEmpty()) {
			Toast.makeText(this, R.string.fb_message_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		// Read, append and write back: the stored value is always the complete array, with the
		// oldest record first.
		JSONArray records = records(this);
		try {
			records.put(new JSONObject().put("time", System.currentTimeMillis()).put("message", message)
					.put("contact", contactView.getText().toString().trim()));
		} catch (JSONException e) {
			// A failing put is turned into an unchecked exception, so nothing is stored and no
			// toast is shown.
			throw new IllegalStateException(e);
		}
		// apply writes in the background, so the activity can finish at once.
		getSharedPreferences(PREFS, MODE_PRIVATE).edit().putString(RECORDS, records.toString()).apply();
		Toast.makeText(this, R.string.fb_sent, Toast.LENGTH_SHORT).show();
		finish();
	}

	/** The kept feedback, oldest first. */
	static JSONArray records(Context context) {
		try {
			// With no stored value the default "[]" gives an empty array; a value that can't be
			// parsed also gives an empty array, which the next send then overwrites.
			return new JSONArray(context.getSharedPreferences(PREFS, MODE_PRIVATE).getString(RECORDS, "[]"));
		} catch (JSONException e) {
			return new JSONArray();
		}
	}
}
