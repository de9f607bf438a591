/*
 * Lets the user edit their profile (avatar, gender, city and signature) and bind or unbind an NGA
 * account. onCreate builds the views, and initViews starts a background thread that asks for the
 * NGA status. The reply goes to messageHandler, which fills the screen through refreshUserInfo.
 * Child screens opened for a result (city list 2, icon picker 3, NGA login 4) come back through
 * onActivityResult, which records what changed. Back, or the title-bar back or desc view, sends
 * every edit through ProfileUpdater. Its replies arrive on messageHandler as what codes, and the
 * handler closes the page. The bound state lives in preferences under "NGABind", shared by
 * setNgaBound and isNgaBound.
 */
package com.netease.meetingstoneapp.personInfo.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.acivity.WowActivity;
import com.netease.meetingstoneapp.http.NeCallback;
import com.netease.meetingstoneapp.http.NeHttp;
import com.netease.meetingstoneapp.http.Response;
import com.netease.meetingstoneapp.nga.NgaBbsActivity;
import com.netease.meetingstoneapp.nga.account.LoginWebConstants;
import com.netease.meetingstoneapp.nga.account.NgaCookieStore;
import com.netease.meetingstoneapp.nga.binding.AccountBinder;
import com.netease.meetingstoneapp.nga.binding.BindResultListener;
import com.netease.meetingstoneapp.personInfo.popup.DeleteChatPopup;
import com.netease.meetingstoneapp.personInfo.popup.DeleteChatPopup.Builder.ClickListener;
import com.netease.meetingstoneapp.personInfo.settings.NotifySettings;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import ne.sh.chat.file.BitmapFiles;
import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.misc.ToastUtil;
import ne.sh.utils.commom.misc.PrefsUtil;

import com.netease.ssapp.resource.ServerUrls;
import com.netease.ssapp.resource.view.LoadingController;

import netease.ssapp.frame.personalcenter.city.db.CityDatabase;
import netease.ssapp.frame.personalcenter.friend.model.bean.UserInformation;
import netease.ssapp.frame.personalcenter.profile.update.ProfileUpdater;
import netease.ssapp.frame.personalcenter.session.SessionState;
import netease.ssapp.frame.personalcenter.user.ui.avatar.AvatarLoader;
import netease.ssapp.frame.personalcenter.user.model.profile.HeadImageRepo;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改个人信息页面
 */
public class PersonInfoModifyActivity extends WowActivity implements View.OnClickListener {
	
	
	private RelativeLayout ngaLayout;
	private TextView ngaIdText;
	private TextView ngaStateText;
	/**
	 * NGA user id: read from NgaCookieStore in onCreate, replaced when the NGA login screen
	 * returns an account, and shown as "ID" plus the id.
	 */
	private String ngaAccount;
	private RelativeLayout loadLayout;
	private EditText sigEdit;
	private TextView genderText;
	private TextView wowNameText;
	private TextView locationText;
	private ImageView userPicView;
	private Button maleButton;
	private Button femaleButton;
	private TextView titleText;
	private ImageView addButton;
	private ImageView backButton;
	private TextView descText;
	private HeadImageRepo userRequest;
	/**
	 * Local file of the picked avatar: uploaded in onActivityResult, drawn and then deleted in
	 * handler case 9, and deleted in case 5 when the upload fails.
	 */
	private String avatarPath;

	
	/**
	 * The what codes below are handled by messageHandler; the updaters shown here report back only
	 * through these numbers.
	 */
	private final int signTooLongCode = 1;
	private final int saveSuccessCode = 2;
	private final int saveFailCode = 3;
	private String cityNumber;

	private String cityName;
	/**
	 * These change flags are passed to sendProfileUpdate, so the server is told which fields to
	 * apply.
	 */
	private boolean avatarChanged = false;
	private boolean sigChanged = false;
	/**
	 * "1" means male and "0" means female, as written by setGender; initViews switches to "0" only
	 * when the stored profile gender is "0".
	 */
	private String gender = "1";
	private boolean genderChanged = false;
	private boolean cityChanged;					//选择了新的城市
	private ProfileUpdater profileSaver = new ProfileUpdater();
	private String saveResult;
	private RelativeLayout userPicLayout;
	private RelativeLayout genderLayout;
	private RelativeLayout locationLayout;
	private LoadingController loadingDialog;
	
	/**
	 * The value 4 serves twice: as the request code for the NGA login screen and as the success
	 * code given to uploadAvatar, whose failure code is 5.
	 */
	private final int ngaBindCode = 4;
	private final int ngaBindOkCode = 48;
	
	private final int ngaUnbindOkCode = 49;
	private final int ngaUnbindFailCode = 50;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pc_info_modify);
        // Read before initViews so that refreshUserInfo can show the stored id when the status
        // reply arrives.
        ngaAccount = NgaCookieStore.getInstance(getApplicationContext()).getUserId();
        // Keeps the keyboard hidden on entry, and resizes the layout when the keyboard opens so
        // the signature field stays visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        		| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initViews();

    }

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 当从城市选择frame返回来的时候
		// requestCode，记录了我们方才的请求，
		// resultCode，记录了之后的结果，比如是OK还是canceled.
		// data，里面有返回的数据

		// 城市选择frame，执行完后会把cityName返回过来，我们显示出来
		switch (requestCode) {
		// Request code 2 is the city list opened from layoutLocation; nothing changes unless it
		// returned a city.
		case 2:
			if (data != null && data.getStringExtra("city") != null) {
				cityChanged = true;
				cityName = data.getStringExtra("city");
				// The city number is what sendProfileUpdate and saveProfile use; the name is only
				// displayed.
				cityNumber = data.getStringExtra("number");
				locationText.setText(cityName);
			}

			break;
		case 3:
			// The flag is set even when picking was cancelled; in that case the current head image
			// is redrawn and nothing is uploaded.
			avatarChanged = true;
			if (data == null || data.getExtras() == null) {
				UserInformation userInfo = SessionState.userProfile.getInformation();

				AvatarLoader.getInstance().displayHeadImage(this,userPicView, Integer.valueOf(userInfo.getIcon()), userInfo.getUid(), false, null);

				return;
			}
			Bundle bundle = data.getExtras();
			avatarPath = bundle.getString("picUri");
			// On success the handler gets code 4, which then tells the server to use head image
			// "1000"; on failure it gets 5.
			profileSaver.uploadAvatar(this, messageHandler,avatarPath,ngaBindCode,5);
			loadingDialog.showLoading();
			break;
		case ngaBindCode:
			if(data != null){
				// A null account means the login screen gave no NGA id: the row is cleared and the
				// load layout is shown for 1.5 seconds.
				String ngaAccount = data.getStringExtra("account");
				if(ngaAccount != null){
					this.ngaAccount = ngaAccount;
					//NGA account is set here.
					NgaCookieStore.getInstance(getApplicationContext()).setUserId(this.ngaAccount);
					ngaIdText.setText("ID" + this.ngaAccount);
					ngaStateText.setText("点击解绑");
					setNgaBound(true);
				}else{
					ngaIdText.setText("");
					ngaStateText.setText("点击绑定NGA");
					setNgaBound(false);
					loadLayout.setVisibility(View.VISIBLE);
					loadLayout.postDelayed(new Runnable() {
						public void run() {
							loadLayout.setVisibility(View.GONE);
						}
					}, 1500);
				}
			}
			
			break;
		default:
			break;
		}
	}
	private void resetLocalIcon(){
		// Writes the same "1000" that handler case 4 sends to the server into the session profile,
		// the current session and the prefs, so the local copies match.
		SessionState.userProfile.getInformation().setIcon("1000");
		CurrentSession.userInformation.setIcon("1000");
		PrefsUtil.putString("icon", "1000");
	}
	/**
	 * 处理点击后退键的事件
	 * 用户点击完成按钮，保存数据
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回键
			// 启动网络线程，修改
			EventTracker.trackEvent("完善个人资料");
			loadingDialog.showLoading();
			// The last two arguments, 8 and 7, are the what codes the updater replies with; case 7
			// inspects the result and case 8 reports success.
			profileSaver.sendProfileUpdate(sigEdit.getText().toString(), locationText.getText().toString(), messageHandler,sigChanged,cityChanged,gender,genderChanged,cityNumber,8,7);
			return true;
		}
		// Back is consumed above, so the default back handling never runs; the page closes
		// only through finish() in the handler once the save reply arrives.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 点击编辑框以外时隐藏软键盘
	 * */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			// isTouchOutsideEdit returns true only for a non-null focused EditText, so v is
			// non-null when the window token is read.
			if (isTouchOutsideEdit(v, ev)) {
				sigEdit.clearFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);

		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.layoutUserPic:
			intent = new Intent(PersonInfoModifyActivity.this,
					UserIconSeclectActivity.class);
			// Request code 3 is handled in onActivityResult, which uploads the chosen picture.
			startActivityForResult(intent, 3);

			break;
		case R.id.layoutUserGender:
			final AlertDialog dialog = new AlertDialog.Builder(
					PersonInfoModifyActivity.this).create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			Window dWindow = dialog.getWindow();
			dWindow.setContentView(R.layout.pc_modify_sex_dialog);
			dWindow.setBackgroundDrawableResource(R.color.transparent);// 去除框Dialog框
			TextView dialogConfirm = (TextView) dWindow
					.findViewById(R.id.dialog_confirm);

			// The dialog's buttons are stored in fields because setGender restyles them; setGender
			// must therefore run only while this dialog exists.
			maleButton = (Button) dWindow.findViewById(R.id.gender_male);
			femaleButton = (Button) dWindow.findViewById(R.id.gender_female);
			femaleButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setGender(false);
				}
			});
			maleButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setGender(true);
				}
			});
			dialogConfirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the confirm button marks gender as changed; closing by touching outside
					// keeps the label and the gender code but leaves genderChanged as it was.
					genderChanged = true;

					dialog.dismiss();
				}
			});
			break;
		case R.id.layoutLocation:
			intent = new Intent(PersonInfoModifyActivity.this,
					CityListActivity.class);
			// The current label is passed so the city list knows the present choice; the result
			// comes back under request code 2.
			intent.putExtra("currentCity", locationText.getText().toString());
			startActivityForResult(intent, 2);
			break;
		case R.id.back:
		// Both title-bar views run the same save as the back key.
		case R.id.desc:
			EventTracker.trackEvent("完善个人资料");
			loadingDialog.showLoading();
			profileSaver.sendProfileUpdate(sigEdit.getText().toString(), locationText.getText().toString(), messageHandler,sigChanged,cityChanged,gender,genderChanged,cityNumber,8,7);

			
			break;
		case R.id.rlyt_pi_nga_account:
			// When bound, a confirmation popup leads to unbinding; otherwise the NGA login page is
			// opened.
			if(isNgaBound()){
				new DeleteChatPopup.Builder(PersonInfoModifyActivity.this).setContent("确定要解绑NGA账号吗？")
					.setTitle("解绑NGA").setCancelListener(new ClickListener() {
						@Override
						public void onClick(View view, PopupWindow window) {
							window.dismiss();
						}
					}).setOkListener(new ClickListener() {

						@Override
						public void onClick(View view, final PopupWindow window) {
							
							// An mstoken is fetched with the session id and stored in
							// NgaCookieStore before unbinding. The unbind runs only on HTTP 200.
							// If the JSON fails to parse, the unbind still runs without storing a
							// new token.
							NeHttp.getInstance().getRequest(
									ServerUrls.wowappBaseUrl + "/nga/mstoken?sessionid=" + CurrentSession.userInfo.getSessionid(), new NeCallback() {
										
										@Override
										public void onResponse(Response response) {
											if(response.getCode()==200){
												
												try {
													JSONObject loginJsonObject = new JSONObject(response.getReslut());
													NgaCookieStore.getInstance(getApplicationContext()).setToken(loginJsonObject.optString("mstoken"));
														
												} catch (JSONException e) {
													e.printStackTrace();
												}
												
												
												AccountBinder.getInstance(getApplicationContext()).unbindAccount(new BindResultListener() {
													
													@Override
													public void onResult(int resultCode, int requestId) {
														// Any result other than 200 counts as failure; both
														// outcomes go through messageHandler, where the row
														// is updated.
														if(resultCode == 200)
															messageHandler.sendEmptyMessage(ngaUnbindOkCode);
														else
															messageHandler.sendEmptyMessage(ngaUnbindFailCode);
													}
												});
												
												
												
												
											}
										}
									});
							
							
							// The popup closes as soon as the request starts, without waiting for
							// the reply.
							window.dismiss();
						}
					}).create().showAtLocation((View) findViewById(R.id.container),Gravity.CENTER, 0, 0);
							
							
			} else {
				// Binding fetches the same token and only then opens the login web page; a non-200
				// reply does nothing. The result comes back as request code 4.
				NeHttp.getInstance().getRequest(
						ServerUrls.wowappBaseUrl + "/nga/mstoken?sessionid=" + CurrentSession.userInfo.getSessionid(), new NeCallback() {
							
							@Override
							public void onResponse(Response response) {
								if(response.getCode()==200){
									
									try {
										JSONObject loginJsonObject = new JSONObject(response.getReslut());
										NgaCookieStore.getInstance(getApplicationContext()).setToken(loginJsonObject.optString("mstoken"));
											
									} catch (JSONException e) {
										e.printStackTrace();
									}
									Intent intent = new Intent(getActivity(),NgaBbsActivity.class);
									intent.putExtra(LoginWebConstants.titleKey, "绑定NGA");
									intent.putExtra(LoginWebConstants.urlKey, LoginWebConstants.loginUrl);
									intent.putExtra(LoginWebConstants.showShareButtonKey, false);
									startActivityForResult(intent,ngaBindCode);
									
									
									
								}
							}
						});
				
				
			}
			
			break;

		default:
			break;
		}

	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.back);
		descText = (TextView) findViewById(R.id.desc);
		titleText = (TextView) findViewById(R.id.actionbar_title);
		addButton = (ImageView) findViewById(R.id.add);
		ngaIdText = (TextView) findViewById(R.id.tv_nga_account);
		ngaStateText = (TextView) findViewById(R.id.tv_nga_state);
		ngaLayout = (RelativeLayout) findViewById(R.id.rlyt_pi_nga_account);
		ngaLayout.setOnClickListener(this);
		loadLayout = (RelativeLayout) findViewById(R.id.load);
		backButton.setOnClickListener(this);
		descText.setOnClickListener(this);
		titleText.setText("资料修改");
		descText.setText("");
		addButton.setVisibility(View.GONE);
		wowNameText = (TextView) findViewById(R.id.btlName);
		genderText = (TextView) findViewById(R.id.user_gender);
		locationText = (TextView) findViewById(R.id.location);
		userPicView = (ImageView) findViewById(R.id.userPic);
		userPicLayout = (RelativeLayout) findViewById(R.id.layoutUserPic);
		genderLayout = (RelativeLayout) findViewById(R.id.layoutUserGender);
		locationLayout = (RelativeLayout) findViewById(R.id.layoutLocation);
		sigEdit = (EditText) findViewById(R.id.user_sig);
		// Any text change sets sigChanged, including the setText in refreshUserInfo, so showing a
		// saved signature also marks it as changed.
		sigEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				sigChanged = true;				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {					
		
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		userPicLayout.setOnClickListener(this);
		genderLayout.setOnClickListener(this);
		locationLayout.setOnClickListener(this);

		if (SessionState.userProfile.getInformation().getGender().equals("0")) {
			genderText.setText("女");
			gender = "0";
		}
		findViewById(R.id.pc_info_modify_sig).setOnClickListener(this);
		loadingDialog = new LoadingController(getWindow().getDecorView());
		// The loading cover stays until the NGA status message reaches the handler.
		loadingDialog.showLoading();
		
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The status query runs on a worker thread, and its result is handed to the main
				// thread through messageHandler.
				NotifySettings tmpRequest = new NotifySettings();
				Message msg = messageHandler.obtainMessage();
				String reslut = tmpRequest.getNgaStatus(CurrentSession.userInfo.getSessionid());
				try {
					JSONObject jsonObject = new JSONObject(reslut);
					// obj gets the ngaUid only when code is "200" and username is non-empty; for
					// example, code "200" with username "" leaves obj null. A parse error also
					// leaves obj null.
					if(jsonObject.optString("code").equals("200")&&!jsonObject.optString("username").equals(""))
						msg.obj = jsonObject.optString("ngaUid");
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The message is sent in every case, so the loading cover is hidden and the screen
				// is filled even when the query fails.
				msg.what = ngaBindOkCode;
				messageHandler.sendMessage(msg);
			}
			
		}).start();

	}
	/**
	 * 刷新用户信息展示
	 * */
	private void refreshUserInfo() {
		UserInformation userInfo = SessionState.userProfile.getInformation();
		if(userInfo == null)
			return;
		// The stored icon string is parsed as an integer id for the head image.
		AvatarLoader.getInstance().displayHeadImage(this, userPicView, Integer.valueOf(userInfo.getIcon()), userInfo.getUid(), false, null);
		// A null battle tag and the strings "null" or "-1" produce different messages; any other
		// value is shown as it is.
		if (userInfo.getBtg() == null)
			wowNameText.setText("暂无战网昵称");
		else if (userInfo.getBtg().equals("null")||userInfo.getBtg().equals("-1"))
			wowNameText.setText("尚未绑定战网");
		else
			wowNameText.setText(userInfo.getBtg());

		// An address of null, "", "0" or "-1" means no region; any other value is a city number
		// that CityDatabase turns into a name.
		if (userInfo.getAddr() == null || userInfo.getAddr().equals("")
				|| userInfo.getAddr().equals("0")||userInfo.getAddr().equals("-1")) {
			locationText.setText("尚未选定地区");
		} else {
			
			CityDatabase cityDatabase = CityDatabase.getInstance(this);
			locationText.setText(cityDatabase.getCityNameByNum(SessionState.userProfile.getInformation().getAddr()));
		}
		if (userInfo.getSig().equals("")||userInfo.getSig().equals("-1"))
			sigEdit.setHint("暂无个性签名");
		else
			sigEdit.setText(userInfo.getSig());
		
		// This uses the ngaAccount field; the status handler overwrites the label afterwards with
		// the uid from the server reply.
		if(isNgaBound()){
			ngaIdText.setText("ID" + ngaAccount);
			ngaStateText.setText("点击解绑");
		}
		
	}
	/**
	 * Built when the activity is created, so the handler uses the main thread's Looper and each
	 * case below may touch views.
	 */
	public final Handler messageHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 5:
				loadingDialog.hideLoading();
				// The upload failed, so the temporary picked image is removed.
				BitmapFiles.deleteRecursively(avatarPath);
				Toast.makeText(PersonInfoModifyActivity.this, "头像上传失败", Toast.LENGTH_SHORT).show();	
				break;
			case ngaBindCode : 
				if(userRequest == null)
					userRequest = new HeadImageRepo();
				// The upload succeeded; the server is now asked to use head image "1000", and the
				// answer comes back as 9 (ok) or 10 (failed).
				userRequest.sendAndNotify("1000",messageHandler,9,10);
				break;
			case ngaUnbindFailCode:
				ToastUtil.showToast(getApplicationContext(), "解绑失败");
				break;
			case ngaUnbindOkCode:
				ngaIdText.setText("");
				ngaStateText.setText("点击绑定NGA");
				setNgaBound(false);
				break;
			// setNgaBound(true) runs before refreshUserInfo so its isNgaBound check sees the new
			// state; with a null obj the stored flag is left as it was.
			case ngaBindOkCode:
				loadingDialog.hideLoading();
				if(msg.obj != null){
					setNgaBound(true);
					refreshUserInfo();
					ngaIdText.setText("ID"+msg.obj.toString());
				}else
					refreshUserInfo();
				break;
			case 6:
				Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_LONG).show();
				loadingDialog.hideLoading();
				break;
			case signTooLongCode:
				Toast.makeText(getApplication(), "个性签名请控制在50字内", Toast.LENGTH_SHORT).show();
				loadingDialog.showLoading();
				break;
			case saveSuccessCode:	
				Toast.makeText(getApplication(), "保存成功", Toast.LENGTH_SHORT).show();
				// Reloads the user information, then broadcasts "onPersonalInfoChanged" so other
				// screens listening for it can refresh before this one closes.
				NotifySettings m = new NotifySettings();
				m.loadUserInformation();
				Intent intent = new Intent();		
				intent.setAction("onPersonalInfoChanged");
				sendBroadcast(intent);

				finish();
				break;
			case saveFailCode:
				loadingDialog.hideLoading();
				// Restores the location label from the stored address, so a city picked during
				// this visit is no longer shown.
				if(!SessionState.userProfile.getInformation().getAddr().equals("0")&&!SessionState.userProfile.getInformation().getAddr().equals("-1"))
				{
					CityDatabase cityDb = CityDatabase.getInstance(PersonInfoModifyActivity.this);
					locationText.setText(cityDb.getCityNameByNum(SessionState.userProfile.getInformation().getAddr()));
				}
				else
				{
					locationText.setText("尚未选定地区");
				}
					
				Toast.makeText(getApplication(), "保存失败,请检查网络连接", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 7:
				// obj holds the updater's result string; only "ok" saves the edits into the local
				// profile before the success message is queued.
				saveResult = (String)msg.obj;
				if(saveResult!=null&&saveResult.equals("ok")){
					profileSaver.saveProfile(cityNumber,genderChanged,sigEdit.getText().toString(),gender);
					messageHandler.sendEmptyMessage(saveSuccessCode);
				}
				else
					messageHandler.sendEmptyMessage(saveFailCode);
				// finish() is called here, before the queued success or failure message is
				// handled.
				finish();
				break;
			case 8:
				Toast.makeText(getApplication(), "保存成功", Toast.LENGTH_SHORT).show();
				loadingDialog.hideLoading();
				// The profile is reloaded and broadcast only when the avatar was touched during
				// this visit.
				if(avatarChanged){
					NotifySettings nm = new NotifySettings();
					nm.loadUserInformation();
					Intent i = new Intent();		
					i.setAction("onPersonalInfoChanged");
					sendBroadcast(i);
				}

				finish();
				break;
			case 9:
				loadingDialog.hideLoading();
				Toast.makeText(PersonInfoModifyActivity.this, "修改成功",  Toast.LENGTH_SHORT).show();
				// The cached copy of the old avatar, keyed by buildUserIconUrl for this uid, is
				// deleted from disk, and the memory cache is cleared so it is not shown again.
				DiskCache mDiskCache = ImageLoader.getInstance().getDiskCache();
				AvatarLoader.getInstance();
				File oldFile = mDiskCache.get(AvatarLoader.buildUserIconUrl(SessionState.userProfile.getInformation()
						.getUid()));
				ImageLoader.getInstance().clearMemoryCache();
				if (oldFile != null) {
					String oldPath = oldFile.getPath();
					BitmapFiles.deleteRecursively(oldPath);
				}
				// The picked bitmap must be loaded before its file is deleted on the next line.
				Bitmap b = BitmapFiles.loadBitmap(avatarPath);
				userPicView.setImageBitmap(b);
				BitmapFiles.deleteRecursively(avatarPath);
				resetLocalIcon();
				break;
			case 10:
				loadingDialog.hideLoading();
				Toast.makeText(PersonInfoModifyActivity.this, "修改失败",  Toast.LENGTH_SHORT).show();
				break;
			default:
				break;

			}
		}
	};
	
	/**
	 *保存当前是否绑定了nga，绑定与否取决于当前用户信息界面是否已获取到用户nga账号 
	 * **/
	public void setNgaBound(boolean isBound){
		// Stored as the string "true" or "false", because the flag lives in string preferences.
		PrefsUtil.putString("NGABind",""+isBound);
	}
	public boolean isNgaBound(){
		// Any stored value other than exactly "true" reads as unbound.
		return PrefsUtil.getString("NGABind").equals("true");
	}
	
	/**
	 * Updates the label, the gender code and the backgrounds of both dialog buttons; it needs
	 * maleButton and femaleButton from the gender dialog.
	 */
	public void setGender(Boolean isMale) {
		if (isMale) {
			genderText.setText("男");
			gender = "1";
		} else {
			genderText.setText("女");
			gender = "0";
		}

		if (gender.equals("1")) {

			femaleButton
					.setBackgroundResource(R.drawable.btn_general_select_sex_women_normal);
			maleButton
					.setBackgroundResource(R.drawable.btn_general_select_sex_man_selected);
		} else {

			femaleButton
					.setBackgroundResource(R.drawable.btn_general_select_sex_women_selected);
			maleButton
					.setBackgroundResource(R.drawable.btn_general_select_sex_man_normal);
		}
	}
	public boolean isTouchOutsideEdit(View v, MotionEvent ev) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			// The bounds come from the view's position in the window. For example, at left 20 and
			// top 100 with size 300x80, a touch is inside when 20 < x < 320 and 100 < y < 180; the
			// comparisons are strict, so points on the edge count as outside.
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (ev.getX() > left && ev.getX() < right && ev.getY() > top
					&& ev.getY() < bottom) {
				// 点击的是输入框区域，保留点击事件
				return false;
			} else {
				// 使EditText触发一次失去焦点事件
				return true;
			}
		}
		// With no focus, or focus on something other than an EditText, the keyboard is left alone.
		return false;		
	}
}
