package com.belroto.safe.gallery.core.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belroto.safe.gallery.R;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * The apps listed in an asset, laid out in rows of {@link #COLUMNS} items that share the width;
 * each shows whether it is installed, and a tap opens it or its market page.
 */
public class LoadAppLayout extends LinearLayout implements View.OnClickListener {
	private static final int COLUMNS = 4;

	public ArrayList<App> apps;
	public Activity activity;

	/** An app of the list: its name and package. */
	public static final class App {
		public final String name;
		public final String packageName;

		App(String name, String packageName) {
			this.name = name;
			this.packageName = packageName;
		}
	}

	public LoadAppLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/** The apps of an asset of <app name="…" package="…"/> elements; empty when it can't be read. */
	public ArrayList<App> parseApps(String assetName) {
		ArrayList<App> list = new ArrayList<>();
		try (InputStream in = getContext().getAssets().open(assetName)) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "utf-8");
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "app".equals(parser.getName())) {
					list.add(new App(parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "package")));
				}
			}
		} catch (Exception e) {
			Log.w("LoadAppLayout", "can't read " + assetName, e);
		}
		return list;
	}

	/** Lays out one item per app; needs the layout's width. */
	public void buildItems() {
		removeAllViews();
		LinearLayout row = null;
		for (int i = 0; i < apps.size(); i++) {
			if (i % COLUMNS == 0) {
				row = new LinearLayout(getContext());
				addView(row);
			}
			TextView item = new TextView(getContext());
			item.setGravity(Gravity.CENTER);
			item.setPadding(0, 16, 0, 16);
			item.setTag(apps.get(i));
			item.setOnClickListener(this);
			row.addView(item, new LayoutParams(getWidth() / COLUMNS, LayoutParams.WRAP_CONTENT));
		}
	}

	/** Shows for each item whether its app is installed now. */
	public void refresh() {
		for (int r = 0; r < getChildCount(); r++) {
			LinearLayout row = (LinearLayout) getChildAt(r);
			for (int i = 0; i < row.getChildCount(); i++) {
				TextView item = (TextView) row.getChildAt(i);
				App app = (App) item.getTag();
				int state = launchIntent(app) != null ? R.string.app_installed : R.string.app_not_installed;
				item.setText(app.name + "\n" + getContext().getString(state));
			}
		}
	}

	@Override
	public void onClick(View view) {
		App app = (App) view.getTag();
		Intent intent = launchIntent(app);
		if (intent == null) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.packageName));
		}
		activity.startActivity(intent);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The width is known only now: build (or re-build for a new width) once this layout pass is over.
		if (apps != null && w != oldw) {
			post(new Runnable() {
				@Override
				public void run() {
					buildItems();
					refresh();
				}
			});
		}
	}

	private Intent launchIntent(App app) {
		return getContext().getPackageManager().getLaunchIntentForPackage(app.packageName);
	}
}
