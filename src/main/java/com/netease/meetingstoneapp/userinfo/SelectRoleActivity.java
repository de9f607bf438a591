/*
 * Lists the user's game characters from UserDataStore and lets the user switch to one or refresh
 * the list. Worker results reach a main-looper Handler as integer message codes, and that Handler
 * does all UI work. Tapping a row asks CharacterManager to switch. On success the Handler requests
 * location permissions, starts the chat room, broadcasts "onRoleChange", returns result 1 with the
 * current character id and finishes. The refresh button runs CharacterManager on a new thread and
 * then rebuilds the list from the store. Code 603 starts reauthorization, which reports back with
 * the same codes.
 */
package com.netease.meetingstoneapp.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.UserChatRoom.manager.ChatRoomManager;
import com.netease.meetingstoneapp.character.adapter.CharacterListAdapter;
import com.netease.meetingstoneapp.common.acivity.WowActivity;
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.helper.LoadingDialog;
import com.netease.meetingstoneapp.user.been.UserCharacterBean;
import com.netease.meetingstoneapp.user.listener.CharacterSwitchListener;
import com.netease.meetingstoneapp.user.manager.CharacterManager;
import com.netease.meetingstoneapp.user.database.UserDataStore;

import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.misc.PermissionHelper;
import ne.sh.utils.commom.misc.ScreenUtil;
import ne.sh.utils.commom.misc.ToastUtil;

public class SelectRoleActivity extends WowActivity {

	private List<UserCharacterBean> roles = new ArrayList<UserCharacterBean>();
	private CharacterListAdapter roleAdapter;
	private ImageView addButton;

	/**
	 * Shown by msgShowLoading and onSwitchStart, and dismissed by the switch and refresh outcome
	 * messages; msgReloadList and 603 leave it as it is.
	 */
	private LoadingDialog loadingHelper;
	private ListView roleList;
	/**
	 * Single source of the list: the adapter is rebuilt from it at start, after each refresh and
	 * on each reload.
	 */
	private UserDataStore characterRepository = new UserDataStore();

	/**
	 * These codes are handed to CharacterManager, which reports each outcome by sending the
	 * matching code to handler; the literal 603 is passed beside them as the reauthorization code.
	 */
	private static final int msgRoleSwitched = 1; // 角色切换成功
	private static final int msgSwitchFailed = 2; // 切换失败
	private static final int msgRefreshOk = 3; // 刷新完成
	private static final int msgRefreshFailed = 4; // 刷新失败
	private static final int msgReloadList = 5; // 刷新界面
	private static final int msgShowLoading = 6; // 显示正在加载的loading
	PermissionHelper permissionHelper;


	/**
	 * Bound to the main looper, so messages sent from the refresh thread are handled on the UI
	 * thread, where views and dialogs may be changed.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case msgRoleSwitched:
					loadingHelper.dismiss();
					roleAdapter.notifyDataSetChanged();
					// The permission request is fired and not awaited; the chat room setup,
					// broadcast and finish follow straight away.
					permissionHelper.requestPermissions(0, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION});
					ChatRoomManager manager = new ChatRoomManager();
					manager.initChatRoom(SelectRoleActivity.this, null);
					Intent intent = new Intent();
					intent.setAction("onRoleChange");
					sendBroadcast(intent);
					Intent data = new Intent();
					data.putExtra("success", true);
					data.putExtra("id", CurrentSession.userInfo.getCurrentCid());
					// Result code 1 with "success" and the now-current character id lets the
					// caller pick up the new character.
					setResult(1, data);
					finish();
					break;
				case msgSwitchFailed:
					loadingHelper.dismiss();
					ToastUtil.showToast(getApplicationContext(), "切换角色失败");
					break;
				case msgRefreshOk:
					loadingHelper.dismiss();
					addButton.setClickable(true);
					// The message carries no data, so the list is reread from the store.
					roleAdapter.changeData(characterRepository.loadCharacterListBeans(getApplicationContext()));
					Intent result = new Intent();
					result.putExtra("success", true);
					result.putExtra("id", CurrentSession.userInfo.getCurrentCid());
					// The success result is set but the activity stays open, so the caller gets it
					// even if the user then just goes back.
					setResult(1, result);
					ToastUtil.showToast(getApplicationContext(), "刷新成功");
					break;
				case msgRefreshFailed:
					loadingHelper.dismiss();
					// Re-enabled on both outcomes; the click handler disables it so a second
					// refresh can't start while one runs.
					addButton.setClickable(true);
					ToastUtil.showToast(getApplicationContext(), "刷新失败");
					break;
				case msgReloadList:
					roleAdapter.changeData(characterRepository.loadCharacterListBeans(getApplicationContext()));
					break;
				case msgShowLoading:
					loadingHelper.show(SelectRoleActivity.this);
					break;
				// msg.obj is turned into a string, so a 603 message must carry a non-null obj or a
				// NullPointerException follows.
				case 603:
					CharacterManager manager2 = new CharacterManager();
					// Passes this handler and the same codes again, so the reauthorization outcome
					// lands in the cases above, and another 603 returns here.
					manager2.reauthorizeCharacter(SelectRoleActivity.this, true, this, msg.obj.toString(), msgRoleSwitched, msgSwitchFailed, 603, msgReloadList);
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created in onCreate, before any switch can finish, because the switch-success case uses
		// it.
		permissionHelper = new PermissionHelper(getActivity());

		setContentView(R.layout.select_role);
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView desc = (TextView) findViewById(R.id.desc);
		desc.setVisibility(View.GONE);
		TextView title = (TextView) findViewById(R.id.actionbar_title);
		title.setText("选择角色");
		addButton = (ImageView) findViewById(R.id.add);
		addButton.setBackgroundResource(R.drawable.select_role);
		RelativeLayout.LayoutParams addParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		addParam.setMargins(0, 0, ScreenUtil.dpToPx(12.0F), 0);
		addParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// -1 is RelativeLayout.TRUE, which turns vertical centring on.
		addParam.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		addButton.setLayoutParams(addParam);
		new DataResourceManager();
		loadingHelper = new LoadingDialog();
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blocks further taps until the refresh outcome re-enables the button.
				addButton.setClickable(false);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The worker thread can't touch the dialog, so it asks the handler to show
						// it.
						handler.sendEmptyMessage(msgShowLoading);
						CharacterManager manager = new CharacterManager();
						manager.refreshCharacterInfo(getApplicationContext(), handler, msgRefreshOk, msgRefreshFailed);
					}
				}).start();

			}
		});
		roleList = (ListView) findViewById(R.id.select_role_list);

		// Must run after roleList is found, since it sets the adapter and listener on it.
		setupRoleList();
	}

	private void setupRoleList() {
		roleAdapter = new CharacterListAdapter(characterRepository.loadCharacterListBeans(
				getApplicationContext()), getApplicationContext());
		roleList.setAdapter(roleAdapter);
		roleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				CharacterManager manager = new CharacterManager();

				// The tapped row's position picks the character; outcomes come back through
				// handler by the codes passed here.
				manager.switchCharacterAt(getApplicationContext(), position, handler, msgRoleSwitched, msgSwitchFailed, 603, new CharacterSwitchListener() {
					@Override
					public void onSwitchStart() {
						loadingHelper.show(SelectRoleActivity.this);
					}

					@Override
					public void onSameCharacter() {
						// The same character counts as switched; it is routed through the handler, so the result is set and the
						// activity finishes on the main thread.
						handler.sendEmptyMessage(msgRoleSwitched);
					}
				});

			}
		});
	}
}
