/*
 * Shows the story's pictures, found by PictureStore from the "media-path" argument, as a grid of
 * cropped thumbnails. The pictures list is the adapter's only data, and reload refills it and
 * redraws the grid on every resume and after each long press. A long press moves that picture to
 * the trash. The static thumbnail helper decodes a down-sampled bitmap and is also used by the
 * cover picker and the trash screen.
 */
package com.belroto.safe.gallery.app.home;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.belroto.safe.gallery.R;
import com.belroto.safe.gallery.app.story.page.SettingActivity;
import com.belroto.safe.gallery.app.trash.util.TrashMaintenance;
import com.belroto.safe.gallery.core.util.PictureStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The home page: the pictures of its "media-path" argument (the story), reloaded on every resume,
 * in a grid; an empty state while there are none.
 */
public class HomePage extends Fragment {
	/**
	 * The adapter reads this list directly, so any change to it must be followed by
	 * notifyDataSetChanged.
	 */
	public final List<File> pictures = new ArrayList<>();
	public GridView grid;

	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return pictures.size();
		}

		@Override
		public Object getItem(int position) {
			return pictures.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView view = (ImageView) convertView;
			// Each cell is 110 dp tall in pixels: at a density of 2.0 that is 220 px, which is
			// also the size the thumbnail is decoded for.
			int size = (int) (110 * parent.getResources().getDisplayMetrics().density);
			if (view == null) {
				view = new ImageView(parent.getContext());
				view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
				view.setBackgroundColor(0xFFB0BEC5);
			}
			// The bitmap is decoded again each time a cell is bound, including for a recycled
			// view.
			view.setImageBitmap(thumbnail(pictures.get(position), size));
			return view;
		}
	};

	public static Bitmap thumbnail(File file, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		// The sample factor is the shorter side divided by the target size: a 4000x3000 picture at
		// 220 gives 3000/220 = 13, which BitmapFactory rounds down to a power of two, 8. When the
		// picture is smaller than the size the quotient is 0, and max keeps it at 1.
		options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / size);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_page, container, false);
		grid = (GridView) view.findViewById(R.id.home_grid);
		// The grid shows the home_empty view whenever the adapter has no items.
		grid.setEmptyView(view.findViewById(R.id.home_empty));
		grid.setAdapter(adapter);
		view.findViewById(R.id.home_settings).setOnClickListener(v -> startActivity(new Intent(getActivity(), SettingActivity.class)));
		grid.setOnItemLongClickListener((parent, item, position, id) -> {
			// The pictures list is reloaded afterwards, so the grid shows whatever is left in the
			// folder, whether or not the move worked.
			TrashMaintenance.moveToTrash(pictures.get(position), System.currentTimeMillis());
			reload();
			return true;
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		reload();
	}

	public void reload() {
		pictures.clear();
		// getArguments must hold "media-path", set through PageArguments when the page is started.
		pictures.addAll(PictureStore.list(getActivity(), getArguments().getString("media-path")));
		adapter.notifyDataSetChanged();
	}
}
