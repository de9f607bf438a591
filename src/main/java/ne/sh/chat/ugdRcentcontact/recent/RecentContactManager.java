/*
 * Keeps RecentContactCache.recentContacts in step with the NIM SDK and sends an "onNeedRefresh"
 * broadcast whenever the list changes. init starts the query of stored recent contacts, then
 * registers observers for message status and recent-contact changes. Each path turns SDK
 * RecentContact objects into beans through convertToBeans, which fills names and avatars from
 * loadUsersAndTeams via fillUserInfo. Users missing from the local store are only requested from
 * the server in batches of 150, so their names can stay empty until a later conversion.
 */
package ne.sh.chat.ugdRcentcontact.recent;

import android.content.Context;
import android.content.Intent;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ne.sh.chat.ugdRcentcontact.recentBean.RecentContactBean_ugd;

public class RecentContactManager {
	/**
	 * Map keys written by loadUsersAndTeams and read by fillUserInfo; both sides use these fields,
	 * so they must stay matched or the lookup gets no list.
	 */
	public String usersKey = "unknowUsers";
	public String teamsKey = "unknowTeams";

	/** 初始化加载最近联系人列表 */
	public void init(final Context context, final String uid) {
		// The query answers asynchronously and its callback assigns a whole new list, so observer
		// edits made before it arrives are lost.
		loadRecentContacts(context, uid);
		observeMsgStatus(context);
		observeRecentContacts(context, uid);
	}

	/************************ 最近联系人录入 ********************/

	public void loadRecentContacts(final Context context, final String uid) {
			
			//load all recent contacts
			NIMClient.getService(MsgService.class).queryRecentContacts()
			        .setCallback(new RequestCallback<List<RecentContact>>() {
			            @Override
			            public void onSuccess(List<RecentContact> recents) {
			                handleResult(recents);
			            }
			
			            // Failures leave the cache as it was and send no broadcast.
			            @Override
			            public void onFailed(int code) {
			            	
			            }
			
			            @Override
			            public void onException(Throwable exception) {
			            	
			            }
			
			            public void handleResult(List<RecentContact> recents) {
			            	// Assigns a new list instead of filling the existing one, so any
			            	// holder of the old reference keeps the old rows.
			            	RecentContactCache.recentContacts = convertToBeans(recents, uid);
			            	
			    			Intent intent = new Intent();
			    			intent.setAction("onNeedRefresh"); 
			    			context.sendBroadcast(intent);
			            }
			        });
	}
	
	/** 监听消息状态 */
	public void observeMsgStatus(final Context context) {
		Observer<IMMessage> statusObserver = new Observer<IMMessage>() {
			@Override
			public void onEvent(IMMessage message) {
				onMsgStatus(message);
			}

			public void onMsgStatus(IMMessage message) {
				// 刷新列表
				for (RecentContactBean_ugd item : RecentContactCache.recentContacts) {
					// Only the first bean with this session id is updated and only then is a
					// broadcast sent; an unknown session changes nothing.
					if (item.getContactId().equals(message.getSessionId())) {
						item.setMsgStatusEnum(message.getStatus());
						
						Intent intent = new Intent();
		    			intent.setAction("onNeedRefresh"); 
		    			context.sendBroadcast(intent);
						break;
					}
				}
			}
		};
		// true registers the observer.
		NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(
				statusObserver, true);
	}

	/** 监听最近联系人变化 */
	public void observeRecentContacts(final Context context, final String uid) {
		Observer<List<RecentContact>> messageObserver = new Observer<List<RecentContact>>() {
			@Override
			public void onEvent(List<RecentContact> messages) {
				onRecentChanged(messages);
			}

			// Contacts already cached are replaced and moved to the front; contacts not yet
			// in the cache are added at the front. Incoming [A, B] leaves the cache starting B, A.
			public void onRecentChanged(List<RecentContact> messages) {
				ArrayList<RecentContactBean_ugd> beans =convertToBeans(messages, uid);
				
				for (RecentContactBean_ugd item : beans) {					
					// 新进消息
					boolean found = false;
					for (RecentContactBean_ugd item2 : RecentContactCache.recentContacts) {						
						if (item2.getContactId().equals(item.getContactId())) {
							// Removing inside the for-each is followed at once by break, so the
							// iterator is never advanced after the change.
							RecentContactCache.recentContacts.remove(item2);
							RecentContactCache.recentContacts.add(0, item);
							found = true;
							break;
						}
					}
					if (!found) {
						RecentContactCache.recentContacts.add(0, item);
					}
				}
				
				// Sent after every change event, even one that matched nothing.
				Intent intent = new Intent();
    			intent.setAction("onNeedRefresh"); 
    			context.sendBroadcast(intent);
			}
		};
		NIMClient.getService(MsgServiceObserve.class).observeRecentContact(
				messageObserver, true);
	}

	/** 最近联系人实体转换 */
	public ArrayList<RecentContactBean_ugd> convertToBeans(List<RecentContact> rContacts, String uid) {
		// 加载用户信息+群信息
		ArrayList<String> users = new ArrayList<String>();
		ArrayList<String> teams = new ArrayList<String>();
		ArrayList<RecentContactBean_ugd> items = new ArrayList<RecentContactBean_ugd>();

		// One bean per contact in the same order; only P2P and Team contacts queue an id for the
		// name lookup, so other session types end without name or image.
		for (RecentContact rContact : rContacts) {
			RecentContactBean_ugd item = new RecentContactBean_ugd();

			// from recentcontact
			item.setTime(rContact.getTime());
			item.setContactId(rContact.getContactId());
			item.setMsgStatusEnum(rContact.getMsgStatus());
			item.setMsgTypeEnum(rContact.getMsgType());
			item.setFromAccount(rContact.getFromAccount());
			item.setSessionTypeEnum(rContact.getSessionType());
			item.setContent(rContact.getContent());
			item.setUnreadCount(rContact.getUnreadCount());
			item.setTime(rContact.getTime());
			item.setUid(uid);

			// collect ids for name & img
			if (item.getSessionTypeEnum().equals(SessionTypeEnum.P2P)) {
				users.add(item.getContactId());
			} else if (item.getSessionTypeEnum().equals(SessionTypeEnum.Team)) {
				teams.add(item.getContactId());
			}
			items.add(item);
		}

		// load users & teams info
		HashMap<String, List> ret = loadUsersAndTeams(users, teams);

		// All lookups share the single map built above, so each conversion queries the SDK once,
		// not per contact.
		for (RecentContactBean_ugd item : items) {
			// set name & img
			fillUserInfo(item, ret);
		}
		return items;
	}

	public boolean fillUserInfo(RecentContactBean_ugd bean,
			HashMap<String, List> ret) {
		boolean fillResult = false;
		// A bean of another session type is left untouched and returns false.
		if (bean.getSessionTypeEnum().equals(SessionTypeEnum.P2P)) {
			// A bean that already has both name and image is skipped.
			if (bean.getName() == null || bean.getImguri() == null) {
				// look up in loaded infos
				for (NimUserInfo user : (ArrayList<NimUserInfo>) ret
						.get(usersKey)) {
					if (user.getAccount().equals(bean.getContactId())) {
						bean.setName(user.getName());
						bean.setImguri(user.getAvatar());
						fillResult = true;
						break;
					}
				}
			}
		} else if (bean.getSessionTypeEnum().equals(SessionTypeEnum.Team)) {
			if (bean.getName() == null || bean.getImguri() == null) {
				// look up in loaded infos
				for (Team team : (ArrayList<Team>) ret.get(teamsKey)) {
					if (team.getId().equals(bean.getContactId())) {
						bean.setName(team.getName());
						// For teams the image field holds the team id.
						bean.setImguri(team.getId());
						fillResult = true;
						break;
					}
				}
			}
		}
		// True only when a matching user or team was found in the loaded lists.
		return fillResult;
	}

	public HashMap<String, List> loadUsersAndTeams(ArrayList<String> users,
			ArrayList<String> teams) {
		// 加载用户信息+群信息
		List<NimUserInfo> userinfos = new ArrayList<NimUserInfo>();
		List<Team> teaminfos = new ArrayList<Team>();
		HashMap<String, List> ret = new HashMap<String, List>();

		// load users info
		if (users != null && users.size() > 0) {
			userinfos = NIMClient.getService(UserService.class)
					.getUserInfoList(users);

			// 如果本地获取不到用户信息，就主动从服务器请求下
			if (userinfos.size() < users.size()) {
				// Only the counts are compared: 5 ids with 3 local infos triggers a fetch for the
				// 2 not found.
				fetchMissingUsers(userinfos, users);
			}
		}

		// load teams info
		if (teams != null && teams.size() > 0) {
			// Loads the full team list, not just the collected ids; fillUserInfo picks the
			// matching one by id.
			teaminfos = NIMClient.getService(TeamService.class)
					.queryTeamListBlock();
		}

		// load to memory
		ret.put(usersKey, userinfos);
		ret.put(teamsKey, teaminfos);
		return ret;
	}

	/**
	 * Linear search returning the first bean with this id, or null when none matches.
	 */
	public RecentContactBean_ugd findContact(
			ArrayList<RecentContactBean_ugd> contacts, String contactId) {
		for (RecentContactBean_ugd item : contacts) {
			if (item.getContactId().equals(contactId)) {
				return item;
			}
		}
		return null;
	}

	public void fetchMissingUsers(List<NimUserInfo> userInfos,
			ArrayList<String> users) {
		// Works on a copy so the caller's list is not changed.
		ArrayList<String> missUsers = new ArrayList<String>();
		missUsers.addAll(users);
		for (NimUserInfo item : userInfos) {
			// remove(Object) drops only the first occurrence, so an id listed twice stays once in
			// the missing list.
			if (missUsers.contains(item.getAccount())) {
				missUsers.remove(item.getAccount());
			}
		}

		// fetch user infos
		List<String> tmp = null;
		int i = 0;
		// 按150个帐号一批分割请求
		for (i = 0; i < missUsers.size() / 150; i++) {
			// Full batches of 150: with 320 ids the loop sends indexes 0–150 and 150–300, leaving
			// i at 2.
			tmp = missUsers.subList(i * 150, i * 150 + 150);
			NIMClient.getService(UserService.class).fetchUserInfo(tmp);
		}
		// The tail after the full batches, 300–320 in that example; when the size is a multiple of
		// 150, zero included, this list is empty and is still sent.
		tmp = missUsers.subList(i * 150, missUsers.size());

		// 批量请求用户信息
		NIMClient.getService(UserService.class).fetchUserInfo(tmp);
	}

	public void fetchUserInfos(ArrayList<String> ids) {
		// Removes duplicate ids while keeping first-seen order, checking each id against those
		// kept so far.
		ArrayList<String> filtedIds = new ArrayList<String>();
		for (String s : ids) {
			if (!filtedIds.contains(s)) {
				filtedIds.add(s);
			}
		}

		// fetch user infos
		List<String> tmp = null;
		int i = 0;
		// 按150个帐号一批分割请求
		for (i = 0; i < filtedIds.size() / 150; i++) {
			// Same batching as fetchMissingUsers: 151 unique ids give one batch of 150 here.
			tmp = filtedIds.subList(i * 150, i * 150 + 150);
			NIMClient.getService(UserService.class).fetchUserInfo(tmp);
		}
		// Remaining ids, one in that example; an exact multiple of 150 leaves an empty list that
		// is still sent.
		tmp = filtedIds.subList(i * 150, filtedIds.size());

		// 批量请求用户信息
		NIMClient.getService(UserService.class).fetchUserInfo(tmp);
	}
	
}
