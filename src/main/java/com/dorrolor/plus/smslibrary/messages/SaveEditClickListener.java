/*
 * Saves the edited text of the current favorite back through the content provider, stored as HTML,
 * and reloads the favorites when a row changed.
 */
package com.dorrolor.plus.smslibrary.messages;

import android.content.ContentValues;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dorrolor.plus.smslibrary.common.AppConstants;

class SaveEditClickListener implements View.OnClickListener {
	
	final MessageFragment fragment;
	final EditText editText;
	
	SaveEditClickListener(MessageFragment fragment, EditText editText){
		this.fragment = fragment;
		this.editText = editText;
	}
	
	@Override
	public void onClick(View v) {
		// Empty input is ignored and the dialog stays open.
		if(editText.getText().toString().length()  > 0){
			ContentValues values = new ContentValues();

			// The row id is read from the fragment's cursor at its current position, so the cursor
			// must be on the row being edited.
			int idColumnIndex = fragment.cursor.getColumnIndex("_id");
			int smsID = fragment.cursor.getInt(idColumnIndex);

			// Html.toHtml keeps the editor's styling, so the stored body is HTML rather than plain
			// text.
			values.put("sms_body", Html.toHtml(editText.getText()));
			
			Uri uri = Uri.parse("content://com.dorrolor.plus.smslibrary.providers.smscontentprovider/smsfav/"+smsID);

			// The URI path and the where clause carry the same id. The loader restart and the
			// toast run only if at least one row was updated, but the dialog closes either way.
			int updateCount = fragment.getActivity().getContentResolver().update(uri, values, "_id="+smsID, null);
			if(updateCount > 0){
				fragment.getLoaderManager().restartLoader(AppConstants.LOADER_FAVORITE_CURSOR, null, fragment);
				Toast.makeText(fragment.getActivity(), "Updated!", Toast.LENGTH_SHORT).show();
			}
			fragment.dialog.dismiss();
		}
	}
}
