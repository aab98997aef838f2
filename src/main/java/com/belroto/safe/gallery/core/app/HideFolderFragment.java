/*
 * Lists albums as a multiple-choice grid, each labelled with its name and picture count, and
 * checks each album against a stored flag. A tap writes the new checked state back for that album.
 * By default the list is every album and the flag is "hidden". Subclasses change the list, row
 * layout and flag through the four protected methods, and onResume and onItemClick call them in
 * that order.
 */
package com.belroto.safe.gallery.core.app;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.belroto.safe.gallery.R;
import com.belroto.safe.gallery.core.util.PictureStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The hidden-folder manager's page: every album, with its picture count and a switch that hides it
 * (a hidden album leaves "/local/show/all"). Subclasses list other albums with another choice.
 */
public class HideFolderFragment extends Fragment implements AdapterView.OnItemClickListener {
	protected GridView grid;
	/**
	 * Kept from the last resume so that a tapped position maps to the same File that was labelled
	 * at that position.
	 */
	private List<File> albums;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.picker_page, container, false);
		grid = (GridView) view.findViewById(R.id.picker_grid);
		grid.setEmptyView(view.findViewById(R.id.picker_empty));
		grid.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Albums and counts are read again on every resume, so changes made elsewhere show when
		// the page returns.
		albums = albums();
		List<String> labels = new ArrayList<>();
		for (File album : albums) {
			// A label reads like "Camera (12)", counting the pictures PictureStore finds in that
			// album.
			labels.add(album.getName() + " (" + PictureStore.pictures(album).size() + ")");
		}
		grid.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		grid.setAdapter(new ArrayAdapter<>(getActivity(), rowLayout(), labels));
		// Checked states are set after the adapter is attached, since the grid needs its items
		// before positions can be checked.
		for (int i = 0; i < albums.size(); i++) {
			grid.setItemChecked(i, isChecked(albums.get(i)));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// In multiple-choice mode the grid toggles the item before calling this listener, so
		// isItemChecked already holds the new state.
		setChecked(albums.get(position), grid.isItemChecked(position));
	}

	protected List<File> albums() {
		return PictureStore.albums();
	}

	protected int rowLayout() {
		return R.layout.hide_folder_row;
	}

	protected boolean isChecked(File album) {
		return PictureStore.isHidden(getActivity(), album);
	}

	protected void setChecked(File album, boolean checked) {
		PictureStore.setHidden(getActivity(), album, checked);
	}
}
