/*
 * Shows frequently asked questions and two entry points into feedback: a new-feedback text view
 * and the title's right-hand record button. Three answer texts are filled with display strings
 * built by CipherTextHelper. Each feedback action needs READ_PHONE_STATE. If it is missing, the
 * click requests it with request code 1 for new feedback or 2 for the record list.
 * onRequestPermissionsResult maps the code back to the same action, or to a failure toast.
 */
package com.belroto.safe.gallery.app.story.page;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.gionee.feedback.FeedbackInitializer;
import com.belroto.safe.gallery.R;
import com.belroto.safe.gallery.app.feedback.FeedbackRecordActivity;
import com.belroto.safe.gallery.app.feedback.NewFeedbackActivity;
import com.belroto.safe.gallery.core.app.BaseClickActivity;
import com.belroto.safe.gallery.core.util.PermissionUtil;
import com.belroto.safe.gallery.plugin.cipher.helper.CipherTextHelper;

public class FAQActivity extends BaseClickActivity {
	private TextView answerFour, answerFive, noteFour;

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.fb_new_feedback_text_view:
			// With the permission already held the screen opens at once; otherwise it opens only
			// after the grant arrives in onRequestPermissionsResult.
			if (PermissionUtil.hasPhonePermission()) {
				openNewFeedback();
			} else {
				ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_PHONE_STATE"}, 1);
			}
			break;
		case R.id.extender_standard_title_rigth_id:
			if (PermissionUtil.hasPhonePermission()) {
				openRecordActivity();
			} else {
				ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_PHONE_STATE"}, 2);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleLayoutId = R.layout.extended_standard_ly_rigth_textview;
		setContentLayout(R.layout.faq_layout);

		TextView recordButton = (TextView) findViewById(R.id.extender_standard_title_rigth_id);
		recordButton.setOnClickListener(this);
		recordButton.setText(R.string.fb_feedback_record_activity_title);

		setTitle(R.string.common_problems);
		answerFour = (TextView) findViewById(R.id.answer_4);
		noteFour = (TextView) findViewById(R.id.note_4);
		answerFive = (TextView) findViewById(R.id.answer_5);

		// Answer 4 takes the primary text, while note 4 and answer 5 take the secondary text; each
		// is passed through formatForDisplay and then substituted into its string resource's
		// format argument.
		String answer_4 = getString(R.string.faq_answer_4,
				CipherTextHelper.formatForDisplay(this, CipherTextHelper.primaryText.toString()));
		answerFour.setText(answer_4);

		String note_4 = getString(R.string.faq_note_4,
				CipherTextHelper.formatForDisplay(this, CipherTextHelper.secondaryText.toString()));
		noteFour.setText(note_4);

		String answer_5 = getString(R.string.faq_answer_5,
				CipherTextHelper.formatForDisplay(this, CipherTextHelper.secondaryText.toString()));
		answerFive.setText(answer_5);

		findViewById(R.id.fb_new_feedback_text_view).setOnClickListener(this);
	}

	/**
	 * The feedback library is initialized before every launch. NEW_TASK with CLEAR_TOP means an
	 * instance already in the task is brought forward with the activities above it cleared, rather
	 * than stacked again.
	 */
	private void openNewFeedback() {
		FeedbackInitializer.init(this);
		Intent intent = new Intent(this, NewFeedbackActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	private void openRecordActivity() {
		FeedbackInitializer.init(this);
		Intent intent = new Intent(this, FeedbackRecordActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The codes match those used in onClick. An empty grantResults array, which Android
		// delivers when the request is interrupted, counts as a denial and shows the failure
		// toast.
		switch (requestCode) {
		case 1:
			if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				openNewFeedback();
			} else {
				showAuthFailed();
			}

			break;
		case 2:
			if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				openRecordActivity();
			} else {
				showAuthFailed();
			}

			break;
		}
	}

	/**
	 * Shared by both denial branches so either feedback action reports a refused permission the
	 * same way.
	 */
	private void showAuthFailed() {
		Toast.makeText(this, R.string.authorization_failed, Toast.LENGTH_SHORT).show();
	}
}
