/*
 * Shows the user's followed contacts as an alphabetically indexed list and shares a titled link
 * with images to one tapped contact. onCreate binds the views, shows a loading view and starts
 * loading the follow list. The loader callback appends the results, sorts them on a background
 * thread and posts a message to MessageHandler, which builds the list and hides the loading view.
 * Tapping a contact runs a camp check before a single-share popup opens; confirming sends, returns
 * RESULT_OK and finishes. The search entry launches SearchContactActivity, and a RESULT_OK from it
 * also closes this screen.
 */
package com.netease.meetingstoneapp.NGAShare.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.meetingstoneapp.NGAShare.adapter.IndexedContactAdapter;
import com.netease.meetingstoneapp.NGAShare.popup.SharePopupWindow;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.acivity.WowActivity;
import com.netease.meetingstoneapp.common.guide.GuideDialogs;
import com.netease.meetingstoneapp.contacts.SideLetterBar;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.contacts.util.ContactComparator;
import com.netease.meetingstoneapp.contacts.loader.ContactsCallback;
import com.netease.meetingstoneapp.contacts.loader.FollowLoader;
import com.netease.meetingstoneapp.message.chat.ShareMessageSender;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.nim.util.ScreenSize;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class NewChatActivity extends WowActivity implements View.OnClickListener {

    private TextView leftTitleView, rightTitleView;
    private RelativeLayout searchContainer;
    private IndexedContactAdapter adapter;
    /**
     * Backing list shared by the adapter and the item-click handler. List positions index straight
     * into it, so it is sorted before the adapter is built.
     */
    private List<Contact> contacts = new ArrayList<>();
    /**
     * Created along with the activity. It carries results from the loader callback and the sort
     * thread back to the thread that set up the views.
     */
    private Handler handler = new MessageHandler(this);
    /**
     * Message codes MessageHandler handles for a successful and a failed load.
     */
    private static final int MSG_LOAD_SUCCESS = 16, MSG_LOAD_FAILED = 17;
    private ShareMessageSender shareService;
    private GuideDialogs campChecker;
    private String shareTitle, shareUrl, thumbImagePath, imagePath;
    private StickyListHeadersListView contactList;
    private RelativeLayout loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ngashare_new_chat);
        initViews();
        showLoading();
        loadContacts();
        setupTitleBar();
        // Extras are read after loading starts; they are used only by taps and the popup, which
        // become reachable only once the list is set up.
        readIntentExtras();
    }

    @Override
    protected void onDestroy() {
        // Dropping pending messages keeps a late load result from setting up the views of a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // REQUEST_SEARCH_CONTACT is the request code for SearchContactActivity. A successful share there also
            // closes this screen with RESULT_OK.
            case NgaShareActivity.REQUEST_SEARCH_CONTACT:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlyt_search_container:
                // Only the two image paths are forwarded to the search screen; its result comes
                // back in onActivityResult under REQUEST_SEARCH_CONTACT.
                Intent intent = new Intent(this, SearchContactActivity.class);
                intent.putExtra("SHAREIMAGEPATH", imagePath);
                intent.putExtra("SHARETUMBIMAGEPATH", thumbImagePath);
                startActivityForResult(intent, NgaShareActivity.REQUEST_SEARCH_CONTACT);
                break;
            case R.id.mian_title_bar_left_view:
                finish();
                break;

            default:
                break;
        }
    }

    private void initViews() {
        leftTitleView = (TextView) findViewById(R.id.mian_title_bar_left_view);
        rightTitleView = (TextView) findViewById(R.id.mian_title_bar_right_view);
        searchContainer = (RelativeLayout) findViewById(R.id.rlyt_search_container);
        loadingView = (RelativeLayout) findViewById(R.id.load);
        shareService = new ShareMessageSender();
        campChecker = new GuideDialogs();
    }

    private void loadContacts() {
        new FollowLoader().loadFollowing(this, new ContactsCallback() {
            @Override
            public void onSuccess(ArrayList<Contact> contactses) {
                // Results are appended to the shared list and sorted with ContactComparator off
                // the UI thread. The adapter is not created until the success message arrives, so
                // it always sees the sorted list.
                contacts.addAll(contactses);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Collections.sort(contacts, new ContactComparator());
                        handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                    }
                }).start();

            }

            @Override
            public void onFailure() {
                // On failure the list and the search entry are not set up; the handler shows a
                // toast and hides the loading view.
                handler.sendEmptyMessage(MSG_LOAD_FAILED);
            }
        });
    }

    private void setupTitleBar() {
        // Turns the left title item into a text-only cancel button coloured like the right item,
        // which is then hidden. Tapping it finishes without setting a result.
        leftTitleView.setCompoundDrawables(null, null, null, null);
        leftTitleView.setText("取消");
        leftTitleView.setTextSize(16);
        leftTitleView.setTextColor(rightTitleView.getTextColors());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) leftTitleView.getLayoutParams();
        layoutParams.setMargins(ScreenSize.dpToPx(10), 0, 0, 0);

        rightTitleView.setVisibility(View.GONE);
        leftTitleView.setOnClickListener(this);
    }

    /**
     * Runs only from MessageHandler after a successful load and sort. It builds the adapter over
     * the sorted list, then enables the letter index, item taps and the search entry.
     */
    private void setupContactList() {
        contactList = (StickyListHeadersListView) findViewById(R.id.select_contact);
        adapter = new IndexedContactAdapter(this, contacts);
        contactList.setAdapter(adapter);
        SideLetterBar letterBar = (SideLetterBar) findViewById(R.id.contact_side);
        letterBar.setVisibility(View.VISIBLE);
        letterBar.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // The side bar jumps the list to the position the adapter gives for the chosen
                // letter.
                int position = adapter.getPositionForLetter(letter);
                contactList.setSelection(position);
            }
        });
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A contact that fails the camp check gets a toast instead of the popup. Otherwise
                // a one-element list is shared in single mode, so the popup can show that
                // contact's name.
                if (campChecker.isContactMember(NewChatActivity.this, contacts.get(position))) {
                    ArrayList<Contact> selected = new ArrayList<>();
                    selected.add(contacts.get(position));
                    showShareConfirm(false, selected, shareTitle, imagePath, thumbImagePath);
                } else showCampMismatchToast();
            }
        });
        searchContainer.setOnClickListener(this);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        shareTitle = intent.getStringExtra("NGASHARETITLE");
        shareUrl = intent.getStringExtra("NGASHAREURL");
        thumbImagePath = intent.getStringExtra("SHARETUMBIMAGEPATH");
        imagePath = intent.getStringExtra("SHAREIMAGEPATH");
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * When multiShare is false, the popup shows the first selected contact's name. The only caller
     * here passes false with exactly one contact.
     */
    private void showShareConfirm(final boolean multiShare, final ArrayList<Contact> selectedContacts, final String shareTitle, final String imagePath, final String thumbImagePath) {
        SharePopupWindow popupWindow = new SharePopupWindow.Builder(this)
                .setContacts(selectedContacts)
                .setName(multiShare ? null : selectedContacts.get(0).getName())
                .setContent(shareTitle)
                .setImagePath(thumbImagePath)
                .setBackupImagePath(imagePath)
                .setCancelListener(new SharePopupWindow.Builder.OnShareActionListener() {
                    @Override
                    public void onAction(View view, PopupWindow popupWindow, String message) {
                        popupWindow.dismiss();
                    }
                })
                .setConfirmListener(new SharePopupWindow.Builder.OnShareActionListener() {
                    @Override
                    public void onAction(View view, PopupWindow popupWindow, String message) {
                        popupWindow.dismiss();
                        shareService.shareToContacts(
                                NewChatActivity.this,
                                selectedContacts,
                                shareTitle,
                                TextUtil.isBlank(message) ? null : message.trim(),
                                ShareMessageSender.createNgaExtension(shareUrl),
                                imagePath,
                                thumbImagePath);
                        // RESULT_OK tells the launching screen the share was sent before this
                        // screen closes.
                        setResult(RESULT_OK);
                        finish();
                    }
                }).buildMulti(multiShare);
        popupWindow.showAtLocation((View) findViewById(R.id.container), Gravity.CENTER, 0, 0);
    }

    private void showCampMismatchToast() {
        Toast.makeText(this, "不同阵营，需互相关注才能聊天", Toast.LENGTH_SHORT).show();
    }

    private static class MessageHandler extends Handler {
        /**
         * A soft reference, so the handler does not hold the activity strongly.
         */
        private SoftReference<NewChatActivity> activityRef;

        public MessageHandler(NewChatActivity activity) {
            activityRef = new SoftReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_SUCCESS:
                    // On success the list is built before the loading view is hidden.
                    activityRef.get().setupContactList();
                    activityRef.get().hideLoading();
                    break;
                case MSG_LOAD_FAILED:
                    // On failure a toast is shown and the loading view is hidden without building
                    // the list.
                    Toast.makeText(activityRef.get(), "获取联系人失败", Toast.LENGTH_SHORT).show();
                    activityRef.get().hideLoading();
                default:
                    break;
            }
        }

    }
}
