/*
 * Lists the messages of one category, loaded by a CursorLoader from a content URI built from the
 * fragment arguments. onActivityCreated calls initFromArguments to set the URI, ids and
 * navigationType before initLoader, because onCreateLoader reads them. onLoadFinished passes the
 * cursor to showQuotes, which fills the adapter and keeps the cursor for ItemClickListener. Row
 * clicks open a MessageFragment. Menu items go back, launch a separate scheduler app or offer its
 * store page, or open the rating page.
 */
package com.dorrolor.plus.smslibrary.messages;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.dorrolor.plus.smslibrary.R;
import com.dorrolor.plus.smslibrary.common.AppConstants;
import com.dorrolor.plus.smslibrary.util.CategoryIcons;
import com.dorrolor.plus.smslibrary.providers.SMSContentProvider;
import com.google.analytics.tracking.android.EasyTracker;

public class QuotesListFragment extends SherlockListFragment implements
		LoaderCallbacks {

	/**
	 * Static, so every instance and ItemClickListener share the id most recently parsed by
	 * initFromArguments.
	 */
	static int uriCategoryId = 0;

	private int navigationType = 0;
	String categoryName;
	private int categoryId = 0;

	/**
	 * Overwritten by each initFromArguments call with the category URI plus "/limit/0".
	 */
	public static Uri smsCategoryUri = Uri
			.parse("content://com.dorrolor.plus.smslibrary.providers.smscontentprovider/smscategory");

	public static Uri categoryUri;
	QuotesInCategoryAdapter adapter;
	public static String emptyText = "";
	/**
	 * Latest cursor delivered by the loader. ItemClickListener moves it to the clicked position.
	 */
	Cursor cursor;
	private int type;

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.b().c("QuotesInside Cat");
	}

	@Override
	public void onLoaderReset(Loader loader) {
		adapter.swapCursor(null);
	}

	@Override
	public void onLoadFinished(Loader loader,
			Object data) {
		showQuotes(loader, (Cursor) data);
	}

	@Override
	public Loader<Cursor> onCreateLoader(
			int id, Bundle args) {
		Loader<Cursor> appLoader = null;

		// navigationType 1 restricts the query to bookmarked rows of this category. Any value
		// other than 0 or 1 is reset to 0 and loads the whole category.
		switch (navigationType) {
			case 0:
				appLoader = new CursorLoader(getActivity(), smsCategoryUri,
						null, null, null, null);
				break;
			case 1:
				// Bookmarked quotes of the current category only
				String where = "bookmark=1 and cat_id = " + categoryId;
				appLoader = new CursorLoader(getActivity(), smsCategoryUri,
						null, where, null, null);
				break;

			default:
				navigationType = 0;
				appLoader = new CursorLoader(getActivity(), smsCategoryUri,
						null, null, null, null);
				break;
		}
		return appLoader;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// "msg" is read back on restore by initFromArguments and onActivityCreated.
		outState.putInt("msg", navigationType);
		outState.putInt("cat", categoryId);
		super.onSaveInstanceState(outState);
	}

	public void showQuotes(Loader<Cursor> loader,
						   Cursor c) {
		adapter.swapCursor(c);
		cursor = c;
		// The list should now be shown.
		if (isResumed()) {
			setListShown(true);
		} else {
			setListShownNoAnimation(true);
		}
		// Replaces the "Loading..!!" text set in onActivityCreated when the query returns no rows.
		if (c.getCount() == 0) {
			setEmptyText("Empty");
		}
	}

	private View.OnClickListener itemClickListener = new ItemClickListener(this);

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.shortcuts, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Reports false only when the package manager throws NameNotFoundException for the name.
	 */
	public boolean isPackageInstalled(String packageName) {
		android.content.pm.PackageManager pm = getActivity().getPackageManager();
		boolean installed = true;
		try {
			pm.getPackageInfo(packageName,
					android.content.pm.PackageManager.GET_ACTIVITIES);
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

			case android.R.id.home:
				getActivity().onBackPressed();
			break;
			case R.id.success:
				// Starts an explicit component of the other app with its own action and category.
				// FLAG_ACTIVITY_NEW_TASK puts it in a new task.
				if (isPackageInstalled(getString(R.string.component_scheduler_motivational))) {
					Intent scheduler = new Intent(Intent.ACTION_MAIN, null);
					scheduler.setComponent(new ComponentName(getString(R.string.component_scheduler_motivational),
							getString(R.string.component_class_scheduler_motivational)));
					scheduler.setAction(getString(R.string.sms_motivational_action));
					scheduler.addCategory(getString(R.string.sms_motivational_category));
					scheduler.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						startActivity(scheduler);
					} catch (SecurityException e) {
						e.printStackTrace();
						showConfirmDialog("Motivational Quotes",
								"Upgrade Motivational Quotes!",
								getString(R.string.market_motivationalquotes));
					}
				} else
					showConfirmDialog("Motivational Quotes",
							"Install Motivational Quotes!",
							getString(R.string.market_motivationalquotes));
				break;
			case R.id.rate:
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=com.dorrolor.plus.smslibrary.plus"));
				startActivity(intent);
				break;
			default:
				break;
		}
		// The superclass result is returned even for items handled above.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Yes opens the url through OpenUrlClickListener. No is handled by DismissClickListener.
	 */
	private void showConfirmDialog(String title, String message, String url) {
		new AlertDialog.Builder(getActivity())
				.setTitle(title)
				.setIcon(getResources().getDrawable(R.drawable.sms_scheduler))
				.setMessage(message)
				.setPositiveButton(R.string.yes,
						new OpenUrlClickListener(this, url))
				.setNegativeButton(R.string.no, new DismissClickListener(this))
				.show();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		getSherlockActivity().getSupportActionBar().setTitle(
				getString(R.string.omg_facts));
		// Must run before initLoader below, since it sets smsCategoryUri and navigationType, which
		// onCreateLoader reads. The arguments must contain "uri".
		initFromArguments(getArguments(), savedInstanceState);
		getSherlockActivity().getSupportActionBar().setSubtitle(null);
		getSherlockActivity().getSupportActionBar()
				.setDisplayShowTitleEnabled(true);
		getSherlockActivity().getSupportActionBar().setHomeButtonEnabled(true);
		getSherlockActivity().getSupportActionBar()
				.setDisplayHomeAsUpEnabled(true);

		// On restore, navigationType is taken again from the saved "msg" value, defaulting to 0.
		if (savedInstanceState != null) {
			navigationType = savedInstanceState.getInt("msg", 0);
		}
		getSherlockActivity().getSupportActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_STANDARD);
		setEmptyText("Loading..!!");
		int viewIds[] = { R.id.icon, R.id.category_name };

		// The adapter starts with a null cursor. showQuotes swaps in the loaded one.
		adapter = new QuotesInCategoryAdapter(getActivity(),
				R.layout.quotes_in_category_row, null,
				SMSContentProvider.bodyProjection, viewIds, 0);
		setListAdapter(adapter);

		// Start out with a progress indicator.
		setListShown(false);

		getListView().setOnCreateContextMenuListener(this);
		getListView().setCacheColorHint(android.graphics.Color.TRANSPARENT);
		getListView().setDivider(getResources().getDrawable(R.drawable.divider));
		getListView().setDividerHeight(1);
		getLoaderManager().initLoader(AppConstants.QUOTES_LOADER_ID, null, this);
	}

	private void initFromArguments(Bundle arg, Bundle saved) {

		type = arg.getInt("type");
		categoryName = arg.getString("cat_name");
		// For "uri" …/smscategory/3, smsCategoryUri becomes …/smscategory/3/limit/0. Its path
		// segments are [smscategory, 3, limit, 0], so get(1) gives uriCategoryId 3. A non-numeric
		// segment makes parseInt throw NumberFormatException.
		categoryUri = Uri.parse(arg.getString("uri"));
		smsCategoryUri = Uri.parse(categoryUri.toString() + "/limit/0");
		uriCategoryId = Integer.parseInt(smsCategoryUri.getPathSegments().get(
				1));
		categoryId = arg.getInt("cat_id");
		// A restored navigationType takes precedence over the "type" argument.
		if (saved != null) {
			navigationType = saved.getInt("msg");
		} else
			navigationType = type;
		getSherlockActivity().getSupportActionBar().setTitle(categoryName);
		getSherlockActivity().getSupportActionBar().setIcon(
				CategoryIcons.getIconResource(categoryId));

	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Cursor c = (Cursor) l.getItemAtPosition(position);

		Uri uri = Uri
				.parse("content://com.dorrolor.plus.smslibrary.providers.smscontentprovider/smscategory/1");
		Bundle arg = new Bundle();
		arg.putString("uri", uri.toString());
		// "cat_bookmark" is only set in the full-category mode (navigationType 0).
		if (navigationType == 0)
			arg.putInt("cat_bookmark", position);
		arg.putInt("navigationType", navigationType);
		arg.putString("cat_name", categoryName);
		arg.putInt("cat_id", categoryId);
		arg.putInt("position", position);
		arg.putInt("catid", uriCategoryId);
		arg.putInt("showsms", 0);

		arg.putInt("catPosition", 0);
		arg.putInt("type", navigationType);
		MessageFragment msgFragment = new MessageFragment();
		msgFragment.setArguments(arg);

		android.support.v4.app.FragmentTransaction fragmentTransaction = getSherlockActivity()
				.getSupportFragmentManager()
				.beginTransaction();
		// Adding to the back stack lets Back return from the message to this list.
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.replace(R.id.content_main_activity, msgFragment,
				"showSMSFragment");
		fragmentTransaction.commit();

	}
}
