/*
 * Shows the subcategories or the favorites of one parent category, chosen by an action-bar
 * drop-down, and opens the messages of a tapped category. onActivityCreated reads cat_id and
 * cat_name from the arguments, sets up the action bar and list, creates the CategoryListAdapter
 * and starts the loader. onCreateLoader builds the query URI from selectedNavIndex and categoryId,
 * and onLoadFinished hands the cursor to the adapter. Changing the drop-down goes through
 * CategoryNavigationListener, which updates selectedNavIndex and restarts the loader under the
 * same id.
 */
package com.dorrolor.plus.smslibrary.messages;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.MenuItem;
import com.dorrolor.plus.smslibrary.R;
import com.dorrolor.plus.smslibrary.activity.SmsCollectionPlusMainActivity;
import com.dorrolor.plus.smslibrary.common.AppConstants;
import com.dorrolor.plus.smslibrary.util.CategoryIcons;
import com.dorrolor.plus.smslibrary.providers.SMSContentProvider;
import com.google.analytics.tracking.android.EasyTracker;

public class CategoryListFragment extends SherlockListFragment implements LoaderCallbacks<Cursor>
{
	/**
	 * Parent-category and favorites queries both take the category id appended as a final path
	 * segment.
	 */
	public static final Uri PARENT_CATEGORY_URI = Uri.parse("content://com.dorrolor.plus.smslibrary.providers.smscontentprovider/smscategory/parent");
	public static final Uri FAVORITES_URI = Uri.parse("content://com.dorrolor.plus.smslibrary.providers.smscontentprovider/smsfav");
	CategoryListAdapter adapter ;
	private int categoryId;
	/**
	 * Drop-down index: 0 queries the parent-category URI and 1 the favorites URI. It is saved
	 * under "msg" and restored in onActivityCreated.
	 */
	int selectedNavIndex =0;

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data)
	{
		showCategories(loader, data);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		EasyTracker.b().c("CategoryInside ParentCat");
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args)
	{
		Uri uri=null;
		
		// For categoryId 12, index 0 gives ".../smscategory/parent/12" and index 1 gives
		// ".../smsfav/12"; any other index leaves uri null.
		switch (selectedNavIndex)
		{
		case 0:
			uri=Uri.parse(PARENT_CATEGORY_URI + "/" + categoryId);
			break;
		case 1:
			uri=Uri.parse(FAVORITES_URI + "/" + categoryId);
			break;

		default:
			break;
		}

		return new CursorLoader(getActivity(), uri, null, null, null, null);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		savedInstanceState.putInt("msg", selectedNavIndex);
		super.onSaveInstanceState(savedInstanceState);
	}

	public void restartLoader()
	{
		// Reusing LOADER_ID with restartLoader drops the current query and runs onCreateLoader
		// again with the current selectedNavIndex.
		getLoaderManager().restartLoader(AppConstants.LOADER_ID, null, this);
	}

	public void showCategories(Loader<Cursor> l, Cursor cursor)
	{
		// The adapter must already exist, so a load result can only be handled after
		// onActivityCreated has built it.
		adapter.swapCursor(cursor);

		// let ListView animate the list (the default behavior)
		if (isResumed())
		{
			setListShown(true);
		}
		else
		{
			setListShownNoAnimation(true);
		}
		// After a load with no rows, the empty text changes from "Loading..!!" to "Empty".
		if(cursor.getCount()==0){
			setEmptyText("Empty");
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader)
	{
		// Detaching the cursor keeps the adapter from reading a cursor the loader is releasing.
		adapter.swapCursor(null);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Retaining the instance keeps fields such as selectedNavIndex across configuration
		// changes.
		setRetainInstance(true);
		// The arguments must carry cat_id and cat_name; categoryId is read before initLoader
		// because onCreateLoader appends it to the URI.
		categoryId = getArguments().getInt("cat_id");
		String catName = getArguments().getString("cat_name");
		setHasOptionsMenu(true);
		getSherlockActivity().getSupportActionBar().setTitle(catName);
		getSherlockActivity().getSupportActionBar().setSubtitle(null);
		getSherlockActivity().getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSherlockActivity().getSupportActionBar().setHomeButtonEnabled(true);
		getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSherlockActivity().getSupportActionBar().setIcon(CategoryIcons.getIconResource(categoryId));
		
		ArrayAdapter<CharSequence> list = ArrayAdapter.createFromResource(getSherlockActivity().getSupportActionBar().getThemedContext(),
				R.array.locations, android.R.layout.simple_spinner_item);
		list.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		CategoryNavigationListener listener=new CategoryNavigationListener(this);
		// Drop-down entries come from R.array.locations, and their order must match the indexes
		// handled in onCreateLoader.
		getSherlockActivity().getSupportActionBar().setListNavigationCallbacks(list, listener);
		getSherlockActivity().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		
				// selectedNavIndex is set before the item is selected. If the bar reports that
				// selection to CategoryNavigationListener, the listener sees no change and does
				// not restart a loader before the adapter below exists.
				if (savedInstanceState != null)
				{
					selectedNavIndex = savedInstanceState.getInt("msg", 0);
					getSherlockActivity().getSupportActionBar().setSelectedNavigationItem(selectedNavIndex);
				}else{
					getSherlockActivity().getSupportActionBar().setSelectedNavigationItem(selectedNavIndex);
					
				}
		
		setEmptyText("Loading..!!");
		// CategoryListAdapter.getView binds rows itself, so this column-to-view mapping does not
		// decide what the rows show.
		adapter = new CategoryListAdapter(getActivity(), R.layout.category_row, null, SMSContentProvider.categoryCountProjection,
				new int[] { R.id.icon, R.id.category_name }, 0);
		setListAdapter(adapter);
		setListShown(false);
		getListView().setOnCreateContextMenuListener(this);
		getListView().setCacheColorHint(android.graphics.Color.TRANSPARENT);
		getListView().setDivider(getResources().getDrawable(R.drawable.divider));
		getListView().setDividerHeight(1);
		// Started last, after the adapter and list are in place, because results go straight to
		// adapter.swapCursor.
		getLoaderManager().initLoader(AppConstants.LOADER_ID, null, this);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case android.R.id.home:
			// Up in the action bar behaves like the Back key.
			getActivity().onBackPressed();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position, long id)
	{
		super.onListItemClick(listView, view, position, id);
		// The item is the adapter's cursor itself, moved to the tapped position before cat_id is
		// read; categoryId stays 0 if the move fails.
		Cursor quoteCursor = (Cursor) listView.getItemAtPosition(position);
		int column_index = quoteCursor.getColumnIndex("cat_id");
		int categoryId = 0;
		if (quoteCursor.moveToPosition(position))
		{
			categoryId = quoteCursor.getInt(column_index);
		}
		// Ids 371 to 380 inclusive go to launchAppOrDialog with the category name instead of
		// opening a message list; e.g. 375 is handed off, while 370 and 381 open the list.
		if (categoryId > 370 && categoryId <= 380){
			SmsCollectionPlusMainActivity.launchAppOrDialog(categoryId,quoteCursor.getString(quoteCursor.getColumnIndex("sms_cat_name")));			
		}else{
		String uriStringWithCategory = "content://com.dorrolor.plus.smslibrary.providers.smscontentprovider/smscategory/" + categoryId;
        Uri uri = Uri.parse(uriStringWithCategory);
		Bundle args = new Bundle();
		args.putString("uri", uri.toString());
		args.putInt("cat_id", Integer.parseInt(quoteCursor.getString(quoteCursor.getColumnIndex("cat_id"))));
		args.putString("cat_bookmark", quoteCursor.getString(quoteCursor.getColumnIndex("sms_cat_name")));
		args.putString("cat_name", quoteCursor.getString(quoteCursor.getColumnIndex("sms_cat_name")));
		// type carries the current drop-down index, 0 or 1 in onCreateLoader's terms.
		args.putInt("type", selectedNavIndex);
		QuotesListFragment messagesFragment = new QuotesListFragment();
		messagesFragment.setArguments(args);
		FragmentTransaction transaction = getSherlockActivity().getSupportFragmentManager().beginTransaction();
		transaction.addToBackStack(null);
		// Replacing the main content with a back-stack entry lets Back return to this list.
		transaction.replace(R.id.content_main_activity, messagesFragment, "QuotesList").commit();
		}
	}
}
