/*
 * Hosts an AlbumPickerFragment that browses "/local/show/all", passed under the "media-path" key.
 * On resume it records whether the page manager holds any page before super.onResume, then reports
 * the resume and an add-to-album event to StatService.
 */
package com.belroto.safe.gallery.app.story.page;

import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.belroto.safe.gallery.R;
import com.belroto.safe.gallery.core.app.BasePageActivity;
import com.belroto.safe.gallery.core.app.PageArguments;
import com.belroto.safe.gallery.core.util.EmptyStateHelper;
import com.belroto.safe.gallery.core.util.StatEventNames;

public class PathSelectActivity extends BasePageActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layout);

		Bundle data = new Bundle();
		data.putString("media-path", "/local/show/all");
		PageArguments pageArguments = new PageArguments(data);
		getPageManager().startPage(AlbumPickerFragment.class, pageArguments);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		int size = getPageManager().pages.size();
		EmptyStateHelper.setHasPage(size > 0);

		super.onResume();
		StatService.onResume(this);
		// The name comes from a string resource on first use and stays cached in a static field;
		// it serves as both event id and label.
		if (StatEventNames.addToAlbumEventName == null) {
			StatEventNames.addToAlbumEventName = StatEventNames.getEventName(R.string.youju_add_picture_to_album);
		}
		StatService.onEvent(this, StatEventNames.addToAlbumEventName, StatEventNames.addToAlbumEventName);
	}

}
