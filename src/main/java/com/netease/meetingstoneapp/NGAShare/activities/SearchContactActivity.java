/*
 * Searches contacts as the user types and shares NgaShareActivity's payload with the first contact
 * picked. Each text change re-filters the adapter, which calls back here when its selection count
 * or edit mode changes. A count of exactly one opens the share popup. Confirming sends to both the
 * selected recent contacts and the selected uids, then returns RESULT_OK so the caller closes as
 * well; cancelling clears the selection.
 */
package com.netease.meetingstoneapp.NGAShare.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.netease.meetingstoneapp.NGAShare.adapter.ContactAdapter;
import com.netease.meetingstoneapp.NGAShare.adapter.ContactPickAdapter;
import com.netease.meetingstoneapp.NGAShare.popup.SharePopupWindow;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.acivity.WowActivity;
import com.netease.meetingstoneapp.message.chat.ShareMessageSender;
import com.netease.meetingstoneapp.widgets.MeetingStoneEditText;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SearchContactActivity
		extends WowActivity
		implements TextWatcher, View.OnClickListener, ContactAdapter.SelectionCountListener,
		ContactAdapter.EditModeListener
{

	private MeetingStoneEditText searchEditText;

	private StickyListHeadersListView contactsListView;

	private ContactPickAdapter contactAdapter;

	private MeetingStoneTextView cancelView;

	private String url;

	private String imagePath;

	private String thumbPath;

	private String title;

	private ShareMessageSender messageSender = new ShareMessageSender();

	private ViewStub errorViewStub;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_contact);

		readIntentExtras();
		initViews();
	}

	private void initViews()
	{
		errorViewStub = (ViewStub) findViewById(R.id.vs_error);
		cancelView = (MeetingStoneTextView) findViewById(R.id.mstv_cancel);
		contactsListView = (StickyListHeadersListView) findViewById(
				R.id.slhl_contacts);
		searchEditText = (MeetingStoneEditText) findViewById(R.id.mset_search);

		cancelView.setOnClickListener(this);

		// The activity serves as the adapter's selection-count and edit-mode listener, and the
		// adapter also handles item clicks.
		contactAdapter = new ContactPickAdapter(this, this, this);
		contactsListView.setAdapter(contactAdapter);
		contactsListView.setOnItemClickListener(contactAdapter);
		contactsListView.setStickyHeaderTopOffset(-5);

		searchEditText.addTextChangedListener(this);
	}

	/**
	 * Starts without share extras and not for a result, so title, url and paths read as null and
	 * no result reaches a caller.
	 */
	public static void start(Context context)
	{
		context.startActivity(new Intent(context, SearchContactActivity.class));
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.mstv_cancel: // cancel search
				// RESULT_CANCELED leaves NgaShareActivity open in its current mode.
				setResult(RESULT_CANCELED, null);
				finish();
				break;

		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
		// stub
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// Filters on every keystroke with the full current text, not just the changed range.
		contactAdapter.filter(s.toString());
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		// stub
	}

	@Override
	public void onSelectionCountChanged(int newCount)
	{
		// Only a change to exactly one selected contact opens the popup; other counts, including a
		// drop back to zero, do nothing here.
		if (newCount == 1)
		{
			SharePopupWindow popupWindow = new SharePopupWindow.Builder(this)
					.setRecentContacts(contactAdapter.getSelectedContacts())
					.setContacts(contactAdapter.getSelectedUids())
					.setName(contactAdapter.getLastSelectedName())
					.setContent(title)
					.setImagePath(thumbPath)
					.setBackupImagePath(imagePath)
					.setCancelListener(new SharePopupWindow.Builder.OnShareActionListener()
					{
						@Override
						public void onAction(View v, PopupWindow window, String text)
						{
							// Clearing the selection lets the next pick raise the count to one
							// again and reopen the popup.
							contactAdapter.clearSelection();
							window.dismiss();
						}
					})
					.setConfirmListener(new SharePopupWindow.Builder.OnShareActionListener()
					{
						@Override
						public void onAction(View v, PopupWindow window, String text)
						{
							// Sends to both selection kinds, since a pick may be a recent contact
							// or a plain uid; the extra text is passed as typed.
							messageSender.shareToRecentContacts(SearchContactActivity.this, contactAdapter
									.getSelectedContacts(), title, text, ShareMessageSender.createNgaExtension(url),
									imagePath, thumbPath);
							messageSender.shareToContacts(SearchContactActivity.this, contactAdapter
									.getSelectedUids(), title, text, ShareMessageSender.createNgaExtension(url),
									imagePath, thumbPath);
							window.dismiss();
							// RESULT_OK makes NgaShareActivity finish too.
							setResult(RESULT_OK, null);
							finish();
						}
					})
					.buildMulti(false);
			popupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
			popupWindow
					.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			popupWindow.showAtLocation((View) findViewById(R.id.llyt_container), Gravity.CENTER, 0, 0);
		}
	}

	@Override
	public void onEditModeChanged(boolean editable)
	{
		// When the adapter reports true, the error stub replaces the list, and ViewStub inflates
		// it on the first VISIBLE; false restores the list.
		if (editable)
		{
			errorViewStub.setVisibility(View.VISIBLE);
			contactsListView.setVisibility(View.GONE);
		}
		else
		{
			errorViewStub.setVisibility(View.GONE);
			contactsListView.setVisibility(View.VISIBLE);
		}
	}

	private void readIntentExtras()
	{
		Intent intent = getIntent();
		title = intent.getStringExtra(NgaShareActivity.EXTRA_TITLE);
		url = intent.getStringExtra(NgaShareActivity.EXTRA_URL);
		thumbPath = intent.getStringExtra(NgaShareActivity.EXTRA_THUMB_IMAGE_PATH);
		imagePath = intent.getStringExtra(NgaShareActivity.EXTRA_IMAGE_PATH);
	}
}
