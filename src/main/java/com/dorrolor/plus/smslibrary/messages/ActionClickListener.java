package com.dorrolor.plus.smslibrary.messages;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import com.dorrolor.plus.smslibrary.R;
import com.dorrolor.plus.smslibrary.constants.AppConstants;

/**
 * Handles navigation, favorite toggling and copying for the message view.
 */
class ActionClickListener implements View.OnClickListener {
	
	final MessageFragment fragment;
	
	ActionClickListener(MessageFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){		
		
			// This id is deliberately ignored.
			case R.id.content_new_sms_item:
				break;
			case R.id.back:
				try{
					// Moving past the first row wraps around to the last one.
					if(!fragment.cursor.moveToPrevious())
						fragment.cursor.moveToLast();
					
					// currentPosition is kept in step with the cursor so the position can be
					// restored later.
					fragment.currentPosition = fragment.cursor.getPosition();	
					fragment.messageView.scrollTo(0, 0);
					fragment.prevAnimation.reset();
					fragment.messageView.clearAnimation();
					fragment.messageView.startAnimation(fragment.prevAnimation);
					fragment.displayMessage();
					
				}catch(NullPointerException npe){
					npe.printStackTrace();
				}
				break;
			case R.id.next:
				try{
					// Moving past the last row wraps around to the first one.
					if(!fragment.cursor.moveToNext())
						fragment.cursor.moveToFirst();
					
					fragment.currentPosition = fragment.cursor.getPosition(); 
					fragment.messageView.scrollTo(0, 0);
					fragment.displayMessage();
					fragment.nextAnimation.reset();
					fragment.messageView.clearAnimation();
					fragment.messageView.startAnimation(fragment.nextAnimation);
				}catch(NullPointerException npe){
					npe.printStackTrace();
				}
				break;
			case R.id.favList:
				if(fragment.cursor != null){
					
					 // Position -1 means the cursor is before its first row, so the saved position
					 // is restored before reading.
					 if(fragment.cursor.getPosition() == -1)
						  fragment.cursor.moveToPosition(fragment.currentPosition);
					 
					 int columnindex = fragment.cursor.getColumnIndex("bookmark");
					 int bookmarkStatus = fragment.cursor.getInt(columnindex);
					 
					 // 0 becomes 1; any other value becomes 0.
					 if(bookmarkStatus == 0)
						 bookmarkStatus = 1;//Set as Favorite
					 else  
						 bookmarkStatus = 0;//Unfavorite
					 
					 int updateCount = fragment.updateBookmark(bookmarkStatus);
					 if(updateCount > 0){
						 if( bookmarkStatus == 1){
							 Toast.makeText(fragment.getSherlockActivity(), "Favorite Set!!" , Toast.LENGTH_SHORT).show();
							 fragment.favoriteButton.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.bookmark_active));
							 if(fragment.favoriteMenuItem != null)
								 fragment.favoriteMenuItem.setIcon(fragment.getResources().getDrawable(R.drawable.bookmark_active));
						 }
						 else{
							 Toast.makeText(fragment.getSherlockActivity(), "Removed from Favorites!" , Toast.LENGTH_SHORT).show();
							 fragment.favoriteButton.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.bookmark_inactive));
							 if(fragment.favoriteMenuItem != null)
								 fragment.favoriteMenuItem.setIcon(fragment.getResources().getDrawable(R.drawable.bookmark_inactive));
						 }
					 }
					 // Restarted even when no row was updated.
					 fragment.getLoaderManager().restartLoader(AppConstants.LOADER_FAVORITE_CURSOR, null, fragment);
				}
				break;
			// Every other view id copies the current message to the clipboard.
			default:
				ClipboardManager cm = (ClipboardManager) fragment.getSherlockActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		        cm.setText(fragment.getMessageText());
		        Toast.makeText(fragment.getSherlockActivity(), "Copied!", Toast.LENGTH_SHORT).show();
		        
		}
		
	}
}
