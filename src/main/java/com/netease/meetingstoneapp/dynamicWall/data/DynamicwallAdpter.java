/*
 * Binds dynamic wall items to rows showing an avatar, a colored name, the realm, a linked HTML
 * summary, the time and a like count, and handles likes. A tap on the like button of an item not
 * yet liked disables the button, shows the loading overlay and starts a thread that calls TumbUps.
 * That thread posts message 1 or 2 to the main-thread handler, which updates the item or shows a
 * toast, then hides the overlay and re-enables the button. setInflater, setLoad and setActivity
 * must be called first.
 */
package com.netease.meetingstoneapp.dynamicWall.data;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.meetingstoneapp.MeetingStoneConstants;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.dungeons.RecordViewHelper;
import com.netease.meetingstoneapp.dynamicWall.DynamicWallActivity;
import com.netease.meetingstoneapp.dynamicWall.ViewHelper;
import com.netease.meetingstoneapp.dynamicWall.bean.DynamicwallBean;
import com.netease.meetingstoneapp.userinfo.utils.LoadUserInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.util.TextUtil;
import ne.sh.utils.commom.util.Util_GetSysTime;
import ne.sh.utils.nim.util.NetworkUtil;

/**
 * @FileName: DynamicwallAdpter.java
 * @Function: 动态墙adapter类
 *
 */
public class DynamicwallAdpter extends NeBaseAdapter<DynamicwallBean>{
	/**
	 * Holds the row bound most recently. The handler below re-enables the tapped like button it receives.
	 */
	private Hoder hodler;
	/**
	 * createView inflates with this field, not with its inflater argument, so it stays null until
	 * setInflater is called.
	 */
	private LayoutInflater minflater; 
	//头像,姓名，职业，内容。点赞，时间
	private TextUtil textUtil = new TextUtil();
	private com.netease.meetingstoneapp.dataResource.datahelper.DataHelper dataHelper_
	= new com.netease.meetingstoneapp.dataResource.datahelper.DataHelper();
	private DynamicWallActivity activity;
	/** The loading overlay shown while a praise request runs. */
	private RelativeLayout load;
	public void setLoad(RelativeLayout load) {
		this.load = load;
	}
	private ViewHelper viewHelper = new ViewHelper();
	/**
	 * A Handler built with no Looper binds to the thread that creates the adapter, so construction
	 * must happen on the main thread for the UI updates below.
	 */
	private Handler handler = new Handler () {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 carries the liked position in arg1 and the tapped button in obj; message 2
			// carries only the button.
			switch (msg.what) {
			case 1:
				// The item is updated here on the main thread, before notifyDataSetChanged; for
				// example, a click count of "41" becomes "42".
				data.get(msg.arg1).setStatus(1);
				data.get(msg.arg1).setClick((Long.parseLong(data.get(msg.arg1).getClick())+1)+"");
				notifyDataSetChanged() ;
				// load is dereferenced without a check, so setLoad must have been called before
				// any like completes.
				load.setVisibility(View.GONE);
				((View) msg.obj).setClickable(true);
				break;
			case 2:
				Toast.makeText(context, "点赞失败，请稍后重试", Toast.LENGTH_SHORT).show();
				load.setVisibility(View.GONE);
				((View) msg.obj).setClickable(true);
				break ;
			}
		}
	} ;
	/**
	 * The same-package DataHelper, used only for TumbUps.
	 */
	private DataHelper dataHelper = new DataHelper();
	public DynamicwallAdpter(List<DynamicwallBean> data, Context context) {
		super(data, context);
	}
	public DynamicWallActivity getActivity() {
		return activity;
	}
	public void setActivity(DynamicWallActivity activity) {
		this.activity = activity;
	}
	public LayoutInflater getInflater() {
		return minflater;
	}
	public void setInflater(LayoutInflater inflater) {
		this.minflater = inflater;
	}

	@Override
	public View createView(final int position, View convertView, ViewGroup parent,
			LayoutInflater inflater) { 
		// The holder field is overwritten on every call and setItem reads it, so binding must
		// follow in this same call.
		if (convertView == null) {
			// Passing parent with attachToRoot false applies the row's layout params without
			// adding the row to the list.
			convertView = minflater.inflate(R.layout.dynamicwallitem, parent, false);
			hodler = new Hoder();
			hodler.dw_img = (ImageView) convertView.findViewById(R.id.dw_img);
			hodler.dy_name = (TextView) convertView.findViewById(R.id.dy_name);
			hodler.dy_realm = (TextView) convertView.findViewById(R.id.dy_realm);	
			hodler.dy_content= (TextView) convertView.findViewById(R.id.dy_content);	
			hodler.dy_time= (TextView) convertView.findViewById(R.id.dy_time);	 
			hodler.dy_heart = (TextView) convertView.findViewById(R.id.dy_heart);
			convertView.setTag(hodler); 
		} else {
			hodler = (Hoder) convertView.getTag(); 
		}
		setItem(position);
		return convertView;
	}
	//点赞按键颜色修改
	private Drawable drawable_nonThumsUp = getResources().getDrawable(R.drawable.btn_dynamic_praise_normal);
	private Drawable drawable_ThumsUp = getResources().getDrawable(R.drawable.btn_dynamic_praise_highlight);
	// 圆形头像
	private DisplayImageOptions options_round = new DisplayImageOptions.Builder()
	.cacheInMemory(true).cacheOnDisk(true)
	.displayer(new CircleBitmapDisplayer())
	.showImageOnFail(R.drawable.bg_general_avatar_default)
	.showImageOnLoading(R.drawable.bg_general_avatar_default)
	.showImageForEmptyUri(R.drawable.bg_general_avatar_default).build();
	private void setItem(final int position) {
		// 头像，姓名，职业，内容，点赞，时间
		//加载头像
		ImageLoader.getInstance().displayImage(
				data.get(position).getCharacter().getThumbnail(), hodler.dw_img,options_round);

		hodler.dy_name.setText(data.get(position).getCharacter().getName()); //角色名称
		hodler.dy_realm.setText(data.get(position).getCharacter().getRealm());
		// The summary is shown as HTML whose links, when tapped, open the page in the popup only
		// if the network is available.
		textUtil.setTextViewHTMLWithColorLink(hodler.dy_content,data.get(position).getSummary(),new TextUtil.OnLinckableClickLisener_() { 
			@Override
			public void onClickListener(View view, URLSpan urlSpan) {   		
				if(!NetworkUtil.isNetAvailable(getContext())){
					Toast.makeText(getContext(), "数据获取失败，请检查网络状态后重试", Toast.LENGTH_SHORT).show();
				}
				else {
					EventTracker.trackEvent("点击查看动态（装备/成就/光辉事迹）详情网页");
					viewHelper.initPopupwindow(activity,view,urlSpan.getURL());
				}
			}
		});
		//设置可以点击
		hodler.dy_content.setMovementMethod(LinkMovementMethod.getInstance());
		hodler.dy_time.setText(Util_GetSysTime.getTime(data.get(position).getTimestamp()+""));
		hodler.dy_name.setTextColor(dataHelper_.getRaceColor(data.get(position).getCharacter().getRoleclass()+""));//姓名上色
		hodler.dy_name.setText(data.get(position).getCharacter().getName());   
		hodler.dy_heart.setText(data.get(position).getClick());  //点赞数
		if(data.get(position).getStatus()==0){
			// setCompoundDrawables uses the drawable's current bounds, so they are set to its
			// minimum size first; status 0 shows the normal icon and any other status the
			// highlighted one.
			drawable_nonThumsUp.setBounds(0, 0, drawable_nonThumsUp.getMinimumWidth(), drawable_nonThumsUp.getMinimumHeight());
			hodler.dy_heart.setCompoundDrawables(null, null, drawable_nonThumsUp, null);
		}else{
			drawable_ThumsUp.setBounds(0, 0, drawable_ThumsUp.getMinimumWidth(), drawable_ThumsUp.getMinimumHeight());
			hodler.dy_heart.setCompoundDrawables(null, null, drawable_ThumsUp, null);
		}
		// Captured in a final local because the holder field moves to other rows as they bind,
		// while the listener and the thread need this row's button.
		final TextView dy_heart = hodler.dy_heart;
		hodler.dy_heart.setOnClickListener(new View.OnClickListener() {  //点赞
			@Override
			public void onClick(View v) {
				// Status 1 means already liked, so the tap does nothing; otherwise the button
				// stays unclickable and the overlay visible until the handler answers.
				if(data.get(position).getStatus()!=1){
					dy_heart.setClickable(false);
					load.setVisibility(View.VISIBLE);
					// The request runs off the main thread, and its result reaches the views only
					// through the handler.
					new Thread(new Runnable() {
						@Override
						public void run() {
							EventTracker.trackEvent("为动态点赞");
							String rlt = dataHelper.TumbUps(context, MeetingStoneConstants.userInfo.getCurrentCid(), data.get(position).getCharacter().getId(),data.get(position).getId(), MeetingStoneConstants.userInfo.getSessionid());
							// Only a JSON reply whose "code" is 200 counts as success.
							boolean liked = false;
							try {
								// A null reply, a missing code (optInt gives 0) or a code such as
								// 403 leaves liked false; malformed JSON throws and also leaves it
								// false.
								liked = (rlt != null) && new JSONObject(rlt).optInt("code") == 200;
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if(liked)
							{
								handler.sendMessage(handler.obtainMessage(1, position, 0, dy_heart)) ;
							}
							else
							{
								handler.sendMessage(handler.obtainMessage(2, dy_heart)) ;
							}
						}
					}).start();
				}
			}
		});
		// Tapping the avatar opens the character's user info page through the activity set by
		// setActivity.
		hodler.dw_img.setOnClickListener(new View.OnClickListener() {  
			@Override
			public void onClick(View v) {
				EventTracker.trackEvent("点击跳转个人信息页");
				LoadUserInfo.getInstance(getActivity()).startUserInfoActivity(new RecordViewHelper().getMineContact(data.get(position).getCharacter()), false,true);
			}
		});
	}
	/**
	 * Per-row view references, stored as the row's tag so reused rows skip findViewById.
	 */
	class Hoder { 
		ImageView dw_img;
		TextView dy_time,dy_name,dy_realm,dy_content,dy_heart;
	}  
}
