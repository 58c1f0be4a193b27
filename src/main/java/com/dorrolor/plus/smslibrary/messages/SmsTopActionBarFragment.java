/*
 * Inflates the message screen's top bar and connects its share, next and back buttons to a
 * MessageFragment owner. onViewCreated creates the owner's SharePopup anchored on the share button
 * and stores the next and back buttons in the owner, both wired to its favClickListener. onClick
 * then shows that popup, so it relies on onViewCreated having run first.
 */
package com.dorrolor.plus.smslibrary.messages;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dorrolor.plus.smslibrary.R;
import com.dorrolor.plus.smslibrary.popupwindow.SharePopup;

public class SmsTopActionBarFragment extends Fragment implements View.OnClickListener
{
	MessageFragment owner;

	/**
	 * The framework recreates the fragment with this; onViewCreated then finds its owner.
	 */
	public SmsTopActionBarFragment()
	{
		super();
	}

	public SmsTopActionBarFragment(MessageFragment messageFragment)
	{
		super();
		this.owner = messageFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.showsms_top_actionbar, container, false);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// The message screen fills the main content area.
		if (owner == null)
			owner = (MessageFragment) getFragmentManager().findFragmentById(R.id.content_main_activity);
		Button button = (Button) view.findViewById(R.id.share);
		button.setOnClickListener(this);
		owner.sharePopup = new SharePopup(button);
		owner.sharePopup.setItemClickListener(owner.optionsClickListener);
		owner.nextButton=(Button)view.findViewById(R.id.next);
		owner.previousButton=(Button)view.findViewById(R.id.back);
		owner.nextButton.setOnClickListener(owner.favClickListener);
		owner.previousButton.setOnClickListener(owner.favClickListener);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.share:
			owner.sharePopup.show();
			break;
		default:
			break;
		}
	}
}
