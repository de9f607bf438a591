/*
 * Shows the guild screen for the current game character: guild header, notice, achievement
 * progress bar and a grid of up to fifteen member avatars, or a "no guild", "level too low" or
 * network-error panel instead. init() reads the character and guild from
 * MeetingStoneConstants.userInfo and posts a message to mHandler, which runs on the main looper
 * and is the only place that switches panels. For a character of level 10 or more with a guild
 * name, a background thread fetches the guild JSON; on success the handler fills the header and
 * then requests the first member page, whose result triggers the grid build. Pull-down refresh,
 * the retry button, first creation and a role change all re-enter through init().
 */
package com.netease.meetingstoneapp.common.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.netease.meetingstoneapp.MeetingStoneConstants;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.acivity.MainActivity;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.dataResource.datahelper.DataHelper;
import com.netease.meetingstoneapp.guild.bean.Configs;
import com.netease.meetingstoneapp.guild.bean.Guild;
import com.netease.meetingstoneapp.guild.bean.GuildMembers;
import com.netease.meetingstoneapp.guild.utils.GuildUtils;
import com.netease.meetingstoneapp.guild.utils.RequestListener;
import com.netease.meetingstoneapp.guild.view.AllMembersActivity;
import com.netease.meetingstoneapp.player.bean.Titles;
import com.netease.meetingstoneapp.userinfo.utils.LoadUserInfo;
import com.netease.meetingstoneapp.utils.LoadingDialog;
import com.netease.meetingstoneapp.widgets.MeetingStoneButton;
import com.netease.meetingstoneapp.widgets.MeetingStoneEditText;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.netease.ssapp.resource.AppConstants;
import com.netease.ssapp.resource.pullrefresh.PullToRefreshBase;
import com.netease.ssapp.resource.pullrefresh.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.netwithcookie.Util_support_DividedByCookie;
import ne.sh.utils.commom.util.NetworkUtils;
import ne.sh.utils.commom.util.StatisticsUtils;
import ne.sh.utils.commom.util.TextUtil;
import ne.sh.utils.commom.util.ToastUtil;
import ne.sh.utils.commom.util.ViewUtil;
import ne.sh.utils.view.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公会界面
 */
public class UnionFragment extends WowFragment implements OnClickListener {
	/**
	 * Panel shown when the character has no guild; showNoGuildView, showLowLevel,
	 * showNetOutTimeView and setContent each set it and its sibling panels so only one state is
	 * visible.
	 */
	private LinearLayout llNoGuild;
	private PullToRefreshScrollView pullToRefreshScrollView;//下拉刷新
	private LinearLayout mLayoutGuild;//公会信息布局
	private LinearLayout mLayoutLowLevel;
	private LinearLayout mLayoutErrorView;//错误布局
	private MeetingStoneButton mBtRestart;//重新加载

	private LinearLayout mLayoutAllGuildMembers;
	private ImageView tv_add;

	private RelativeLayout mLayoutGuildBg;
	private TextView mTvGuildName;
	private TextView mTvPageTotal;
    private CircleImageView charHead;
    private RelativeLayout charHead_;
	/**
	 * Handler message codes; the literal codes 1 (start the guild fetch) and 2 (network/error
	 * view) are used beside these, and the 0x11 to 0x14 values keep them distinct from those.
	 */
	private final int MSG_SHOW_NO_GUILD = 0x11;
	private final int MSG_LOAD_SUCCESS = 0x12;
	private final int MSG_LOAD_GUILD_MEMBERS_SUCCES = 0x13;
	private final int MSG_LOW_LEVEL = 0x14;
	/**
	 * Realm and guild name copied from userInfo in init(); both feed the guild URL, the member
	 * request and the extras for the all-members screen.
	 */
	private String mRealms, mGuildName;
	private String mLevel = "0";
	private Guild mGuild;
	/**
	 * Holds members of the most recent page parsed by analyticGuildMembers; cleared and refilled
	 * on each parse, and the grid shows at most its first 15 entries.
	 */
	private List<GuildMembers> mList = new ArrayList<GuildMembers>();
	/**
	 * count is the total member count and pageTotal the page count, both read from the members
	 * response and forwarded to AllMembersActivity.
	 */
	private int count, pageTotal;
	private LoadingDialog mLoadingDialog;

	/**
	 * Image options for the guild icon and for member avatars; both cache in memory and on disk
	 * and show a default drawable while loading, on failure or for an empty URI.
	 */
	public DisplayImageOptions options;
	public DisplayImageOptions options_mem;
	private MeetingStoneEditText tvDesc;
	private ImageView imIcon;
	private ImageView mImProgressBar;
	private TextView tvPro;
	private TextView tvGuildMember;
	private LinearLayout llAllGuildMembers;
    private DataHelper dataHelper;

	/**
	 * 初始化视图
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflates the screen, configures the shared action bar (back arrow and subtitle hidden,
		// title set), wires the chat button and the character avatar, and creates the loading
		// dialog; onActivityCreated later calls init(), which needs every view and mLoadingDialog
		// found here.
		View view = inflater.inflate(R.layout.fragment_mian_union, container,
				false);

		ImageView im_icon = (ImageView) view.findViewById(R.id.back);
		im_icon.setVisibility(View.GONE);
		RelativeLayout.LayoutParams llp_icon = new RelativeLayout.LayoutParams(ViewUtil.dip2pixel(40f), ViewUtil.dip2pixel(40f));
		llp_icon.addRule(RelativeLayout.CENTER_VERTICAL);
		llp_icon.setMargins(ViewUtil.dip2pixel(9f), 0, 0, 0);
		im_icon.setLayoutParams(llp_icon);

		TextView tv_desc = (TextView) view.findViewById(R.id.desc);
		tv_desc.setVisibility(View.GONE);

		TextView tv_action = (TextView) view.findViewById(R.id.actionbar_title);
		tv_action.setText("公会");

		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageOnFail(R.drawable.bg_guild_name_border_defult)
				.showImageOnLoading(R.drawable.bg_guild_name_border_defult)
				.showImageForEmptyUri(R.drawable.bg_guild_name_border_defult).build();

		options_mem = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageOnFail(R.drawable.bg_general_avatar_default_round)
				.showImageOnLoading(R.drawable.bg_general_avatar_default_round)
				.showImageForEmptyUri(R.drawable.bg_general_avatar_default_round).build();

		/**
		 * 进入工会聊天
		 */
		tv_add = (ImageView) view.findViewById(R.id.add);
		// The action bar's "add" view is reused as the guild chat entry; onClick handles it by id
		// R.id.add.
		tv_add.setBackgroundResource(R.drawable.btn_general_guild_chat_normal);
		tv_add.setOnClickListener(this);
		mBtRestart = (MeetingStoneButton) view.findViewById(R.id.restart);

		initView(view);
        dataHelper = new DataHelper();

        ImageView im = (ImageView) view.findViewById(R.id.charHead_for);
        im.setVisibility(View.VISIBLE);
        charHead = (CircleImageView) view.findViewById(R.id.charHead);
        charHead.setVisibility(View.VISIBLE);

        charHead_ = (RelativeLayout) view.findViewById(R.id.charHead_);
        charHead_.setVisibility(View.VISIBLE);

        // Fills the avatar in the top-left corner; init() calls the same method again so the
        // avatar follows a role change.
        messageFragmentPresenter.initHeadView(charHead);

        // Tapping the avatar refreshes and opens the sliding character menu, so the hosting
        // activity must be MainActivity or the cast fails.
        charHead.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtils.statistics("点击公会左上角的头像进入角色列表");
                ((MainActivity) getActivity()).refreshMenu();
                ((MainActivity) getActivity()).leftRightSlidingMenu.showMenu();
            }
        });

		mLoadingDialog = new LoadingDialog();
		return view;
	}

	/**
	 * Sets up pull-to-refresh with only the pull-down gesture enabled and inflates the
	 * guild_scrollview layout into its scroll view; the findViewById calls after that reach into
	 * the inflated content, so the addView must come first.
	 */
	private void initView(View view) {
		pullToRefreshScrollView = (PullToRefreshScrollView) view
				.findViewById(R.id.guild_scrollview);

		pullToRefreshScrollView.setPullRefreshEnabled(true);
		pullToRefreshScrollView.setPullLoadEnabled(false);
		pullToRefreshScrollView.setScrollLoadEnabled(false);
		pullToRefreshScrollView.setVerticalScrollBarEnabled(false);

		ScrollView scrollView = pullToRefreshScrollView.getRefreshableView();
		scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		scrollView.setVerticalScrollBarEnabled(false);
		View layout_inflate = getActivity().getLayoutInflater().inflate(
				R.layout.guild_scrollview, null);
		scrollView.addView(layout_inflate);

		pullToRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Pull-down reruns the whole init() flow; every handler branch calls
						// onPullDownRefreshComplete to end the refresh animation.
						init();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
					}
				});

		mLayoutGuild = (LinearLayout) view.findViewById(R.id.guild_content);
		mLayoutGuild.setVisibility(View.GONE);

		llNoGuild = (LinearLayout) view.findViewById(R.id.guild_error);
		mLayoutLowLevel = (LinearLayout) view.findViewById(R.id.guild_error_level);

		mLayoutGuildBg = (RelativeLayout) view.findViewById(R.id.guild_bg);
		mTvGuildName = (TextView) view.findViewById(R.id.guild_name);

		mLayoutErrorView = (LinearLayout) view.findViewById(R.id.net_time_out);
		mLayoutAllGuildMembers = (LinearLayout) view.findViewById(R.id.all_guild_menbers);

		mTvPageTotal = (TextView) view.findViewById(R.id.guild_member_count);

		tvGuildMember = (TextView) view.findViewById(R.id.guild_member_num);
		tvDesc = (MeetingStoneEditText) view.findViewById(R.id.guid_desc);
		imIcon = (ImageView) view.findViewById(R.id.guild_icon_guild);
		mImProgressBar = (ImageView) view.findViewById(R.id.guild_achievement_preogress);
		tvPro = (TextView) view.findViewById(R.id.guild_pro);

		llAllGuildMembers = (LinearLayout) view.findViewById(R.id.all_guild_menbers_content);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// First load, run once the activity exists because init() uses getActivity() and
		// getContext().
		init();
	}

	@Override
    public void onResume() {
        super.onResume();
        // Reloads on resume or when shown again only if setChangedRole(true) was called since the
        // last init().
        if (isChangedRole()) {
            init();
        }
    }
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (isChangedRole()) {
			init();
		}
	}

	@Override
	public void init() {
		super.init();
		//隐藏时不刷新
		if(!isHidden()) {
			// The loading dialog opened here is dismissed by each handler branch except code 1,
			// whose fetch later posts another message that dismisses it.
			mLoadingDialog.showLoadingDialog(getActivity());
            messageFragmentPresenter.initHeadView(charHead);
			if (!NetworkUtils.isNetworkAvailable(getContext())) {
				ToastUtil.showText(getContext(), "网络关闭，请设置网络开关");
				mHandler.sendEmptyMessage(2);
			} else if(MeetingStoneConstants.userInfo.getCurrentCharacter() != null){
				llAllGuildMembers.setVisibility(View.GONE);
				mLayoutAllGuildMembers.setVisibility(View.GONE);
				// Null or empty realm and guild name become "", which the empty-name check below
				// relies on.
				mRealms = TextUtil.isEmpty(MeetingStoneConstants.userInfo.getGuild().getRealm()) ? "" : MeetingStoneConstants.userInfo.getGuild().getRealm();
				mLevel = MeetingStoneConstants.userInfo.getCurrentCharacter().getLevel();
				mGuildName = TextUtil.isEmpty(MeetingStoneConstants.userInfo.getGuild().getName()) ? "" : MeetingStoneConstants.userInfo.getGuild().getName();
				// The level string must parse as a decimal integer; Integer.parseInt throws
				// NumberFormatException otherwise.
				if (Integer.parseInt(mLevel) >= 10) {
					if(!TextUtil.isEmpty(mGuildName)) {
						mHandler.sendEmptyMessage(1);
					} else {
						tv_add.setVisibility(View.INVISIBLE);
						mHandler.sendEmptyMessage(MSG_SHOW_NO_GUILD);
					}
				} else {
					tv_add.setVisibility(View.INVISIBLE);
					mHandler.sendEmptyMessage(MSG_LOW_LEVEL);
				}
			} else {
				mHandler.sendEmptyMessage(MSG_SHOW_NO_GUILD);
			}
			// Clears the role-change flag on every visible run, including the no-network path, so
			// onResume does not repeat the load.
			setChangedRole(false);
		}
	}

	/**
	 * Bound to the main looper so the fetch thread and request callbacks can post here and have
	 * the views changed on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				initData();
				break;
			case 2:
				mLoadingDialog.dismissLoadingDialog();
				tv_add.setVisibility(View.INVISIBLE);
				pullToRefreshScrollView.onPullDownRefreshComplete();
				showNetOutTimeView();
				break;
			case MSG_SHOW_NO_GUILD:
				tv_add.setVisibility(View.INVISIBLE);
				mLayoutErrorView.setVisibility(View.GONE);
				pullToRefreshScrollView.onPullDownRefreshComplete();
				mLoadingDialog.dismissLoadingDialog();
				showNoGuildView();
				break;
			case MSG_LOW_LEVEL:
				mLoadingDialog.dismissLoadingDialog();
				mLayoutErrorView.setVisibility(View.GONE);
				pullToRefreshScrollView.onPullDownRefreshComplete();
				showLowLevel();
				break;
			case MSG_LOAD_SUCCESS:
				mLoadingDialog.dismissLoadingDialog();
				mLayoutErrorView.setVisibility(View.GONE);
				pullToRefreshScrollView.onPullDownRefreshComplete();
				// setContent must run before initGuildMembers: the grid shows only after the
				// header is in place, and the member request uses mRealms and mGuildName kept from
				// init().
				setContent();
				initGuildMembers();
				break;
			case MSG_LOAD_GUILD_MEMBERS_SUCCES:
				mLoadingDialog.dismissLoadingDialog();
				mLayoutErrorView.setVisibility(View.GONE);
				pullToRefreshScrollView.onPullDownRefreshComplete();
				setGuildMembersView();
				break;

			default:
				break;
			}

		}
	};

	private void initData() {
		// Each call starts a new thread running the shared tasUserInfo runnable; repeated
		// refreshes may run fetches side by side, and all of them write mGuild.
		new Thread(tasUserInfo).start();
	}

	/**
	 * 获取公会成员列表
	 */
	private void initGuildMembers() {
		// Requests page "1" with page size "20"; on code 200 the list is parsed and the grid is
		// posted only if at least one member came back, otherwise the member panels are hidden and
		// a toast is shown.
		GuildUtils.getInstance().getGuildMembers(mRealms, mGuildName, MeetingStoneConstants.userInfo.currentCid,
				"1", "20", new RequestListener() {
					@Override
					public void onRequest(int code, String res) {
						if (code == 200) {
							analyticGuildMembers(res);
							if (mList != null && mList.size() > 0) {
								mHandler.sendEmptyMessage(MSG_LOAD_GUILD_MEMBERS_SUCCES);
							}
						} else {
							ToastUtil.showText(getContext(), "没有工会成员");
							mLayoutAllGuildMembers.setVisibility(View.GONE);
							llAllGuildMembers.setVisibility(View.GONE);
						}
					}
				});
	}

	private Runnable tasUserInfo = new Runnable() {
		@Override
		public void run() {
			// Builds "<base>/api/guild/<realm>/<guild>/" and fetches it with a blocking GET.
			// URLEncoder form-encodes spaces as "+", so they are replaced with "%20" for use in a
			// path; the guild name goes through Uri.encode instead.
			try {
				String url = AppConstants.projectBaseUrl + "/api/guild/"
						+ URLEncoder.encode(mRealms, "utf-8").replace("+", "%20") + "/" + Uri.encode(mGuildName, "utf-8") + "/";
				// 返回工会信息

                String rlt = Util_support_DividedByCookie.httpurlConnectionGet(url);

                // Outcomes: empty body, non-JSON body, code 200 without a parsable "guild" object,
                // or any code other than 200 and 404 all post code 2 (error view); 404 posts the
                // no-guild view.
                if (!TextUtil.isEmpty(rlt)) {
					try {
						int code = new JSONObject(rlt).getInt("code");
						if (code == 200) {
							analyticGuild(rlt);
							if(mGuild != null) {
								mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
							} else {
								mHandler.sendEmptyMessage(2);
							}
						} else if (code == 404){
							mHandler.sendEmptyMessage(MSG_SHOW_NO_GUILD);
						} else {
							mHandler.sendEmptyMessage(2);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(2);
					}
				} else {
					mHandler.sendEmptyMessage(2);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Fills the guild header from mGuild, which must be non-null; the handler only calls this
	 * after analyticGuild succeeded.
	 */
	private void setContent() {
		llNoGuild.setVisibility(View.GONE);
		mLayoutLowLevel.setVisibility(View.GONE);
		mLayoutGuild.setVisibility(View.VISIBLE);
		tv_add.setVisibility(View.VISIBLE);
		pullToRefreshScrollView.setVisibility(View.VISIBLE);
		// The faction name from DataHelper picks the header background: "联盟" and "部落" each get
		// their own drawable, and anything else, including empty, gets the neutral one.
		String side = dataHelper.getSideName(mGuild.getSide());
		if (!TextUtil.isEmpty(side)) {
			if (side.equals("联盟")) {
				mLayoutGuildBg.setBackgroundResource(R.drawable.bg_near_player_alliance);
			} else if (side.equals("部落")) {
				mLayoutGuildBg.setBackgroundResource(R.drawable.bg_near_player_horder);
			} else {
				mLayoutGuildBg.setBackgroundResource(R.drawable.bg_near_player_netural);
			}
		} else {
			mLayoutGuildBg.setBackgroundResource(R.drawable.bg_near_player_netural);
		}
		mTvGuildName.setText(mGuild.getName());
		// The notice is shown as the hint of the edit text, with padding and a wrap-content height
		// applied only when a notice exists.
		if(!TextUtil.isEmpty(mGuild.getNotice())) {
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			tvDesc.setPadding(ViewUtil.dip2pixel(12f), ViewUtil.dip2pixel(15f), ViewUtil.dip2pixel(12f), ViewUtil.dip2pixel(12f));
			tvDesc.setLayoutParams(llp);
			tvDesc.setHint(mGuild.getNotice());
		}
		ImageLoader.getInstance().displayImage(mGuild.getIcon(), imIcon, options);
		tvPro.setText(mGuild.getMin() + "/" + mGuild.getMax());
		// Bar width is 279dp scaled by min/max, with a 21dp left margin. Example: min 3, max 12 →
		// pro 0.25 → width about 69dp after int truncation. With pro 0 the bar keeps its previous
		// layout params.
		float pro = (float)((mGuild.getMin() * 1.0) / mGuild.getMax());
		if (pro != 0) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int)(ViewUtil.dip2pixel(279f) * pro), RelativeLayout.LayoutParams.MATCH_PARENT);
			lp.setMargins(ViewUtil.dip2pixel(21f), 0, 0, 0);
			mImProgressBar.setLayoutParams(lp);
		}
	}

	/**
	 * Rebuilds the member grid from scratch: at most 15 members in rows of five, each cell a
	 * square one fifth of the screen width, with every cell opening that member's profile.
	 */
	private void setGuildMembersView() {
		llAllGuildMembers.setVisibility(View.VISIBLE);
		llAllGuildMembers.removeAllViews();
		mLayoutAllGuildMembers.setVisibility(View.VISIBLE);
		tvGuildMember.setText("成员：" + String.valueOf(count));

		int size;
		if (mList.size() > 15) {
			size = 15;
		} else {
			size = mList.size();
		}

		// Row count rounds up: 12 members → (11/5)+1 = 3 rows; 15 → 3; 5 → 1.
		int len = (size - 1)/5 + 1;

		// Container height is the row count times one cell (SCREEN_WIDTH/5) plus 24dp, with a 39dp
		// top margin.
		RelativeLayout.LayoutParams llp_me = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Configs.SCREEN_WIDTH * len/5 + ViewUtil.dip2pixel(24f));
		llp_me.setMargins(0, ViewUtil.dip2pixel(39f), 0, 0);
		llAllGuildMembers.setLayoutParams(llp_me);

		for (int i = 0; i < len; i++) {
			LinearLayout ll = new LinearLayout(getContext());
			ll.setBackgroundResource(R.drawable.bg_guild_member);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					Configs.SCREEN_WIDTH/5);
			llAllGuildMembers.addView(ll, llp);

			// Full rows hold 5 cells; the last row holds the remainder. Example: size 12, i = 2 →
			// 12 - 10 = 2 cells.
			for (int j = 0; j < (i < len - 1 ? 5 : size - i * 5); j++) {
				LinearLayout layout = (LinearLayout) LayoutInflater.from(
						getContext()).inflate(R.layout.guild_members, null);
				layout.setGravity(Gravity.CENTER);
				LinearLayout.LayoutParams llp_mem = new LinearLayout.LayoutParams(
						Configs.SCREEN_WIDTH /5,
						Configs.SCREEN_WIDTH /5);
				CircleImageView im_icon = (CircleImageView) layout
						.findViewById(R.id.guild_members_icon);
				MeetingStoneTextView tv_name = (MeetingStoneTextView) layout
						.findViewById(R.id.guild_member_name);
				ImageView im_guild = (ImageView) layout
						.findViewById(R.id.wow_common_icon_chairman);

				// Member index is row*5 + column, so cells follow list order left to right, top to
				// bottom.
				int[] tags = mList.get(i * 5 + j).getTags();
				if (tags != null) {
					int s = tags.length;
					for (int k = 0; k < s; k++) {
						// A tag value of 1 anywhere in the member's tags makes the
						// wow_common_icon_chairman icon visible; the loop stops at the first
						// match.
						if (tags[k] == 1) {
							im_guild.setVisibility(View.VISIBLE);
							break;
						}
					}
				}

				final Contact contact = mList.get(i * 5 + j).getContact();
				ImageLoader.getInstance().displayImage(
						contact.getThumbnail(), im_icon, options_mem);
				tv_name.setText(contact.getName());
				tv_name.setTextColor(dataHelper.getRaceColor(contact.getRoleClass()));

				layout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						StatisticsUtils.statistics("查看公会成员详情");
						LoadUserInfo.getInstance(getContext()).startUserInfoActivity(contact, false, false);
					}
				});
				ll.addView(layout, llp_mem);
			}
		}

		// Opens the full member list, passing the members of the first page plus count and
		// pageTotal so that screen can page onward by guild and realm.
		mLayoutAllGuildMembers.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				StatisticsUtils.statistics("公会成员进入数");
				Intent intent = new Intent(getActivity(),
						AllMembersActivity.class);
				intent.putExtra("members", (Serializable) mList);
				intent.putExtra("count", count);
				intent.putExtra("pagetotal", pageTotal);
				intent.putExtra("guild", mGuildName);
				intent.putExtra("realms", mRealms);
				startActivity(intent);
			}
		});
	}

	/**
	 * Leaves mGuild null when the JSON or its "guild" object is unreadable, which tasUserInfo
	 * turns into the error view.
	 */
	private void analyticGuild(String result) {
		try {
			JSONObject object = new JSONObject(result);
			mGuild = new Guild(object.getJSONObject("guild"));

		} catch (JSONException e) {
			mGuild = null;
			e.printStackTrace();
		}
	}

	/**
	 * Replaces mList with the members in "guildMembers.list" and reads count and pageTotal from
	 * the same object. A JSONException stops parsing; members added before it stay in the list.
	 */
	private void analyticGuildMembers(String result) {
		if (mList != null && mList.size() > 0) {
			mList.clear();
		}
		Contact contact;
		GuildMembers members;
		try {
			JSONObject object = new JSONObject(result);
			JSONArray array = object.getJSONObject("guildMembers")
					.getJSONArray("list");
			count = object.getJSONObject("guildMembers").getInt("count");
			pageTotal = object.getJSONObject("guildMembers")
					.getInt("pageTotal");
			JSONObject obj;
			JSONObject json_title;
			for (int i = 0, l = array.length(); i < l; i++) {
				obj = array.getJSONObject(i);
				contact = new Contact(obj);
				members = new GuildMembers();
				members.setContact(contact);
				// A missing characterInfo becomes an empty object so the titles, tags and online
				// lookups below fall back to their defaults.
				JSONObject object_char = obj.optJSONObject("characterInfo");
				if (object_char == null) {
					object_char = new JSONObject();
				}
				if (object_char.has("titles")) {// 公会成员头衔
					JSONArray jsonArray = object_char.optJSONArray("titles");
					// Titles are set only when the array is non-empty; null entries in it are
					// skipped.
					if (jsonArray != null && jsonArray.length() > 0) {
						List<Titles> list_title = new ArrayList<Titles>();
						for (int j = 0, le = jsonArray.length(); j < le; j++) {
							json_title = jsonArray.optJSONObject(j);
							if (json_title != null) {
								Titles titles = new Titles();
								titles.setRgb(json_title.optString("rgb"));
								titles.setTitle(json_title.optString("title"));
								list_title.add(titles);
							}
						}
						members.setTitles(list_title);
						// online is also set again below, with the same default when the key
						// is missing.
						members.setOnline(object_char.optInt("online"));
					}
				}

				if (object_char.has("tags")) {// 公会成员标签
					JSONArray jsonArray = object_char.optJSONArray("tags");
					if (jsonArray != null) {
						int len = jsonArray.length();
						int[] tags = new int[len];
						for (int j = 0; j < len; j++) {
							// getInt throws on a non-numeric tag, which ends parsing for this and
							// all later members.
							int tag = jsonArray.getInt(j);
							tags[j] = tag;
						}
						members.setTags(tags);
					}
				}

				// 获取性别
				if (obj.has("userInfo")) {
					JSONObject jsonObject = obj.optJSONObject("userInfo");
					// optJSONObject returns null when userInfo is present but not an object, and
					// this call then throws NullPointerException.
					members.setGender(jsonObject.optString("gender"));
				}

				// 获取在线状态与距离
				members.setOnline(object_char.optInt("online"));
				members.setDistance(obj.optString("distance"));
				mList.add(members);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add:
			// Opens the guild chat room only after a guild with a name has loaded; the Contact
			// carries the chat room id as its uid plus the guild's icon, name and realm.
			if(mGuild != null && !TextUtil.isEmpty(mGuild.getName())) {
				StatisticsUtils.statistics("公会聊天进入数");
				Contact contact = new Contact();
				contact.setUid(mGuild.getCharRoomId());
				contact.setThumbnail(mGuild.getIcon());
				contact.setName(mGuild.getName());
				contact.setRealm(mGuild.getRealm());
				GuildUtils.getInstance().jumpToChatroomMsgActivity(
						getActivity(), contact);
			} else {
				ToastUtil.showText(getContext(), "没有工会");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Each of the three state views hides the scroll view that holds the guild content, so only
	 * its own panel is visible.
	 */
	private void showNoGuildView() {
		llNoGuild.setVisibility(View.VISIBLE);
		mLayoutLowLevel.setVisibility(View.GONE);
		pullToRefreshScrollView.setVisibility(View.GONE);
	}

	private void showLowLevel() {
		mLayoutLowLevel.setVisibility(View.VISIBLE);
		llNoGuild.setVisibility(View.GONE);
		pullToRefreshScrollView.setVisibility(View.GONE);
	}

	/**
	 * 显示网络超时
	 */
	private void showNetOutTimeView() {
		tv_add.setVisibility(View.INVISIBLE);
		llNoGuild.setVisibility(View.GONE);
		mLayoutLowLevel.setVisibility(View.GONE);
		mLayoutGuild.setVisibility(View.GONE);
		llAllGuildMembers.setVisibility(View.GONE);
		mLayoutErrorView.setVisibility(View.VISIBLE);
		mBtRestart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				init();
			}
		});
		pullToRefreshScrollView.setVisibility(View.GONE);
	}

	/**
	 * Role-change flag read by onResume and onHiddenChanged and cleared by init(); other code sets
	 * it to true through setChangedRole.
	 */
	private boolean isChanged;
	@Override
	public void setChangedRole(boolean isChanged) {
		this.isChanged = isChanged;
	}

	@Override
	public boolean isChangedRole() {
		return isChanged;
	}
}
