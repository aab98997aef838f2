/*
 * Lists the feedback kept by NewFeedbackActivity, one text line per record. It reads the whole
 * stored array once in onCreate, shows the empty-state view only when the array has no records,
 * and adds each record's time, message and contact to the list view. A record sent while this
 * screen is open shows only after the screen is recreated.
 */
package com.belroto.safe.gallery.app.feedback;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belroto.safe.gallery.R;
import com.belroto.safe.gallery.core.app.BaseTitleActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.DateFormat;
import java.util.Date;

/** The feedback sent from {@link NewFeedbackActivity}, newest first. */
public class FeedbackRecordActivity extends BaseTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.feedback_record);
		setTitle(R.string.fb_feedback_record_activity_title);
		ViewGroup list = (ViewGroup) findViewById(R.id.fb_record_list);
		JSONArray records = NewFeedbackActivity.records(this);
		findViewById(R.id.fb_no_records).setVisibility(records.length() == 0 ? View.VISIBLE : View.GONE);
		// Records are appended at the end when sent, so walking the array from its last index to 0
		// puts the newest on top.
		for (int i = records.length() - 1; i >= 0; i--) {
			JSONObject record = records.optJSONObject(i);
			TextView item = new TextView(this);
			item.setPadding(0, 16, 0, 16);
			// optLong gives 0 for a missing "time", which formats as the start of the epoch rather
			// than failing.
			item.setText(getString(R.string.fb_record_item,
					DateFormat.getDateTimeInstance().format(new Date(record.optLong("time"))),
					record.optString("message"), record.optString("contact")));
			list.addView(item);
		}
	}
}
