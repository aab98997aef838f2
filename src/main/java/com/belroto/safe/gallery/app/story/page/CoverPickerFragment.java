/*
 * Shows the pictures under the "media-path" argument as a three-column grid of square thumbnails,
 * with the stored cover framed in blue. The adapter is rebuilt on every resume from a new
 * PictureStore listing. A tap stores the tapped picture as the cover and redraws the grid so the
 * frame moves.
 */
package com.belroto.safe.gallery.app.story.page;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.belroto.safe.gallery.R;
import com.belroto.safe.gallery.app.home.HomePage;
import com.belroto.safe.gallery.core.util.PictureStore;

import java.io.File;

/**
 * Cover select's page: the pictures of its media path as a grid; the one picked becomes the cover
 * that leads the story, and is framed.
 */
public class CoverPickerFragment extends Fragment implements AdapterView.OnItemClickListener {
	private GridView grid;
	private ArrayAdapter<File> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.picker_page, container, false);
		grid = (GridView) view.findViewById(R.id.picker_grid);
		grid.setNumColumns(3);
		grid.setEmptyView(view.findViewById(R.id.picker_empty));
		grid.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The row resource id is 0 because getView builds every cell itself, so the adapter never
		// inflates a layout.
		adapter = new ArrayAdapter<File>(getActivity(), 0,
				PictureStore.list(getActivity(), getArguments().getString("media-path"))) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView image = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
				// Cells are a third of the screen width: 1080 px gives 360 px squares, which also
				// serve as the thumbnail decode size.
				int size = getContext().getResources().getDisplayMetrics().widthPixels / 3;
				image.setLayoutParams(new AbsListView.LayoutParams(size, size));
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				File picture = getItem(position);
				// With the padding and cropToPadding, the image stays inside an 8 px border, so
				// the background colour shows only as a frame.
				image.setPadding(8, 8, 8, 8);
				image.setCropToPadding(true);
				// Each cell asks PictureStore for the cover again, so after setCover a redraw is
				// enough to move the frame; any other cell gets colour 0, which shows no frame.
				image.setBackgroundColor(picture.equals(PictureStore.getCover(getContext())) ? 0xFF1E88E5 : 0);
				image.setImageBitmap(HomePage.thumbnail(picture, size));
				return image;
			}
		};
		grid.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cover is stored first, then notifyDataSetChanged makes every visible cell repaint
		// against the new cover.
		PictureStore.setCover(getActivity(), adapter.getItem(position));
		adapter.notifyDataSetChanged();
	}
}
