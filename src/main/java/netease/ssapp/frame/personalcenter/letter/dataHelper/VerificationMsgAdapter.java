/*
 * Binds verification messages to list rows and forwards taps on those rows to the shared
 * VerificationMsgData instance. Each row shows either agree/ignore buttons or a result label,
 * chosen from the bean's agree flag, ignore flag and type. The constructor registers this adapter
 * as that instance's loading listener and refresh listener. Data actions therefore show or hide
 * the LoadingController spinner, and they reload rows from VerificationMsgDBHelper for the current
 * user's uid through changeData. Binding runs createView, which fills the holder field, and then
 * setItem, which reads that field.
 */
package netease.ssapp.frame.personalcenter.letter.dataHelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.ssapp.resource.view.LoadingController;

import java.util.ArrayList;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.nim.util.TimeUtil;
import ne.ssapp.personalcenter.R;

import netease.ssapp.frame.personalcenter.business.constant.Constant;
import netease.ssapp.frame.personalcenter.letter.bean.VerificationBean;
import netease.ssapp.frame.personalcenter.letter.db.VerificationMsgDBHelper;
import netease.ssapp.frame.personalcenter.letter.verificationinterface.LoadingInterface;
import netease.ssapp.frame.personalcenter.letter.verificationinterface.RefreshAdapterInterface;
import netease.ssapp.frame.personalcenter.user.ui.helper.HeadimgHelper;

public class VerificationMsgAdapter extends NeBaseAdapter<VerificationBean> implements LoadingInterface,RefreshAdapterInterface{

	/**
	 * Shared across bindings: setItem writes to whichever holder createView assigned last, so
	 * setItem must only run right after createView sets it for the same row.
	 */
	private ViewHolder holder;
	private LoadingController appLoadingAnimation;
	private VerificationMsgData verificationMsgData;
	
	public VerificationMsgAdapter(Context c, ArrayList<VerificationBean> cusArrayList,LoadingController appLoadingAnimation) {
		super(cusArrayList, c);
		this.appLoadingAnimation = appLoadingAnimation;
		// The instance is process-wide, so building an adapter overwrites its personId with the
		// current uid. The two regist calls replace any listeners that an earlier adapter had
		// registered, because each call only assigns a field.
		verificationMsgData = VerificationMsgData.getVerificationInstance(c,Constant.userProfile.getInformation().getUid());
		verificationMsgData.registLoadingEvent(this);
		verificationMsgData.registRefreshEvent(this);
	}

	@Override
	public void startLoading() {
		appLoadingAnimation.showLoading();
	}

	@Override
	public void stopLoading() {
		appLoadingAnimation.hideLoading();
	}

	@Override
	public void refresh() {
		// Reloads the whole list from the database for the current uid. The data layer calls this
		// after it has written a new agree or ignore flag, so the new flag values reach the rows.
		changeData(VerificationMsgDBHelper.getVerificationInstance(context)
				.QueryVerificationList(Constant.userProfile.getInformation().getUid()));
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.team_msg_list_item, null);
			holder.iv_team_pic = (ImageView) convertView.findViewById(R.id.iv_team_pic);
			holder.tv_team_name = (TextView) convertView.findViewById(R.id.tv_team_name);
			holder.tv_msg_action = (TextView) convertView.findViewById(R.id.tv_msg_action);
			holder.tv_msg_time=(TextView)convertView.findViewById(R.id.tv_msg_time);
			holder.tv_agree=(TextView)convertView.findViewById(R.id.tv_agree);
			holder.tv_ignore=(TextView)convertView.findViewById(R.id.tv_ignore);
			holder.rlt = (TextView)convertView.findViewById(R.id.rlt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setItem(position);
		return convertView;
	}
	
	/**
	 * The branches are checked in order, so the agree flag wins over everything else. For example,
	 * aldAF "false", aldIg "guoqi" and type "1" shows the label with "请求失败". Type "3" with aldIg
	 * "guoqi" takes the type branch instead. getAldAF and getAldIg must be non-null, because
	 * equals is called on them.
	 */
	private void setItem(int position){
		final VerificationBean verificationBean = data.get(position);
		String type= verificationBean.getType();
		String agree = verificationBean.getAldAF();
		String ignore = verificationBean.getAldIg();
		if(agree.equals("true")){
			holder.tv_ignore.setVisibility(View.GONE);
			holder.tv_agree.setVisibility(View.GONE);
			holder.rlt.setVisibility(View.VISIBLE);
			holder.rlt.setText("已同意");
		}else if(ignore.equals("true")){
			holder.tv_ignore.setVisibility(View.GONE);
			holder.tv_agree.setVisibility(View.GONE);
			
			holder.rlt.setVisibility(View.VISIBLE);
			if(type.equals("0")){
				holder.rlt.setText("已忽略");
			}else{
				holder.rlt.setText("已拒绝");
			}
		}else if(type.equals("3") || type.equals("4") || type.equals("5") ){
			holder.tv_agree.setVisibility(View.GONE);
			holder.tv_ignore.setVisibility(View.GONE);
			
			holder.rlt.setVisibility(View.VISIBLE);
		}else if(ignore.equals("guoqi")){
			holder.tv_ignore.setVisibility(View.GONE);
			holder.tv_agree.setVisibility(View.GONE);
			
			holder.rlt.setVisibility(View.VISIBLE);
			holder.rlt.setText("请求失败");
		}else{
			holder.tv_agree.setVisibility(View.VISIBLE);
			holder.tv_ignore.setVisibility(View.VISIBLE);
			
			holder.rlt.setVisibility(View.GONE);
		}
		
		holder.tv_msg_action.setText(verificationBean.getMsgContent());
		holder.tv_msg_time.setText(TimeUtil.getTimeShowString(verificationBean.getMsgTime(), true));
		
		// Sets the name and avatar for each type. Type 0 uses the sender's profile, and its icon
		// must parse as an int or parseInt throws. Types 3 and 4 move the message text from the
		// action line into the label. Type 5 uses fixed texts. Any other type keeps whatever name
		// and picture the recycled view already held.
		switch (type) {
		case "0":
			holder.tv_team_name.setText(verificationBean.getInformation().getBtg());
			HeadimgHelper.getInstance().setHeadImg(context, holder.iv_team_pic, 
										Integer.parseInt(verificationBean.getInformation().getIcon()),
										verificationBean.getInformation().getUid(), false,null);
			break;
		case "1":
			holder.tv_team_name.setText(verificationBean.getGname());
			HeadimgHelper.getInstance().setTeamHeadImageByImid(holder.iv_team_pic,verificationBean.getGid());
			break;
		case "2":
			holder.tv_team_name.setText(verificationBean.getGname());
			HeadimgHelper.getInstance().setTeamHeadImageByImid(holder.iv_team_pic,verificationBean.getGid());
			break;
		case "3":
			holder.tv_msg_action.setText("");
			holder.rlt.setText(verificationBean.getMsgContent());
			holder.tv_team_name.setText(verificationBean.getGname());
			HeadimgHelper.getInstance().setTeamHeadImageByImid(holder.iv_team_pic, verificationBean.getGid());
			break;
		case "4":
			holder.tv_msg_action.setText("");
			holder.rlt.setText(verificationBean.getMsgContent());
			holder.tv_team_name.setText(verificationBean.getGname());
			HeadimgHelper.getInstance().setTeamHeadImageByImid(holder.iv_team_pic, verificationBean.getGid());
			break;
		case "5":
			holder.rlt.setText("已同意");
			holder.tv_msg_action.setText("你申请加入此圈子");
			holder.tv_team_name.setText(verificationBean.getGname());
			HeadimgHelper.getInstance().setTeamHeadImageByImid(holder.iv_team_pic, verificationBean.getGid());
			break;
		}
		
		// Listeners are attached again on every bind, so a recycled row acts on the bean it now
		// shows rather than on an earlier one.
		holder.iv_team_pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				picClick(verificationBean);
			}
		});
		
		holder.tv_agree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				agreeClick(verificationBean);
			}
		});
		
		holder.tv_ignore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ignoreClick(verificationBean);
			}
		});
		
	}
	
	
	private void picClick(VerificationBean verificationBean){
		switch (verificationBean.getType()) {
		case "0":
			
			break;
		case "1":
			
			break;
		case "2":
			
			break;
		case "3":
			
			break;
		case "4":
			
			break;
		case "5":
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * Only types 0, 1 and 2 lead to a request: friend accept, accepting a group invite, or
	 * accepting a join request. Other types do nothing on a tap.
	 */
	public void agreeClick(VerificationBean verificationBean){
		switch (verificationBean.getType()) {
		case "0":
			verificationMsgData.acceptFriendInvite(verificationBean);
			break;
		case "1":
			verificationMsgData.acceptInviteGroup(verificationBean.getGid());
			break;
		case "2":
			verificationMsgData.acceptJoinGroup(verificationBean.getInformation().getUid(),verificationBean.getGid());
			break;
		default:
			break;
		}
	}
	
	/**
	 * Type 2 maps to refusing the join request; types 0 and 1 map to ignoring. Other types do
	 * nothing.
	 */
	public void ignoreClick(VerificationBean verificationBean){
		switch (verificationBean.getType()) {
		case "0":
			verificationMsgData.ignoreAddFriend(verificationBean.getInformation().getUid());
			break;
		case "1":
			verificationMsgData.ignoreInviteGroup(verificationBean.getGid());
			break;
		case "2":
			verificationMsgData.refuseJoinGroup(verificationBean.getInformation().getUid(), verificationBean.getGid());
			break;
		default:
			break;
		}
	}
}
