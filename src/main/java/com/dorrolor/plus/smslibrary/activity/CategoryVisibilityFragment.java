/*
 * Lists every category from the content provider through a CursorLoader. onActivityCreated sets up
 * an adapter with no cursor, hides the list and starts the loader. onCreateLoader queries
 * CATEGORIES_URI, and onLoadFinished passes the cursor to showCategories, which swaps it into the
 * adapter and reveals the list. onLoaderReset detaches the cursor again.
 */
package com.dorrolor.plus.smslibrary.activity;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.actionbarsherlock.app.SherlockListFragment;
import com.dorrolor.plus.smslibrary.R;
import com.dorrolor.plus.smslibrary.common.AppConstants;
import com.dorrolor.plus.smslibrary.messages.CategoryCursorAdapter;
import com.dorrolor.plus.smslibrary.providers.SMSContentProvider;

public class CategoryVisibilityFragment extends SherlockListFragment implements
		LoaderCallbacks<Cursor> {

	public static final Uri CATEGORIES_URI = Uri
			.parse("content://com.dorrolor.plus.smslibrary.providers.smscontentprovider/all_categories");
	private CategoryCursorAdapter adapter;

	


	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

		showCategories(loader, data);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The adapter starts with a null cursor; rows appear only once showCategories swaps in the
		// loader's result.
		adapter = new CategoryCursorAdapter(getActivity(), R.layout.category_visibility,
				null, SMSContentProvider.categoryTreeProjection, new int[] { R.id.category_name }, 0);

		setListAdapter(adapter);

		setHasOptionsMenu(true);
		// Keeps the list hidden, showing the progress state, until the first load finishes.
		setListShown(false);
		getListView().setOnCreateContextMenuListener(this);
		// A transparent cache color hint lets the activity background show through the rows while
		// scrolling.
		getListView().setCacheColorHint(android.graphics.Color.TRANSPARENT);
		getListView().setDivider(getResources().getDrawable(R.drawable.divider));
		getListView().setDividerHeight(1);
		getLoaderManager().initLoader(AppConstants.LOADER_ID, null, this);

	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {

		// Null projection, selection and sort order ask the provider for all columns and rows in
		// its default order.
		return new CursorLoader(getActivity(), CATEGORIES_URI, null, null,
				null, null);
	}

	public void showCategories(Loader<Cursor> loader, Cursor data) {

		adapter.swapCursor(data);

		// Animates the reveal only when the fragment is resumed; a load that finishes earlier
		// shows the list without animation.
		if (isResumed()) {
			setListShown(true);

		} else {
			setListShownNoAnimation(true);

		}
		// A cursor with zero rows leaves the list empty, so the empty view shows the text "Empty".
		if (data.getCount() == 0) {
			setEmptyText("Empty");
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

		// Swapping in null keeps the adapter from reading a cursor the loader is releasing.
		adapter.swapCursor(null);

	}
}
