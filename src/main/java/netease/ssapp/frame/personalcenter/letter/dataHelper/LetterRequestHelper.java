/*
 * Runs the accept, reject and ignore actions for friend requests, group invites and group join
 * applications, then records each outcome locally. A single shared instance holds the context, the
 * owner uid and two listeners, which must be set through setLoader and setCallback before any
 * action runs. Each action calls loader.notifyDataChanged, then sends the request: friend actions
 * on a new thread whose result returns to a main-looper handler, group actions through
 * PersonalCenterApi.requestAsync callbacks. On a reply, the code updates MsgBoardManager flags
 * keyed by id and ownerUid, saves a friend or group on success, calls callback.refreshData, calls
 * loader.notifyDataSetEmpty and shows toasts.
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
import ne.sh.utils.commom.misc.ToastUtil;

import netease.ssapp.frame.personalcenter.friend.model.storage.FriendDao;
import netease.ssapp.frame.personalcenter.group.model.bean.Group;
import netease.ssapp.frame.personalcenter.group.model.db.TeamRepository;
import netease.ssapp.frame.personalcenter.letter.model.LetterConversation;
import netease.ssapp.frame.personalcenter.letter.listener.DataRefreshListener;
import netease.ssapp.frame.personalcenter.letter.listener.ItemChangeListener;
import netease.ssapp.frame.personalcenter.letter.msgboard.MsgBoardManager;
import netease.ssapp.frame.personalcenter.net.PersonalCenterApi;

import org.json.JSONObject;

public class LetterRequestHelper {

	/**
	 * Shared by both factory methods; the first call creates it, and every later call returns it
	 * unchanged, ignoring the context and uid passed in.
	 */
	private static LetterRequestHelper instance;
	private Context context = null;
    private ItemChangeListener loader;
    private DataRefreshListener callback;
    /**
     * Key used with each id in the MsgBoardManager updates, and passed into every parsed Group; it
     * stays null when the instance was created by getInstance.
     */
    private String ownerUid;
    
    private LetterRequestHelper(Context context) {
		this.context = context;
	}
    
    private LetterRequestHelper(Context context,String ownerUid) {
		this.context = context;
		this.ownerUid=ownerUid;
	}

	public static LetterRequestHelper getInstance(Context context) {
		if (instance == null) {
			instance = new LetterRequestHelper(context);
		}

		return instance;
	}
	
	/**
	 * If an instance already exists, ownerUid is not applied to it, so the uid of the first
	 * creating call stays in effect.
	 */
	public static LetterRequestHelper getInstanceForUid (Context context,String ownerUid) {
		if (instance == null) {
			instance = new LetterRequestHelper(context,ownerUid);
		}

		return instance;
	}
	
	 /**
	  * loader is dereferenced before any work, so setLoader must already have been called; the
	  * blocking API call then runs on a new thread.
	  */
	 public void acceptFriend(final LetterConversation conversation) {
	    	EventTracker.trackEvent("接受添加好友");
	    	loader.notifyDataChanged();
			final String uid = conversation.getUser().getUid();
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String result = PersonalCenterApi.acceptFriend(uid);
					if(result!=null){
						if (result.equals("ok")) {
							// Only an exact "ok" marks the request accepted and stores the user as
							// a friend, with the conversation title as the last saved field.
							MsgBoardManager.getInstance(context).updateUserAldAF(uid, ownerUid, "true");
							FriendDao.getInstance(context).saveFriend(
								conversation.getUser().getUid(),
								conversation.getUser().getIcon(),
								conversation.getUser().getBtg(),
								conversation.getUser().getParas(),
								conversation.getUser().getGender(),
								conversation.getUser().getName(),
								conversation.getUser().getSig(),
								conversation.getUser().getAddr(),
								conversation.getUser().getWow(),
								conversation.getUser().getSc2(),
								conversation.getUser().getHos(),
								conversation.getUser().getHs(),
								conversation.getUser().getD3(), conversation.getTitle());
						}
					}
					// Posted on every outcome, including a null result, so the main thread always
					// gets the reply and ends the loader state.
					handler.sendMessage(handler.obtainMessage(0, new Object[]{result, conversation}));
				}
			}).start();
		}
	 
	 /**
	  * Same flow as acceptFriend, but only the uid is needed, and on "ok" only the ignore flag is
	  * written.
	  */
	 public void rejectFriend(final String uid) {
		 loader.notifyDataChanged();
		 new Thread(new Runnable() {
				
				@Override
				public void run() {
					String result = PersonalCenterApi.deleteRequestFriend(uid);
					if(result!=null){
						if (result.equals("ok")) {
							MsgBoardManager.getInstance(context).updateUserAldIg(uid, ownerUid, "true");
						}
					}
					handler.sendMessage(handler.obtainMessage(1, result));
				}
		 }).start();
	 }
	 
	 /**
	  * Bound to the main looper, so toasts and listener calls run on the UI thread. Code 0 carries
	  * {result, conversation}, code 1 a String; other codes match no case and do nothing.
	  */
	 private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case 0:{//接受添加好友回调
					if(msg.obj==null){
						return false;
					}
					// Element 0 is the String result, which may be null, and element 1 is the
					// conversation, as built in acceptFriend.
					Object[] res=(Object[])msg.obj;
					onAcceptFriendResult((String)res[0],(LetterConversation)res[1]);
					break;
				}
				case 1:{//拒绝添加好友回调
					onRejectFriendResult((String)msg.obj);
					break;
				}
				}
				return false;
			}
		});
	 
	 /**
	  * Runs on the main thread via the handler. The added-friend broadcast carries the uid under
	  * extra "uid" and goes out only when the result is "ok" and the conversation is non-null.
	  */
	 protected void onAcceptFriendResult(String result,LetterConversation conversation){
		if (result != null) {
			if (result.equals("ok")) {
				if( conversation!=null){
					callback.refreshData();
					Intent intent = new Intent();
	                intent.putExtra("uid", conversation.getUser().getUid());
	                intent.setAction("addANewFrd");
	                context.sendBroadcast(intent);
				}
			} else {
				// Error text is matched by substring in this order, so a reply such as "fail: u
				// max" shows the own-limit toast; text matching no case falls back to the generic
				// failure toast.
				if (result.toString().contains("u max")) {
					Toast.makeText(context, "好友数量已到上限", Toast.LENGTH_SHORT).show();
				} else if (result.toString().contains("target max")) {
					Toast.makeText(context, "对方好友数量已到上限", Toast.LENGTH_SHORT).show();
				} else if (result.toString().contains("no req")) {
					Toast.makeText(context,"请求已过期", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context,"请求失败", Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
		}
		// Reached on every path, so the loader state set at the start of acceptFriend is always
		// ended.
		loader.notifyDataSetEmpty();
	}
	 
	protected void onRejectFriendResult(String result) {
		// Called before the result check, unlike the accept path, so it runs even when the request
		// failed.
		loader.notifyDataSetEmpty();
		if (result != null && result.equals("ok")) {
			callback.refreshData();
		} else {
			Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void acceptGroupInvite(final String gid) {
		loader.notifyDataChanged();
		// gid is appended to the query without encoding.
		String url=PersonalCenterApi.acceptGroupInviteUrl +"?gid="+gid;
		PersonalCenterApi.getInstance().requestAsync(url, new PersonalCenterApi.StringCallback() {
			
			@Override
			public void onResult(String result) {
				loader.notifyDataSetEmpty();
				try {
					// A null or non-JSON reply, or one missing "msg", lands in the catch and shows
					// the generic failure toast.
					JSONObject object = new JSONObject(result);
					String msg = object.getString("msg");
					// The "ok" and "error:" checks are independent, so a msg containing both runs
					// both branches.
					if(msg.contains("ok")){
						EventTracker.trackEvent("接受邀请加入圈子");
						MsgBoardManager.getInstance(context).updateGroupAldAF(gid, ownerUid, "true");
						callback.refreshData();
						// Read after the invite is already flagged accepted and the list
						// refreshed, so a missing "gv" object still leaves that state in place and
						// only adds the failure toast.
						JSONObject js = object.getJSONObject("gv");
						Group group = parseGroup(js);
						TeamRepository.getInstance().saveCustomerGroup(context, group);
					}
					if(msg.contains("error:")){
						// For msg "error:full" the split gives ["", "full"] and the toast shows
						// "full"; a msg ending in "error:" gives length 1 and the fallback text.
						String[] split = msg.split("error:");
						if(split.length>1){
							ToastUtil.showToast(context, split[1]);
						}
						else{
							ToastUtil.showToast(context, "接受失败");
						}
						MsgBoardManager.getInstance(context).updateGroupFlagIg(gid, ownerUid, "guoqi");
						callback.refreshData();
					}
						
				} catch (Exception e) {
					ToastUtil.showToast(context, "请求失败");
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError() {
				loader.notifyDataSetEmpty();
				ToastUtil.showToast(context, "请检查网络");
			}
		});
		
	}
	
	public void declineGroupInvite(final String gid) {
		loader.notifyDataChanged();
		String url=PersonalCenterApi.refuseGroupInviteUrl +"?gid="+gid;
		PersonalCenterApi.getInstance().requestAsync(url, new PersonalCenterApi.StringCallback() {
			
			@Override
			public void onResult(String result) {
				loader.notifyDataSetEmpty();
				// This reply is not parsed as JSON; any "500" in the raw body counts as failure
				// and is checked before "ok" or "error".
				if(result.contains("500")){
					ToastUtil.showToast(context, "请求失败");
					MsgBoardManager.getInstance(context).updateGroupFlagIg(gid, ownerUid, "guoqi");
					callback.refreshData();
				}else{
					if(result.contains("ok")){
						MsgBoardManager.getInstance(context).updateGroupAldIg(gid, ownerUid, "true");
						callback.refreshData();
					}
					// The check needs only "error", but the split needs "error:"; for "error 3"
					// the split keeps one element, so the fallback toast is shown.
					if(result.contains("error")){
						String[] split = result.split("error:");
						if(split.length>1){
							ToastUtil.showToast(context, split[1]);
						}
						else{
							ToastUtil.showToast(context, "请求失败");
						}
						MsgBoardManager.getInstance(context).updateGroupFlagIg(gid, ownerUid, "guoqi");
						callback.refreshData();
					}
				}
			}
			
			@Override
			public void onError() {
				loader.notifyDataSetEmpty();
				ToastUtil.showToast(context, "请检查网络");
			}
		});
		
	}
	
	/**
	 * Combines the raw "500" check of declineGroupInvite with the JSON handling of
	 * acceptGroupInvite, flagging the member instead of the group.
	 */
	public void acceptGroupApply(final String memberUid,final String gid) {
		loader.notifyDataChanged();
		String url=PersonalCenterApi.acceptGroupJoinUrl +"?gid="+gid +"&member="+memberUid;
		PersonalCenterApi.getInstance().requestAsync(url, new PersonalCenterApi.StringCallback() {
			
			@Override
			public void onResult(String result) {
				loader.notifyDataSetEmpty();
				if(result.contains("500")){
					ToastUtil.showToast(context, "请求失败");
					MsgBoardManager.getInstance(context).updateGroupMemberIgnore(memberUid, gid, ownerUid, "guoqi");
					callback.refreshData();
				}else{
					try {
						JSONObject object = new JSONObject(result);
						String msg = object.getString("msg");
						if(msg.contains("ok")){
							EventTracker.trackEvent("接受申请加入圈子");
							MsgBoardManager.getInstance(context).updateGroupMemberAldAF(memberUid, gid, ownerUid, "true");
							callback.refreshData();
							
							JSONObject js = object.getJSONObject("gv");
							Group group = parseGroup(js);
							TeamRepository.getInstance().saveCustomerGroup(context, group);
						}
						// As in declineGroupInvite, "error" without a colon reaches the fallback
						// toast.
						if(msg.contains("error")){
							String[] split = msg.split("error:");
							if(split.length>1){
								ToastUtil.showToast(context, split[1]);
							}
							else{
								ToastUtil.showToast(context, "接受失败");
							}
							MsgBoardManager.getInstance(context).updateGroupMemberIgnore(memberUid, gid, ownerUid, "guoqi");
							callback.refreshData();
						}
					} catch (Exception e) {
						ToastUtil.showToast(context, "请求失败");
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onError() {
				loader.notifyDataSetEmpty();
				ToastUtil.showToast(context, "请检查网络");
			}
		});
	}
	
	/**
	 * Unlike the other group actions, this one has no "500" check, so only "ok" and "error" in the
	 * raw body change state.
	 */
	public void ignoreGroupApply(final String memberUid,final String gid) {
		loader.notifyDataChanged();
		String url=PersonalCenterApi.refuseGroupJoinUrl +"?member="+memberUid+"&gid="+gid;
		PersonalCenterApi.getInstance().requestAsync(url, new PersonalCenterApi.StringCallback() {
			
			@Override
			public void onResult(String result) {
				loader.notifyDataSetEmpty();
				if(result.contains("ok")){
					MsgBoardManager.getInstance(context).updateGroupMemberAldIg(memberUid, gid, ownerUid, "true");
					callback.refreshData();
				}
				if(result.contains("error")){
					String[] split = result.split("error:");
					if(split.length>1){
						ToastUtil.showToast(context, split[1]);
					}
					else{
						ToastUtil.showToast(context, "忽略失败");
					}
					MsgBoardManager.getInstance(context).updateGroupMemberIgnore(memberUid, gid, ownerUid, "guoqi");
					callback.refreshData();
				}
			}
			
			@Override
			public void onError() {
				loader.notifyDataSetEmpty();
				ToastUtil.showToast(context, "请检查网络");
			}
		});
		
	}
	
	public Group parseGroup(JSONObject json){
    	// Stays null when a required field is missing or a coordinate is not numeric, because the
    	// exception is caught and only printed.
    	Group group = null;
    	try {
    		String gid = json.getString("gid");
    		String gName = json.getString("name");
    		String mCount = json.getString("num");
    		String question = json.getString("intro");
			// Kept as strings; the constructor call below divides them by 1000000, so "120155000"
			// becomes 120.155.
			String longitude =  json.getString("longitude");
			String latitude =  json.getString("latitude");
    		String gaddr = json.getString("location");
    		String owner = json.getString("owner");
    		// Unlike the fields above, maxnum is optional; optString returns an empty string when
    		// it is absent, where getString would throw.
    		String maxNum = json.optString("maxnum");
    		
    		// coordinates arrive as integer micro-degrees
    		group = new Group(gid, gName, mCount, StringUtils.URLDecodeUTF8(question), Double.valueOf(longitude) / 1000000, Double.valueOf(latitude) / 1000000, gaddr ,owner,ownerUid,maxNum);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return group;
	}

	/**
	 * Must be set before any action method, since each calls loader at once and again when the
	 * reply arrives.
	 */
	public void setLoader(ItemChangeListener loader) {
		this.loader = loader;
	}

	/**
	 * Used on both the success and the expiry paths of every action, so it must also be set before
	 * any action.
	 */
	public void setCallback(DataRefreshListener callback) {
		this.callback = callback;
	}
}
