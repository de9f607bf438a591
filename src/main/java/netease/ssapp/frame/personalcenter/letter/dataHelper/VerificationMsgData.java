/*
 * Runs accept, ignore and refuse actions for friend requests, group invites and group join
 * requests against the server. It stores each outcome in VerificationMsgDBHelper keyed by
 * personId, then notifies the registered loading and refresh listeners. One static instance holds
 * the context, personId and both listeners. Both listeners must be registered before any action
 * runs, since each action calls startLoading or refresh on them. Friend actions run on a plain
 * Thread and pass their results to a main-looper Handler. Group actions use
 * GetSupportInfo.getLdServerContent callbacks. Success stores "true" and error responses store
 * "guoqi", and these stored values decide the adapter's row labels.
 */
package netease.ssapp.frame.personalcenter.letter.dataHelper;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.util.StringUtils;
import ne.sh.utils.commom.util.ToastUtil;

import netease.ssapp.frame.personalcenter.common.netsupport.GetSupportInfo;
import netease.ssapp.frame.personalcenter.friend.model.db.FriendsDBHelper;
import netease.ssapp.frame.personalcenter.group.model.bean.Group;
import netease.ssapp.frame.personalcenter.group.model.db.TeamRepository;
import netease.ssapp.frame.personalcenter.letter.bean.VerificationBean;
import netease.ssapp.frame.personalcenter.letter.db.VerificationMsgDBHelper;
import netease.ssapp.frame.personalcenter.letter.verificationinterface.LoadingInterface;
import netease.ssapp.frame.personalcenter.letter.verificationinterface.RefreshAdapterInterface;

import org.json.JSONObject;

public class VerificationMsgData {
	
	/**
	 * Set only when the instance is first built, so it stays the context of the first caller.
	 */
	private Context context = null;
	private LoadingInterface loadingInterface;
	private RefreshAdapterInterface refreshAdapterInterface;
	
	private static VerificationMsgData verificationMsgData;
	
	// 0: accept-friend result {result, bean}; 1: ignore-friend result
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					// obj is the two-element array {result, bean}; result may be null, and
					// responseAcceptFriend handles that case.
					responseAcceptFriend(( (String) ((Object[]) msg.obj)[0]) , (VerificationBean) ( (Object[]) msg.obj)[1] );
				}
				break;
			case 1:
				responseIgnoreFriend((String) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Key passed with every database update and into each Group built here. Each
	 * getVerificationInstance call that carries an id replaces it.
	 */
	private String personId;
	
	private VerificationMsgData(Context con) {
		this.context = con;
	}

	private VerificationMsgData(Context con,String personId){
		context = con;
		this.personId = personId;
	}
	
	/**
	 * The instance is created only once. A later call gets the first instance back with the first
	 * context; a call that passes a personId sets the instance's personId to it.
	 */
	public static VerificationMsgData getVerificationInstance(Context con){
		if(verificationMsgData == null){
			verificationMsgData = new VerificationMsgData(con);
		}
		return verificationMsgData;
	}
	
	public static VerificationMsgData getVerificationInstance(Context con,String personId){
		if(verificationMsgData == null){
			verificationMsgData = new VerificationMsgData(con,personId);
		}
		verificationMsgData.personId = personId;
		return verificationMsgData;
	}
	
	
	/**
	 * 接受好友申请
	 */
	public void acceptFriendInvite(final VerificationBean bean){
		EventTracker.trackEvent("接受添加好友");
		loadingInterface.startLoading();
		final String fid = bean.getInformation().getUid();
		new Thread(new Runnable() {
			public void run() {
				// Blocking network call, which is why it runs off the main thread. The database
				// writes below also happen on this worker thread before the result is posted.
				String result = GetSupportInfo.acceptFriends(fid);
				if(result != null && result.equals("ok")){
					VerificationMsgDBHelper.getVerificationInstance(context)
						.changeAldAFbyUid(fid,personId, "true");
					// Copies the requester's profile into the friends table, keyed by the bean's
					// own personId rather than this instance's field.
					FriendsDBHelper.getInstance(context)
					.updataUserInfo(bean.getInformation().getUid(), bean.getInformation().getIcon(), bean.getInformation().getBtg(), bean.getInformation().getParas(), 
					bean.getInformation().getGender(), bean.getInformation().getName(),  bean.getInformation().getSig(), bean.getInformation().getAddr(),bean.getInformation().getWow(),
					bean.getInformation().getSc2(),bean.getInformation().getHos(),bean.getInformation().getHs(),bean.getInformation().getD3(),bean.getPersonId()); 
				}				
				// Posted whether the call succeeded or not, so the handler always gets a chance to
				// stop the spinner.
				handler.sendMessage(handler.obtainMessage(0, new Object[]{result,bean}));
			};
		}).start();
	}

	
	public void ignoreAddFriend(final String delfid) {
		loadingInterface.startLoading();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result = GetSupportInfo.delreqf(delfid);
				if(result!=null && result.equals("ok")){
					VerificationMsgDBHelper.getVerificationInstance(context)
					.changeAldIgbyUid(delfid, personId, "true");
				}
				handler.sendMessage(handler.obtainMessage(1, result));
			}
		}).start();
	}
	
	
	/**
	 * Maps server error substrings to toasts. Only "ok" with a bean refreshes the list and
	 * broadcasts "addANewFrd" with the friend's uid. stopLoading runs at the end of every path.
	 */
	protected void responseAcceptFriend(String s , VerificationBean bean) {
		if(s != null){
			if (s.equals("ok")){
				if(bean != null){
					refreshAdapterInterface.refresh();
					Intent intent = new Intent();
					intent.putExtra("uid", bean.getInformation().getUid());
					intent.setAction("addANewFrd");
					context.sendBroadcast(intent);
				}				
			}else if(s.toString().contains("u max")){
				Toast.makeText(context, "好友数量已到上限", Toast.LENGTH_SHORT).show();
			}else if(s.toString().contains("target max")){
				Toast.makeText(context, "对方好友数量已到上限", Toast.LENGTH_SHORT).show();
			}else if(s.toString().contains("no req")){
				Toast.makeText(context, "请求已过期", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
		}
		loadingInterface.stopLoading();
	}
	
	
	/**
	 * The spinner stops before the outcome is shown. The list refreshes only on exactly "ok";
	 * anything else, null included, shows the generic failure toast.
	 */
	protected void responseIgnoreFriend(String s) {
		loadingInterface.stopLoading();
		if(s != null && s.equals("ok")){
			refreshAdapterInterface.refresh();
		}else{
			Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * Expects a JSON reply with a "msg" field. "ok" marks the invite agreed, refreshes the list
	 * and saves the group from "gv". "error:" shows the text after the marker and stores "guoqi".
	 * The two checks are independent. For example, msg "error:full" splits into ["", "full"] and
	 * shows "full".
	 */
	public void acceptInviteGroup(final String Gid){
		loadingInterface.startLoading();
		String url = GetSupportInfo.inviteaAcceptGroupUrl+"?gid="+Gid;
		GetSupportInfo.getInstance().getLdServerContent(url,new GetSupportInfo.GetServiceRlt() {
					@Override
					public void onsuccess(String result) {
						loadingInterface.stopLoading();
						try {
							JSONObject obj = new JSONObject(result);
							String msg = obj.getString("msg");
							if(msg.contains("ok")){
								EventTracker.trackEvent("接受邀请加入圈子");
								VerificationMsgDBHelper.getVerificationInstance(context)
								.changeAldAFbyGid(Gid, personId, "true");
								refreshAdapterInterface.refresh();
								
								// A missing "gv" throws into the catch below after the agree flag
								// is already written. getGroup itself returns null if any required
								// field is absent.
								JSONObject gv = obj.getJSONObject("gv");
								Group group = getGroup(gv);
								TeamRepository.getInstance().saveGroup(context, group);
							}
							if(msg.contains("error:") ){
								String[] splitString = msg.split("error:");
								if(splitString.length > 1){
									ToastUtil.showText(context, splitString[1]);
								}else{
									ToastUtil.showText(context, "接受失败");
								}
								VerificationMsgDBHelper.getVerificationInstance(context).
								changAcceptAndRefuseForInviteGuoqiGroup(Gid, personId, "guoqi");
								refreshAdapterInterface.refresh();
							}
						} catch (Exception e) {
							ToastUtil.showText(context, "请求失败");
							e.printStackTrace();
						}
					}
					@Override
					public void onfailed() {
						loadingInterface.stopLoading();
						ToastUtil.showText(context, "请检查网络");
					}
				});
	}


	public void ignoreInviteGroup(final String Gid){
		loadingInterface.startLoading();
		String url = GetSupportInfo.ignoreGroupInviteUrl+"?gid="+Gid;
		GetSupportInfo.getInstance().getLdServerContent(url,new GetSupportInfo.GetServiceRlt() {
					@Override
					public void onsuccess(String result) {
						loadingInterface.stopLoading();
						// The reply is checked as raw text, not parsed. "500" anywhere in it
						// counts as a failure before "ok" or "error" are looked at.
						if(result.contains("500")){
							ToastUtil.showText(context, "请求失败");
							VerificationMsgDBHelper.getVerificationInstance(context).
							changAcceptAndRefuseForInviteGuoqiGroup(Gid, personId, "guoqi");
							refreshAdapterInterface.refresh();
						}else{
							if(result.contains("ok")){
								VerificationMsgDBHelper.getVerificationInstance(context)
								.changeAldIgbyGid(Gid, personId, "true");
								refreshAdapterInterface.refresh();
							}
							if(result.contains("error")){
								// The check above matches "error" but the split uses "error:". A
								// reply containing "error" without a colon splits into one piece
								// and shows the generic toast.
								String[] spitString = result.split("error:");
								if(spitString.length>1){
									ToastUtil.showText(context,spitString[1]);
								}else{
									ToastUtil.showText(context, "请求失败");
								}
								VerificationMsgDBHelper.getVerificationInstance(context).
								changAcceptAndRefuseForInviteGuoqiGroup(Gid, personId, "guoqi");
								refreshAdapterInterface.refresh();
							}
						}
					}
					@Override
					public void onfailed() {
						loadingInterface.stopLoading();
						ToastUtil.showText(context, "请检查网络");
					}
				});
	}
	

	/**
	 * Same flow as the invite accept, except that a "500" in the raw text is tested first. The
	 * agree and "guoqi" flags are keyed by member uid plus gid.
	 */
	public void acceptJoinGroup(final String Uid,final String Gid){
		loadingInterface.startLoading();
		String url = GetSupportInfo.acceptJoinGroupUrl+"?gid="+Gid+"&member="+Uid;
		GetSupportInfo.getInstance().getLdServerContent(url,new GetSupportInfo.GetServiceRlt() {
					@Override
					public void onsuccess(String result) {
						loadingInterface.stopLoading();
							if(result.contains("500")){
								ToastUtil.showText(context, "请求失败");
								VerificationMsgDBHelper.getVerificationInstance(context).
								changAcceptAndRefuseForJoinGuoqiGroup(Uid, Gid, personId, "guoqi");
								refreshAdapterInterface.refresh();
							}else{
								try {
									JSONObject obj = new JSONObject(result);
									String msg = obj.getString("msg");
									if (msg.contains("ok")) {
										EventTracker.trackEvent("接受申请加入圈子");
										VerificationMsgDBHelper.getVerificationInstance(context)
										.changeAcceptFbyGid(Uid, Gid, personId, "true");
										refreshAdapterInterface.refresh();

										JSONObject gv = obj.getJSONObject("gv");
										Group group = getGroup(gv);
										TeamRepository.getInstance().saveGroup(context, group);
									}
									if(msg.contains("error")){
										String[] splitString = msg.split("error:");
										if(splitString.length > 1){
											ToastUtil.showText(context, splitString[1]);
										}else{
											ToastUtil.showText(context, "接受失败");
										}
										VerificationMsgDBHelper.getVerificationInstance(context).
										changAcceptAndRefuseForJoinGuoqiGroup(Uid,Gid, personId, "guoqi");
										refreshAdapterInterface.refresh();
									}
								} catch (Exception e) {
									ToastUtil.showText(context, "请求失败");
									e.printStackTrace();
								}
							}
							
					}
					@Override
					public void onfailed() {
						loadingInterface.stopLoading();
						ToastUtil.showText(context, "请检查网络");
					}
				});
	}
	
	
	/**
	 * Checks only the raw text, with no "500" case. A reply matching neither "ok" nor "error" just
	 * stops the spinner.
	 */
	public void refuseJoinGroup(final String uid, final String gid) {
		loadingInterface.startLoading();
		String url = GetSupportInfo.refuseJoinGroupUrl+ "?member="+uid+"&gid="+gid;
		GetSupportInfo.getInstance().getLdServerContent(url,
				new GetSupportInfo.GetServiceRlt() {
					@Override
					public void onsuccess(String result) {
						loadingInterface.stopLoading();
						if(result.contains("ok")){
							VerificationMsgDBHelper.getVerificationInstance(context)
							.changeAcceptIgbyGid(uid,gid, personId,"true");
							refreshAdapterInterface.refresh();
						}
						if(result.contains("error")){
							String[] spitString = result.split("error:");
							if(spitString.length>1){
								ToastUtil.showText(context,spitString[1]);
							}else{
								ToastUtil.showText(context, "忽略失败");
							}
							VerificationMsgDBHelper.getVerificationInstance(context).
							changAcceptAndRefuseForJoinGuoqiGroup(uid, gid, personId, "guoqi");
							refreshAdapterInterface.refresh();
						}
					}

					@Override
					public void onfailed() {
						loadingInterface.stopLoading();
						ToastUtil.showText(context, "请检查网络");
					}
				});
	}


	/**
	 * Coordinates come as integer millionths of a degree; for example "121500000" becomes 121.5.
	 * intro is URL-decoded, and maxnum is optional through optString. Any missing required field
	 * or unparsable number returns null.
	 */
	public Group getGroup(JSONObject j){
		Group group = null;
		try {
			String gid = j.getString("gid");
			String name = j.getString("name");
			String num = j.getString("num");
			String intro = j.getString("intro");
			
			String longitude = j.getString("longitude");
			String latitude = j.getString("latitude");
			String location = j.getString("location");
			String owner = j.getString("owner");
			String maxnum = j.optString("maxnum");
			group = new Group(gid, name, num, StringUtils.URLDecodeUTF8(intro), 
					Double.valueOf(longitude)/1E6,
					Double.valueOf(latitude)/1E6,
							location, owner,personId,maxnum);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return group;
	}
	
	/**
	 * There is one slot per listener kind, so the last registration wins.
	 */
	public void registLoadingEvent(LoadingInterface loadingInterface){
		this.loadingInterface = loadingInterface;
	}
	
	public void registRefreshEvent(RefreshAdapterInterface refreshAdapterInterface){
		this.refreshAdapterInterface = refreshAdapterInterface;
	}
}
