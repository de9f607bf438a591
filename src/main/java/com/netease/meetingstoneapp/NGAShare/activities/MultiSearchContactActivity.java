/*
 * Lets the user search for and pick several contacts, then shares a titled link with images to all
 * of them at once. onCreate first reads the share data from the launching intent. It then binds
 * the views and a multi-select adapter, seeded with the recent contacts the caller already
 * checked. Typing filters the adapter, and the adapter reports the selection count and empty state
 * back through the two listener interfaces. Confirm opens a share popup whose confirm action sends
 * to both recent and followed selections, then returns RESULT_OK with the launching intent.
 */
package com.netease.meetingstoneapp.NGAShare.activities;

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
import com.netease.meetingstoneapp.NGAShare.adapter.MultiSelectContactAdapter;
import com.netease.meetingstoneapp.NGAShare.popup.SharePopupWindow;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.acivity.WowActivity;
import com.netease.meetingstoneapp.message.chat.ShareMessageSender;
import com.netease.meetingstoneapp.widgets.MeetingStoneEditText;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 搜索选择联系人界面
 */
public class MultiSearchContactActivity extends WowActivity implements TextWatcher, View.OnClickListener, ContactAdapter.SelectionCountListener, ContactAdapter.EditModeListener {
    /**
     * Intent extra holding the recent contacts the caller had already checked; it is read as a
     * serializable ArrayList and handed to the adapter.
     */
    public final static String CHECKED_RECENT_CONTACT_EXTRA = "CHECKED_RECENT_CONTACT";
    private MultiSelectContactAdapter adapter;
    /**
     * Share payload copied from the launching intent in onCreate; each stays null when its extra
     * is absent.
     */
    private String shareTitle, shareUrl, thumbImagePath, imagePath;
    private ShareMessageSender shareService = new ShareMessageSender();
    private MeetingStoneTextView cancelView, confirmView;
    private StickyListHeadersListView contactList;
    private ViewStub emptyStub;
    private MeetingStoneEditText searchEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_search_contact);
        // The extras are read before the views and listeners that use these fields are wired.
        resetSelectedCount();
        getSelectedCount();
    }

    /**
     * Looks up the views and wires the click and text listeners. It attaches one adapter as both
     * list adapter and item-click handler, then loads the pre-checked recent contacts from the
     * intent.
     */
    private void getSelectedCount() {
        cancelView = (MeetingStoneTextView) findViewById(R.id.mstv_cancel);
        confirmView = (MeetingStoneTextView) findViewById(R.id.mstv_confirm);
        contactList = (StickyListHeadersListView) findViewById(R.id.slhl_contacts);
        emptyStub = (ViewStub) findViewById(R.id.vs_error);
        searchEdit = (MeetingStoneEditText) findViewById(R.id.mset_search);

        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);

        // This activity is passed as both the selection-count listener and the empty-state
        // listener, so the adapter drives onSelectionCountChanged and onEditModeChanged.
        adapter = new MultiSelectContactAdapter(this, this, this);
        contactList.setAdapter(adapter);
        contactList.setOnItemClickListener(adapter);
        contactList.setStickyHeaderTopOffset(-5);
        searchEdit.addTextChangedListener(this);

        adapter.addRecentContacts((ArrayList) getIntent().getSerializableExtra(CHECKED_RECENT_CONTACT_EXTRA));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mstv_cancel:
                // Cancel returns RESULT_CANCELED with no data, so the caller can tell that nothing
                // was shared.
                setResult(RESULT_CANCELED, null);
                finish();
                break;
            case R.id.mstv_confirm:
                // Confirm does nothing while no contact is selected; otherwise it builds a
                // multi-share popup from both the recent and the followed selections.
                if (adapter.getSelectedCount() != 0) {
                    SharePopupWindow popupWindow = new SharePopupWindow.Builder(MultiSearchContactActivity.this)
                            .setRecentContacts(adapter.getSelectedContacts())
                            .setContacts(adapter.getSelectedUids())
                            .setContent(shareTitle)
                            .setImagePath(imagePath)
                            .setBackupImagePath(thumbImagePath)
                            .setCancelListener(new SharePopupWindow.Builder.OnShareActionListener() {
                                @Override
                                public void onAction(View view, PopupWindow popupWindow, String message) {
                                    popupWindow.dismiss();
                                }
                            })
                            .setConfirmListener(new SharePopupWindow.Builder.OnShareActionListener() {
                                @Override
                                public void onAction(View view, PopupWindow popupWindow, String message) {
                                    // The message typed in the popup goes to both groups, each
                                    // send using the same title, link extension and image paths.
                                    shareService.shareToRecentContacts(
                                            MultiSearchContactActivity.this,
                                            adapter.getSelectedContacts(),
                                            shareTitle,
                                            message,
                                            ShareMessageSender.createNgaExtension(shareUrl),
                                            imagePath,
                                            thumbImagePath);
                                    shareService.shareToContacts(
                                            MultiSearchContactActivity.this,
                                            adapter.getSelectedUids(),
                                            shareTitle,
                                            message,
                                            ShareMessageSender.createNgaExtension(shareUrl),
                                            imagePath,
                                            thumbImagePath);
                                    popupWindow.dismiss();
                                    // The launching intent goes back as result data with
                                    // RESULT_OK, telling the caller the share was sent before this
                                    // screen closes.
                                    Intent intent = getIntent();
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }).buildMulti(true);

                    popupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
                    // This later call sets the mode in effect when the popup shows, adjust-resize,
                    // so the popup window resizes around the keyboard.
                    popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    popupWindow.showAtLocation((View) findViewById(R.id.ll_container), Gravity.CENTER, 0, 0);
                }
                break;
        }
    }

    @Override
    public void onSelectionCountChanged(int count) {
        // With nothing selected, the button shows the plain label in grey. Otherwise the label
        // carries the count in the highlight colour, e.g. a count of 3 formats the
        // bracketed-number string with 3.
        if (count == 0) {
            confirmView.setText(R.string.confirm);
            confirmView.setTextColor(getResources().getColor(R.color.color_b4b3ac));
        } else {
            confirmView.setText(getString(R.string.confitm_brackets_with_number, count));
            confirmView.setTextColor(getResources().getColor(R.color.color_f8b700));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each change re-filters the adapter with the whole current text, not just the characters
        // inserted.
        adapter.filter(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onEditModeChanged(boolean empty) {
        // Only one of the empty view and the list shows: true makes the stub visible, which
        // inflates it on first show, and hides the list.
        emptyStub.setVisibility(empty ? View.VISIBLE : View.GONE);
        contactList.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    private void resetSelectedCount() {
        Intent intent = getIntent();
        shareTitle = intent.getStringExtra("NGASHARETITLE");
        shareUrl = intent.getStringExtra("NGASHAREURL");
        thumbImagePath = intent.getStringExtra("SHARETUMBIMAGEPATH");
        imagePath = intent.getStringExtra("SHAREIMAGEPATH");
    }
}
