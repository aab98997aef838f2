package com.belroto.safe.gallery.core.app;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belroto.safe.gallery.R;
import com.belroto.safe.gallery.app.story.settings.RotateSettingsStore;

/**
 * An activity with a title bar (layout titleLayoutId, holding R.id.title_back and R.id.title_text)
 * above the content set by setContentLayout; setTitle shows in the bar, the back button finishes.
 */
public class BaseClickActivity extends Activity implements View.OnClickListener {
	public int titleLayoutId = R.layout.title_bar;

	public void setContentLayout(int layoutResId) {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		getLayoutInflater().inflate(titleLayoutId, root);
		getLayoutInflater().inflate(layoutResId, root);
		setContentView(root);
		findViewById(R.id.title_back).setOnClickListener(this);
		onTitleChanged(getTitle(), 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		RotateSettingsStore.applyTo(this);
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		TextView titleView = (TextView) findViewById(R.id.title_text);
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.title_back) {
			finish();
		}
	}
}
