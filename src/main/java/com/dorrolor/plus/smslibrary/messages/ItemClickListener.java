/*
 * Opens a MessageFragment for a tapped list row. The row position comes from the QuoteViewHolder
 * stored as the tag of the clicked view's parent. That position, the shared category id and the
 * owner's category name go into the new fragment's arguments.
 */
package com.dorrolor.plus.smslibrary.messages;

import android.database.CursorIndexOutOfBoundsException;
import android.os.Bundle;
import android.view.View;

import com.dorrolor.plus.smslibrary.R;
import com.dorrolor.plus.smslibrary.common.AppConstants;

class ItemClickListener implements android.view.View.OnClickListener {

	final QuotesListFragment owner;
	ItemClickListener(QuotesListFragment owner) {
		this.owner = owner;
	}
	public void onClick(View item) {
		View parent = (View) (item.getParent());
		QuoteViewHolder holder;
		// The cast needs the parent view's tag to be a QuoteViewHolder, or it throws
		// ClassCastException.
		holder = (QuoteViewHolder) parent.getTag();
		int position = holder.position;
		// Needs owner.cursor to have been stored by showQuotes, which happens only after the
		// loader delivers data.
		owner.cursor.moveToPosition(position);
		try {
			Bundle bundle = new Bundle();
			bundle.putInt("position", position);
			bundle.putInt("catid", QuotesListFragment.uriCategoryId);
			bundle.putInt("showsms", 0);
			bundle.putInt("catPosition", 0);
			bundle.putString("cat_name", owner.categoryName);
			MessageFragment messageFragment = new MessageFragment();
			messageFragment.setArguments(bundle);

			// Replacing the main content and adding the transaction to the back stack lets Back
			// return to the list.
			owner.getActivity()
					.getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.content_main_activity, messageFragment,
							AppConstants.MESSAGE_FRAGMENT_TAG).addToBackStack(null).commit();
		} catch (CursorIndexOutOfBoundsException e) {
		}
	}
}
