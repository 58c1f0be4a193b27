/*
 * Forwards action-bar drop-down selections to CategoryListFragment, storing the new index and
 * restarting its loader only when the index differs; it returns whether anything changed.
 */
package com.dorrolor.plus.smslibrary.messages;

import com.actionbarsherlock.app.ActionBar;

class CategoryNavigationListener implements ActionBar.OnNavigationListener
{
	final CategoryListFragment owner;

	CategoryNavigationListener(CategoryListFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId)
	{
		boolean changed=false;
		if(owner.selectedNavIndex!=itemPosition){
			changed=true;
			owner.selectedNavIndex = itemPosition;
			owner.restartLoader();
		}
		return changed;
	}
}
