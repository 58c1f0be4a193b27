/*
 * Shows a list of SMS categories read from the app's content provider, choosing either all
 * categories or favourites from the static type held by SmsCollectionPlusMainActivity.
 * onActivityCreated sets up the action bar and the adapter, hides the list and starts the loader.
 * The loader callbacks then swap the cursor into the adapter and reveal the list. Tapping a row
 * packs the category id, name and type into arguments and replaces the main content with a
 * messages fragment on the back stack. The options menu launches companion apps by component name,
 * or else shows a yes/no dialog whose Yes button opens a store link.
 */
package com.dorrolor.plus.smslibrary.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.dorrolor.plus.smslibrary.R;
import com.dorrolor.plus.smslibrary.common.AppConstants;
import com.dorrolor.plus.smslibrary.preferences.SmsPreferenceActivity;
import com.dorrolor.plus.smslibrary.providers.SMSContentProvider;
import com.google.analytics.tracking.android.EasyTracker;

public class CategoryListFragment extends SherlockListFragment
		implements LoaderManager.LoaderCallbacks {
	/**
	 * Null until onActivityCreated builds it, and every loader callback dereferences it, so the
	 * loader must not start before it is assigned.
	 */
	com.dorrolor.plus.smslibrary.messages.CategoryListAdapter cursorAdapter;
	public static final Uri CATEGORY_URI = Uri
			.parse("content://com.dorrolor.plus.smslibrary.providers.smscontentprovider/smscategory");
	/**
	 * Same authority and path as CATEGORY_URI with a trailing "fav" segment, which the provider
	 * serves as the favourites subset.
	 */
	public static final Uri FAV_CATEGORY_URI = Uri
			.parse("content://com.dorrolor.plus.smslibrary.providers.smscontentprovider/smscategory/fav");

	@Override
	public void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
		// The loader comes from onCreateLoader, a CursorLoader, so the result is always a Cursor.
		showCursor(loader, (Cursor) data);
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().a(SmsCollectionPlusMainActivity.appContext);
		EasyTracker.b().c("SMSCategory List");

	}

	@Override
	public android.support.v4.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
		android.support.v4.content.CursorLoader cursorLoader;
		Uri uriClick = null;
		// Type 0 queries every category and type 1 queries favourites.
		switch (SmsCollectionPlusMainActivity.type) {
		case 0:
			uriClick = CATEGORY_URI;
			break;
		case 1:
			uriClick = FAV_CATEGORY_URI;
			break;
		}
		// Null projection, selection, arguments and sort order leave the columns and ordering to
		// the provider.
		cursorLoader = new android.support.v4.content.CursorLoader(getActivity(), uriClick,
				null, null, null, null);
		return cursorLoader;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// The current type is saved under the key "msg".
		savedInstanceState.putInt("msg",
				SmsCollectionPlusMainActivity.type);
		super.onSaveInstanceState(savedInstanceState);
	}

	public void showCursor(android.support.v4.content.Loader<Cursor> loader, Cursor data) {
		// The loader owns the cursors, so the cursor that swapCursor hands back is left for the
		// loader to close.
		cursorAdapter.swapCursor(data);
		// The list reveal is animated only once the fragment is resumed; a result that arrives
		// earlier is shown at once.
		if (isResumed()) {
			setListShown(true);
		} else {
			setListShownNoAnimation(true);
		}
		// Replaces the "Loading..!!" placeholder from onActivityCreated when the query returns
		// zero rows.
		if (data.getCount() == 0) {
			setEmptyText("Empty");
		}
	}

	@Override
	public void onLoaderReset(android.support.v4.content.Loader loader) {
		// Drops the adapter's hold on the cursor the loader is about to close.
		cursorAdapter.swapCursor(null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		menuInflater.inflate(R.menu.shortcuts, menu);
		super.onCreateOptionsMenu(menu, menuInflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.success:
			// A missing package leads to an "Install" prompt, while a SecurityException on launch
			// leads to an "Upgrade" prompt with the same store link.
			if (SmsCollectionPlusMainActivity.isPackageInstalled(
					(getResources().getString(R.string.component_scheduler_motivational)))) {
				Intent intent = new Intent(Intent.ACTION_MAIN, null);
				intent.setComponent(new ComponentName(
						getResources().getString(R.string.component_scheduler_motivational), 
						getResources().getString(R.string.component_class_scheduler_motivational)));
				intent.setAction(getResources().getString(R.string.sms_motivational_action));
				intent.addCategory(getResources().getString(R.string.sms_motivational_category));
				// The target activity belongs to another app, so it is started in a new task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					startActivity(intent);
				} catch (SecurityException e) {
					e.printStackTrace();
					showPromptDialog(
							"Motivational Quotes",
							"Upgrade Motivational Quotes!",
							getResources().getString(R.string.market_motivationalquotes));
				}
			} else {
				showPromptDialog(
						"Motivational Quotes",
						"Install Motivational Quotes!",
						getResources().getString(R.string.market_motivationalquotes));
			}
			break;
		case R.id.smsCollection:
			if (SmsCollectionPlusMainActivity.isPackageInstalled(
					(getResources().getString(R.string.component_sms_collection)))) {
				Intent intent = new Intent(Intent.ACTION_MAIN, null);
				intent.setComponent(new ComponentName(
						getResources().getString(R.string.component_sms_collection), 
						getResources().getString(R.string.component_class_smslibrary)));
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					startActivity(intent);
				} catch (SecurityException e) {
					e.printStackTrace();
					showPromptDialog("SMS Collection",
							"Upgrade SMS Collection!",
							getResources().getString(
									R.string.market_smslibrary));
				}
			} else {
				showPromptDialog("SMS Collection",
						"Install SMS Collection!",
						getResources().getString(
								R.string.market_smslibrary));
			}
			break;
		case R.id.settings:
			startActivity(new Intent(getActivity(),
					SmsPreferenceActivity.class));
			break;
		case R.id.rate:
			SmsCollectionPlusMainActivity.gotoMarket(true);
			break;
		default:
			break;
		}
		// Every item, handled or not, still returns the superclass result.
		return super.onOptionsItemSelected(item);
	}

	private void showPromptDialog(String title, String msg, String url) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				getActivity());
		// Yes opens the store URL through MarketLinkClickListener, and No only dismisses the
		// dialog.
		alertDialog
				.setTitle(title)
				.setIcon(
						getResources().getDrawable(R.drawable.sms_scheduler))
				.setMessage(msg)
				.setPositiveButton(R.string.yes, new MarketLinkClickListener(this, url))
				.setNegativeButton(R.string.no, new CancelClickListener(this)).show();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		getSherlockActivity().getSupportActionBar().setTitle(
				getResources().getString(R.string.omg_facts));
		getSherlockActivity().getSupportActionBar().setSubtitle(null);
		getSherlockActivity().getSupportActionBar().setDisplayShowTitleEnabled(
				true);
		getSherlockActivity().getSupportActionBar().setHomeButtonEnabled(false);
		getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(
				false);
		getSherlockActivity().getSupportActionBar().setIcon(
				R.drawable.ic_launcher);
		getSherlockActivity().getSupportActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_STANDARD);
		// This placeholder shows while the list is hidden; showCursor changes it to "Empty" if no
		// rows come back.
		setEmptyText("Loading..!!");
		// Initialize an empty CursorAdapter
		int[] toViews = { R.id.icon, R.id.category_name };

		// The adapter starts with no cursor and gets one from showCursor; the projection's columns
		// are shown through the icon and category name views of each row.
		cursorAdapter = new com.dorrolor.plus.smslibrary.messages.CategoryListAdapter(
				getActivity(), R.layout.category_row, null,
				SMSContentProvider.categoryCountProjection, toViews, 0);
		setListAdapter(cursorAdapter);

		setHasOptionsMenu(true);
		// The list stays hidden behind the progress indicator until the first cursor arrives.
		setListShown(false);
		getListView().setOnCreateContextMenuListener(this);
		// transparent cache color hint for the list background
		getListView().setCacheColorHint(android.graphics.Color.TRANSPARENT);
		getListView().setDivider(
				getResources().getDrawable(R.drawable.divider));
		getListView().setDividerHeight(1);
		// Called last so the adapter exists before any callback. On re-creation, initLoader reuses
		// the existing loader for this id and redelivers its data.
		getLoaderManager().initLoader(AppConstants.CATEGORY_LOADER_ID, null, this);

	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The adapter item at a position is its cursor, already moved to that row.
		Cursor c = (Cursor) l.getItemAtPosition(position);
		int columnIndex = c.getColumnIndex("cat_id");
		// Stays 0 if the move fails, which gives the URI ".../smscategory/0".
		int cat_id = 0;
		if (c.moveToPosition(position)) {
			cat_id = c.getInt(columnIndex);
		}
		// For example, cat_id 7 gives ".../smscategory/7".
		Uri uri = Uri
				.parse("content://com.dorrolor.plus.smslibrary.providers.smscontentprovider/smscategory/"
						+ cat_id);

		// create some arguments to send to the detail fragment
		Bundle args = new Bundle();
		args.putString("uri", uri.toString());
		// The id is read a second time as a string and parsed, so a non-numeric value would throw
		// NumberFormatException.
		args.putInt("cat_id", Integer.parseInt(c.getString(c
				.getColumnIndex("cat_id"))));
		// Both cat_bookmark and cat_name are filled from the same sms_cat_name column.
		args.putString("cat_bookmark", c.getString(c
				.getColumnIndex("sms_cat_name")));
		args.putString("cat_name", c.getString(c
				.getColumnIndex("sms_cat_name")));

		args.putInt("type",
				SmsCollectionPlusMainActivity.type);

		// A different class from this one, the CategoryListFragment of the messages package.
		com.dorrolor.plus.smslibrary.messages.CategoryListFragment categoryList = new com.dorrolor.plus.smslibrary.messages.CategoryListFragment();
		categoryList.setArguments(args);
		FragmentTransaction fragmentTransaction = SmsCollectionPlusMainActivity.fragmentManager
				.beginTransaction();
		// Putting the transaction on the back stack lets Back return to this category list.
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.replace(R.id.content_main_activity, categoryList,
				"QuotesList");
		fragmentTransaction.commit();
	}

}
