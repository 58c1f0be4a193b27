/*
 * Handles taps on the message screen's controls for a MessageFragment, reading and writing that
 * fragment's fields directly. Back and next move the shared cursor one row, wrapping at either
 * end, then scroll, animate and refresh the text view. The favorite control flips the current
 * row's bookmark flag, updates the icons, and restarts the favorite loader. Any other view id
 * copies the current text to the clipboard.
 */
package com.dorrolor.plus.smslibrary.messages;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import com.dorrolor.plus.smslibrary.R;
import com.dorrolor.plus.smslibrary.common.AppConstants;

class ActionClickListener implements View.OnClickListener {
	
	final MessageFragment fragment;
	
	ActionClickListener(MessageFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){		
		
			// Tapping the message item itself does nothing; without this case it would fall
			// through to default and copy the text.
			case R.id.content_new_sms_item:
				break;
			case R.id.back:
				try{
					// Wraps at the start: on the first row moveToPrevious fails, so the cursor
					// jumps to the last row, e.g. with 5 rows it goes from 0 to 4.
					if(!fragment.cursor.moveToPrevious())
						fragment.cursor.moveToLast();
					
					// position is kept in step with the cursor so the position can be
					// restored later.
					fragment.position = fragment.cursor.getPosition();	
					fragment.contentText.scrollTo(0, 0);
					fragment.growFromLeft.reset();
					fragment.contentText.clearAnimation();
					fragment.contentText.startAnimation(fragment.growFromLeft);
					fragment.refreshView();
					
				}catch(NullPointerException npe){
					// Any NullPointerException, such as one from a cursor that is not yet loaded,
					// is only logged.
					npe.printStackTrace();
				}
				break;
			case R.id.next:
				try{
					if(!fragment.cursor.moveToNext())
						fragment.cursor.moveToFirst();
					
					fragment.position = fragment.cursor.getPosition(); 
					fragment.contentText.scrollTo(0, 0);
					fragment.refreshView();
					fragment.growFromRight.reset();
					fragment.contentText.clearAnimation();
					fragment.contentText.startAnimation(fragment.growFromRight);
				}catch(NullPointerException npe){
					npe.printStackTrace();
				}
				break;
			case R.id.favList:
				if(fragment.cursor != null){
					
					 // A position of -1 means the cursor sits before the first row, so it is moved
					 // back to the saved position before the bookmark column is read.
					 if(fragment.cursor.getPosition() == -1)
						  fragment.cursor.moveToPosition(fragment.position);
					 
					 int column = fragment.cursor.getColumnIndex("bookmark");
					 int bookmarkStatus = fragment.cursor.getInt(column);
					 
					 // Flips the flag: 0 becomes 1, and any other value becomes 0.
					 if(bookmarkStatus == 0)
						 bookmarkStatus = 1;//Set as Favorite
					 else  
						 bookmarkStatus = 0;//Unfavorite
					 
					 int updateCount = fragment.setBookmark(bookmarkStatus);
					 // The icons and toast change only if at least one row was updated; the loader
					 // below restarts either way.
					 if(updateCount > 0){
						 if( bookmarkStatus == 1){
							 Toast.makeText(fragment.getSherlockActivity(), "Favorite Set!!" , Toast.LENGTH_SHORT).show();
							 fragment.favButton.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.bookmark_active));
							 if(fragment.favMenuItem != null)
								 fragment.favMenuItem.setIcon(fragment.getResources().getDrawable(R.drawable.bookmark_active));
						 }
						 else{
							 Toast.makeText(fragment.getSherlockActivity(), "Removed from Favorites!" , Toast.LENGTH_SHORT).show();
							 fragment.favButton.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.bookmark_inactive));
							 if(fragment.favMenuItem != null)
								 fragment.favMenuItem.setIcon(fragment.getResources().getDrawable(R.drawable.bookmark_inactive));
						 }
					 }
					 fragment.getLoaderManager().restartLoader(AppConstants.LOADER_FAVORITE_CURSOR, null, fragment);
				}
				break;
			default:
				// Any other view id lands here and copies the current text using the older
				// android.text ClipboardManager.
				ClipboardManager cm = (ClipboardManager) fragment.getSherlockActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		        cm.setText(fragment.currentSmsText());
		        Toast.makeText(fragment.getSherlockActivity(), "Copied!", Toast.LENGTH_SHORT).show();
		        
		}
		
	}
}
