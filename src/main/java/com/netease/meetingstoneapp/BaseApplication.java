/*
 * Application subclass that prepares the process: MultiDex is installed before onCreate, which
 * then keeps a static instance, sets up crash reporting, app keys, messaging, the personal center,
 * fonts and models, reloads a stored user's profile and registers message observers. Shared
 * image-loading options for avatars and icons are public fields. An online-status observer maps
 * each messaging status code to LoginHelper's logged-in flag, and on LOGINED a background thread
 * refreshes the follow list, sets chatReady and fetches the block list.
 */
package com.netease.meetingstoneapp;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.support.multidex.MultiDex;

import com.netease.meetingstoneapp.contacts.util.FollowManager;
import com.netease.meetingstoneapp.dataResource.bean.RaceColor;
import com.netease.meetingstoneapp.login.impl.LoginNavigatorImpl;
import com.netease.meetingstoneapp.message.chat.MessageManager;
import com.netease.mobidroid.DATracker;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nis.bugrpt.CrashHandler;
import com.netease.nis.bugrpt.user.UserStrategy;
import com.netease.resourcelib.Constant;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.lang.ref.SoftReference;

import ne.sh.chat.customMsg.attachment.CustomAttachParser;
import ne.sh.chat.app.ImManager;
import ne.sh.chat.data.IMMsgData;
import ne.sh.chat.util.OrderContentLoader;
import app.utils.AppHelper;
import ne.sh.utils.commom.misc.AppUtils;
import ne.sh.utils.commom.misc.FontCache;

import netease.ssapp.frame.personalcenter.blockedlist.ui.BlockListLoader;
import netease.ssapp.frame.personalcenter.business.constant.BaseConstantInit;
import netease.ssapp.frame.personalcenter.letter.receiver.FairyLettersReceiver;
import netease.ssapp.frame.personalcenter.login.helper.LoginHelper;
import netease.ssapp.frame.personalcenter.login.model.beanSys.LoginInfoBean;
import netease.ssapp.frame.personalcenter.session.LoginManager;
import com.netease.ssapp.resource.ServerUrls;
import com.netease.ssapp.resource.widgets.WidgetFonts;

public class BaseApplication extends Application {
	/**
	 * Returns null until onCreate has run, since instance is assigned there and nowhere else in
	 * this class.
	 */
	public static BaseApplication getInstance(){
		return instance;
	}
	public Context getContext(){
		return getApplicationContext();
	}
	LoginNavigatorImpl loginHelper=new LoginNavigatorImpl();

	private static BaseApplication instance;
	/**
	 * Set true on the login thread below once the follow list refresh returns without throwing;
	 * nothing in this class sets it back to false.
	 */
	public  boolean  chatReady=false;
	public LoginManager personalCenter=new LoginManager();
	/**
	 * Caches in memory and on disk and sets no placeholder drawables.
	 */
	public DisplayImageOptions plainImageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();//创建配置过得DisplayImageOption对象

	/**
	 * Uses one default drawable for loading, failure and an empty URI, and CircleBitmapDisplayer
	 * draws the loaded bitmap as a circle.
	 */
	public DisplayImageOptions roundAvatarOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.showImageOnFail(R.drawable.bg_general_avatar_default_round)
			.showImageOnLoading(R.drawable.bg_general_avatar_default_round)
			.showImageForEmptyUri(R.drawable.bg_general_avatar_default_round)
			.displayer(new CircleBitmapDisplayer())
			.build();//创建配置过得DisplayImageOption对象
	public DisplayImageOptions guildAvatarOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.showImageOnFail(R.drawable.icon_guild_avatar_round)
			.showImageOnLoading(R.drawable.icon_guild_avatar_round)
			.showImageForEmptyUri(R.drawable.icon_guild_avatar_round)
			.displayer(new CircleBitmapDisplayer())
			.build();//创建配置过得DisplayImageOption对象
	/**
	 * Same settings as roundAvatarOptions but without the .displayer(new CircleBitmapDisplayer()) call. defaultAvatarOptions
	 * below is built the same way.
	 */
	public DisplayImageOptions roundAvatarPlainOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.showImageOnFail(R.drawable.bg_general_avatar_default_round)
			.showImageOnLoading(R.drawable.bg_general_avatar_default_round)
			.showImageForEmptyUri(R.drawable.bg_general_avatar_default_round)
			.build();//创建配置过得DisplayImageOption对象
	public DisplayImageOptions defaultAvatarOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.showImageOnFail(R.drawable.bg_general_avatar_default_round)
			.showImageOnLoading(R.drawable.bg_general_avatar_default_round)
			.showImageForEmptyUri(R.drawable.bg_general_avatar_default_round)
			.build();//创建配置过得DisplayImageOption对象
	public DisplayImageOptions rankIconOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.showImageOnFail(R.drawable.chat_icon_rank_default)
			.showImageOnLoading(R.drawable.chat_icon_rank_default)
			.showImageForEmptyUri(R.drawable.chat_icon_rank_default)
			.build();//创建配置过得DisplayImageOption对象
	@Override
	public void onCreate(){
		super.onCreate();
		// Assigned before any other step, so getInstance returns this object for every later step
		// of onCreate.
		instance=this;
		ServerUrls.setEnvironment(false);
		// Crash reporting is set up before the remaining steps, so it is already in place if one
		// of them throws.
		CrashHandler.init(getApplicationContext(),new UserStrategy(getApplicationContext()));
		// The channel comes from the manifest meta-data key APP_CHANNEL; this must run before
		// DATracker at the end, which reads AppHelper.appKey and appSecret.
		AppHelper.initWithKeys(BaseApplication.this,AppInfo.appKey,AppUtils.getMetaDataString(instance,"APP_CHANNEL"));
		ImManager.getInstance().init(this);
		// The personal center's context, head-image list, login data and observers; no push key
		// ships with the app.
		new BaseConstantInit().initBase(this, null);
		// Resources, session restore and the IM observers are all local, so they run at each start,
		// with or without a network.
		initResources();
		// Profile and user information load only when the stored login status is true.
		if(new LoginInfoBean().getLoginStatus()){
			loginHelper.loadUserProfile(getApplicationContext());
			loginHelper.loadUserInformation(getApplicationContext());
		}

		// statusObserver is a field built with the object, so it exists here; the true argument
		// registers it rather than removing it.
		NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver,true);
		NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
		FairyLettersReceiver sync=new FairyLettersReceiver();
		sync.InitFairyListener(BaseApplication.this, true);
		IMMsgData.getInstances().registerObservers(true,this);
		MessageManager.getInstance().registerObservers(true);
		MessageManager.getInstance().setContext(getApplicationContext());
		// CurrentSession.userInfo stays null unless set elsewhere, for example when no session was
		// restored; the exception is printed so the remaining start-up steps still run.
		try {
			MessageManager.getInstance().refresh(getApplicationContext(), CurrentSession.userInfo.currentCid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Constant.setCurrentGame(Constant.AppTagEume.WOW);

		//埋点统计
		DATracker.enableTracker(getApplicationContext(), AppHelper.appKey, AppUtils.getVersionName(this), AppHelper.appSecret);
	}

	private  void initResources(){
		RaceColor.initRaceColor();
		// typefaceRef is a new instance field, so on the first call it is null and the font is
		// read from assets and kept through a SoftReference.
		if (typefaceRef != null) {
			typeface = typefaceRef.get();
		} else {
			typeface = Typeface.createFromAsset(getAssets(),
					"fonts/arkai.ttf");
			typefaceRef = new SoftReference<Typeface>(typeface);
		}
		new WidgetFonts().load(getAssets());
		new ModelInitializer().initModels();
		FontCache.getInstance().loadFromAsset(getAssets(), "fonts/arkai.ttf");
		OrderContentLoader.loadOrders(getApplicationContext());
	}

	@Override
	public void onTerminate() {
		// 程序终止的时候执行
		super.onTerminate();
	}


	private SoftReference<Typeface> typefaceRef;
	public Typeface typeface;

	Observer<StatusCode> statusObserver = new Observer<StatusCode>() {

		@Override
		public void onEvent(StatusCode o)
		{
			handleStatusCode(o);
		}

		public void handleStatusCode(StatusCode code)
		{
			// LOGINING, CONNECTING and FORBIDDEN leave the logged-in flag as it is, LOGINED sets
			// it true, and every other status, SYNCING included, sets it false; for example
			// NET_BROKEN followed by LOGINED ends with the flag true.
			switch (code)
			{

				case LOGINING:
				case CONNECTING:
				case FORBIDDEN:
					break;
				case NET_BROKEN:
					LoginHelper.getInstance().setLoggedIn(false);
					break;
				case VER_ERROR:
					LoginHelper.getInstance().setLoggedIn(false);
					break;
				case INVALID:
					LoginHelper.getInstance().setLoggedIn(false);
					break;
				case PWD_ERROR:
					LoginHelper.getInstance().setLoggedIn(false);
					break;
				case SYNCING:
					LoginHelper.getInstance().setLoggedIn(false);
					break;
				case KICK_BY_OTHER_CLIENT:
					LoginHelper.getInstance().setLoggedIn(false);
					break;
				case KICKOUT:
					LoginHelper.getInstance().setLoggedIn(false);
					break;
				case LOGINED:
					// The refresh and block-list fetch run on a new thread, and setLoggedIn(true)
					// below runs at once without waiting for them.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								// Needs CurrentSession.userInformation and userInfo to be set; if
								// either is null or the refresh throws, chatReady is left
								// unchanged and the block list is not fetched.
								FollowManager.getInstance(getApplicationContext()).refreshFollowList(CurrentSession.userInformation.getUid(), CurrentSession.userInfo.getSessionid());
								chatReady=true;
								BlockListLoader blockListLoader = new BlockListLoader();
								blockListLoader.fetchBlockList();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();

					LoginHelper.getInstance().setLoggedIn(true);
					break;
				default:
					LoginHelper.getInstance().setLoggedIn(false);
					break;
			}
		}
	};

//  ---------------------- Multi Dex Support ----------------------
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs in attachBaseContext, before onCreate, so classes kept in secondary dex files can
		// be loaded by all of onCreate's steps.
		MultiDex.install(this);
	}
}
