/*
 * Lists the trashed pictures from TrashMaintenance with a thumbnail, the path each came from and
 * the time it was trashed. Each row has restore and delete buttons, and each button carries its
 * entry as a tag. The list is rebuilt from scratch on resume and after each button press, so it
 * always matches what TrashMaintenance reports.
 */
package com.belroto.safe.gallery.app.trash.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belroto.safe.gallery.R;
import com.belroto.safe.gallery.app.home.HomePage;
import com.belroto.safe.gallery.app.trash.util.TrashMaintenance;
import com.belroto.safe.gallery.core.app.BaseTitleActivity;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

/** The trashed pictures, newest first, each with restore and delete. */
public class TrashActivity extends BaseTitleActivity {
	private ViewGroup list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.trash_layout);
		setTitle(R.string.trash_title);
		list = (ViewGroup) findViewById(R.id.trash_list);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilding on resume also shows pictures trashed from the home page while this screen
		// was away.
		show();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view.getId() == R.id.trash_item_restore) {
			// The tag is the entry the row was built from, so the button acts on that exact
			// trashed file.
			TrashMaintenance.restore((TrashMaintenance.Entry) view.getTag());
			show();
		} else if (view.getId() == R.id.trash_item_delete) {
			TrashMaintenance.delete((TrashMaintenance.Entry) view.getTag());
			show();
		}
	}

	private void show() {
		// the first child is the empty-state text
		list.removeViews(1, list.getChildCount() - 1);
		List<TrashMaintenance.Entry> entries = TrashMaintenance.list();
		list.getChildAt(0).setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
		for (TrashMaintenance.Entry entry : entries) {
			View item = getLayoutInflater().inflate(R.layout.trash_item, list, false);
			ImageView image = (ImageView) item.findViewById(R.id.trash_item_image);
			// The thumbnail is decoded for the image's width as set in the trash_item layout, so
			// that layout has to give the image a fixed pixel width.
			image.setImageBitmap(HomePage.thumbnail(entry.file, image.getLayoutParams().width));
			((TextView) item.findViewById(R.id.trash_item_text)).setText(getString(R.string.trash_item,
					entry.from.getPath(), DateFormat.getDateTimeInstance().format(new Date(entry.time))));
			// Restore and delete carry the same entry, and onClick tells them apart by view id.
			item.findViewById(R.id.trash_item_restore).setTag(entry);
			item.findViewById(R.id.trash_item_restore).setOnClickListener(this);
			item.findViewById(R.id.trash_item_delete).setTag(entry);
			item.findViewById(R.id.trash_item_delete).setOnClickListener(this);
			list.addView(item);
		}
	}
}
