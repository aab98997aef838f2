package com.belroto.safe.gallery.app.story.page;

import com.belroto.safe.gallery.core.app.HideFolderFragment;
import com.belroto.safe.gallery.core.util.PictureStore;

import java.io.File;
import java.util.List;

/**
 * Album select's page: the shown albums ("/local/show/all") with their picture counts; the
 * checked ones feed the story (all of them while none is checked).
 */
public class AlbumPickerFragment extends HideFolderFragment {
	@Override
	protected List<File> albums() {
		return PictureStore.shownAlbums(getActivity());
	}

	@Override
	protected int rowLayout() {
		return android.R.layout.simple_list_item_multiple_choice;
	}

	@Override
	protected boolean isChecked(File album) {
		return PictureStore.isChosen(getActivity(), album);
	}

	@Override
	protected void setChecked(File album, boolean checked) {
		PictureStore.setChosen(getActivity(), album, checked);
	}
}
