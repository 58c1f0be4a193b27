package com.dorrolor.plus.smslibrary.facebook;

import android.app.ListActivity;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorrolor.plus.smslibrary.activity.SMSApplication;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's Facebook friends (from the my-friends request of the active session) for
 * multiple choice. Done hands the chosen ones on through SMSApplication.setFriends and returns
 * RESULT_OK; the caller then posts to each chosen friend's feed. Opening the picker clears the
 * earlier list.
 */
public class PickerActivity extends ListActivity
		implements View.OnClickListener, Request.GraphUserListCallback {

	public static final Uri FRIEND_PICKER = Uri.parse("picker://friend");

	final List<GraphUser> users = new ArrayList<GraphUser>();
	ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Until Done, no list is handed on, so leaving with BACK posts to nobody.
		((SMSApplication) getApplication()).setFriends(null);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		ListView list = new ListView(this);
		list.setId(android.R.id.list);
		layout.addView(list, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		Button done = new Button(this);
		done.setText("Done");
		done.setOnClickListener(this);
		layout.addView(done, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(layout);

		getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_multiple_choice);
		setListAdapter(adapter);

		Request.newMyFriendsRequest(Session.getActiveSession(), this).executeAsync();
	}

	/**
	 * The friends list arrives here; a failed request leaves the list empty.
	 */
	@Override
	public void onCompleted(List<GraphUser> friends, Response response) {
		if (friends != null) {
			for (GraphUser user : friends) {
				users.add(user);
				adapter.add(user.getName());
			}
		}
	}

	/**
	 * The Done button: the checked friends, in list order.
	 */
	@Override
	public void onClick(View v) {
		List<GraphUser> selected = new ArrayList<GraphUser>();
		SparseBooleanArray checked = getListView().getCheckedItemPositions();
		for (int i = 0; i < users.size(); i++) {
			if (checked.get(i)) {
				selected.add(users.get(i));
			}
		}
		((SMSApplication) getApplication()).setFriends(selected);
		setResult(RESULT_OK);
		finish();
	}
}
