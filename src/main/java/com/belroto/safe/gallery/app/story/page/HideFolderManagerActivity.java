/*
 * Hosts HideFolderFragment, started with no page arguments, unlike the picker screens that pass a
 * media path. Each resume records whether the page manager holds pages before super.onResume. It
 * then reports the resume and a hide-folder event to StatService. The event name is resolved from
 * a string resource once and cached in a static field.
 */
package com.belroto.safe.gallery.app.story.page;

import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.belroto.safe.gallery.R;
import com.belroto.safe.gallery.core.app.BasePageActivity;
import com.belroto.safe.gallery.core.app.HideFolderFragment;
import com.belroto.safe.gallery.core.util.EmptyStateHelper;
import com.belroto.safe.gallery.core.util.StatEventNames;

public class HideFolderManagerActivity extends BasePageActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hide_folder_manager_activity_layout);
		
		getPageManager().startPage(HideFolderFragment.class, null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		EmptyStateHelper.setHasPage(getPageManager().pages.size() > 0);
		super.onResume();
		StatService.onResume(this);
		if(StatEventNames.hideFolderEventName==null){
			StatEventNames.hideFolderEventName = StatEventNames.getEventName(R.string.youju_hide_folder_manager);
		}
		StatService.onEvent(this,StatEventNames.hideFolderEventName,StatEventNames.hideFolderEventName);
	}
	
}
