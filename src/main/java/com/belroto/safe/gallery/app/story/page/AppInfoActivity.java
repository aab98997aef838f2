/*
 * Shows the app's version name and a set of apps parsed from "life_app.xml" under a titled layout.
 * onCreate reads the version and hands the parsed list and this activity to the LoadAppLayout. It
 * builds and refreshes the items only if the container already has a width. onResume refreshes the
 * container again each time, and both resume and pause report to StatService.
 */
package com.belroto.safe.gallery.app.story.page;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.belroto.safe.gallery.R;
import com.belroto.safe.gallery.core.app.BaseTitleActivity;
import com.belroto.safe.gallery.core.ui.LoadAppLayout;

import java.util.ArrayList;

public class AppInfoActivity extends BaseTitleActivity {
	private TextView versionView;
	private LoadAppLayout loadContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentLayout(R.layout.app_info);
		setTitle(R.string.setting_info_app_content);

		// load version.
		versionView = (TextView) findViewById(R.id.app_info_version);
		loadContainer = (LoadAppLayout) findViewById(R.id.app_info_load_container);

		// Stays a single space when the package lookup throws, so the label still shows the
		// version prefix.
		String versionName = " ";
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = info.versionName;
		} catch (Exception e) {
		}

		String preText = getString(R.string.info_version);
		String text = preText + versionName;
		versionView.setText(text);

		// A null or empty list stops creation with a RuntimeException, so the asset must list at
		// least one app.
		ArrayList list = loadContainer.parseApps("life_app.xml");
		if (list == null || list.size() == 0) {
			throw new RuntimeException();
		}
		loadContainer.apps = list;
		loadContainer.activity = this;
		// items can only be laid out once the container has been measured
		if (loadContainer.getWidth() != 0) {
			loadContainer.buildItems();
			loadContainer.refresh();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadContainer.refresh();
		StatService.onResume(this);
	}

}
