/*
 * Binds each followed-feed entry to a list row and runs the praise (like) action for it.
 * createView inflates or recycles a row and keeps its views in the shared holder field. bindItem
 * then fills that holder from the entry at the same position and attaches the link, praise and
 * avatar listeners. A praise click disables the button, shows the load overlay and calls
 * DynamicWallService on a new thread. The result comes back through uiHandler, which redraws the
 * list, hides the overlay and re-enables the button. setInflater and setLoad must be called before
 * rows are drawn or praised.
 */
package com.netease.meetingstoneapp.dynamicWall.feed;

import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.dungeons.DungeonSlotBinder;
import com.netease.meetingstoneapp.dynamicWall.DynamicWallActivity;
import com.netease.meetingstoneapp.dynamicWall.bean.DynamicwallBean;
import com.netease.meetingstoneapp.userinfo.helper.UserInfoNavigator;
import com.netease.meetingstoneapp.dynamicWall.ViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.misc.DateUtil;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.nim.util.NetworkUtil;

public class DynamicWallAdapter extends NeBaseAdapter<DynamicwallBean> {
    private LayoutInflater inflater;
    /**
     * Points at the holder of the row being built. createView sets it and bindItem reads it
     * straight after, so the two must run in that order within one call.
     */
    private DynamicWallViewHolder holder;
    private DynamicWallActivity activity;

    public DynamicWallActivity getActivity() {
        return activity;
    }

    public void setActivity(DynamicWallActivity activity) {
        this.activity = activity;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    /**
     * createView inflates with this inflater, not the one passed to it, so this must be set before
     * the list asks for its first row.
     */
    public void setInflater(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    /** The loading overlay shown while a praise request runs. */
    private RelativeLayout load;

    /**
     * Must be set before any praise click, since both the click listener and uiHandler change its
     * visibility.
     */
    public void setLoad(RelativeLayout load) {
        this.load = load;
    }


    private TextUtil textHelper = new TextUtil();
    private DataResourceManager roleColors = new DataResourceManager();
    private ViewHelper linkNavigator = new ViewHelper();
    /**
     * Created without a Looper argument, so it delivers on the thread that constructs the adapter.
     * msg.obj carries the praise button that was disabled for the request.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Success: the posted runnable has already updated the entry, so the list is
                // redrawn, the overlay hidden and the button re-enabled.
                case 1:
                    notifyDataSetChanged();
                    load.setVisibility(View.GONE);
                    ((View) msg.obj).setClickable(true);
                    break;
                // Failure: the toast asks the user to retry later. The entry is left unchanged, so
                // the heart can be clicked again.
                case 2:
                    Toast.makeText(context, "点赞失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    load.setVisibility(View.GONE);
                    ((View) msg.obj).setClickable(true);
                    break;
                default:
                    break;
            }
        }
    };
    private DynamicWallService service = new DynamicWallService();
    private Drawable praiseIcon,praisedIcon;
    /**
     * Avatars are cached in memory and on disk and cropped to circles. They fall back to the
     * default avatar while loading, on failure or when the URI is empty.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new CircleBitmapDisplayer())
            .showImageOnFail(R.drawable.bg_general_avatar_default)
            .showImageOnLoading(R.drawable.bg_general_avatar_default)
            .showImageForEmptyUri(R.drawable.bg_general_avatar_default)
            .build();

    /**
     * Both praise icons are loaded once here and shared by every row. Each bind sets their bounds
     * before use.
     */
    public DynamicWallAdapter(List<DynamicwallBean> data, Context context) {
        super(data, context);
        praiseIcon = getResources().getDrawable(R.drawable.btn_dynamic_praise_normal);
        praisedIcon = getResources().getDrawable(R.drawable.btn_dynamic_praise_highlight);
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        // A null convertView means there is no row to recycle, so a new one is inflated and its
        // views are looked up once and kept in the tag.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.dynamicwallitem, parent, false);
            holder = new DynamicWallViewHolder();
            holder.avatarView = (ImageView) convertView.findViewById(R.id.dw_img);
            holder.nameView = (TextView) convertView.findViewById(R.id.dy_name);
            holder.realmView = (TextView) convertView.findViewById(R.id.dy_realm);
            holder.contentView = (TextView) convertView.findViewById(R.id.dy_content);
            holder.timeView = (TextView) convertView.findViewById(R.id.dy_time);
            holder.praiseView = (TextView) convertView.findViewById(R.id.dy_heart);
            convertView.setTag(holder);
        } else {
            holder = (DynamicWallViewHolder) convertView.getTag();
        }
        // Everything is rebound, listeners included, because a recycled row still carries the
        // previous entry's values.
        bindItem(position);
        return convertView;
    }

    private void bindItem(final int position) {

        ImageLoader.getInstance().displayImage(data.get(position).getCharacter().getThumbnail(), holder.avatarView,imageOptions);
        holder.nameView.setText(data.get(position).getCharacter().getName());
        holder.realmView.setText(data.get(position).getCharacter().getRealm());
        // The summary is shown as HTML with gray links. A tapped link opens a popup for its URL
        // only when the network is up; otherwise a toast asks the user to check the network.
        textHelper.setHtmlWithGrayLinks(holder.contentView, data.get(position).getSummary(), new TextUtil.SpanClickListener() {
            @Override
            public void onSpanClick(View widget, URLSpan span) {
                if (NetworkUtil.isNetworkAvailable(getContext())) {
                    EventTracker.trackEvent("点击查看动态（装备/成就/光辉事迹）详情网页");
                    linkNavigator.initPopupwindow(activity, widget, span.getURL());
                } else {
                    Toast.makeText(getContext(), "数据获取失败，请检查网络状态后重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // LinkMovementMethod is what lets taps on the spans reach the listener above.
        holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
        // The numeric timestamp is turned into a string and shown as a relative time.
        holder.timeView.setText(DateUtil.formatRelativeTime(data.get(position).getTimestamp() + ""));
        holder.nameView.setTextColor(roleColors.getRaceColor(data.get(position).getCharacter().getRoleclass() + ""));
        holder.nameView.setText(data.get(position).getCharacter().getName());
        holder.praiseView.setText(data.get(position).getClick());
        // Status 0 shows the plain heart and any other value shows the highlighted one.
        // setCompoundDrawables uses the drawable's own bounds, so they are set from the icon's
        // minimum size first.
        if (data.get(position).getStatus() == 0) {
            praiseIcon.setBounds(0, 0, praiseIcon.getMinimumWidth(), praiseIcon.getMinimumHeight());
            holder.praiseView.setCompoundDrawables(null, null, praiseIcon, null);
        } else {
            praisedIcon.setBounds(0, 0, praisedIcon.getMinimumWidth(), praisedIcon.getMinimumHeight());
            holder.praiseView.setCompoundDrawables(null, null, praisedIcon, null);
        }

        // Captured as a final local so the listener and the worker thread keep this row's button
        // even after holder moves on to another row.
        final TextView praiseButton = holder.praiseView;
        holder.praiseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click does nothing when status is already 1.
                if (data.get(position).getStatus() != 1) {
                    praiseButton.setClickable(false);
                    load.setVisibility(View.VISIBLE);
                    // The request runs off the main thread. The list update and the redraw are
                    // handed to uiHandler.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            EventTracker.trackEvent("为动态点赞");

                            // The network call runs on the worker thread. result is the raw reply,
                            // or null when the service caught an exception.
                            String result = service.praiseDynamic(context, CurrentSession.userInfo.getCurrentCid(), data.get(position).getCharacter().getId(), data.get(position).getId(), CurrentSession.userInfo.getSessionid());
                            // Only a JSON reply whose "code" is 200 counts as success.
                            boolean praised = false;
                            try {
                                praised = result != null && new JSONObject(result).optInt("code") == 200;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (praised) {
                                // The entry is changed on the handler's thread rather than on the
                                // worker. For example, a count of "12" becomes "13" and status
                                // becomes 1 before message 1 triggers the redraw.
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        data.get(position).setStatus(1);
                                        data.get(position).setClick((Long.parseLong(data.get(position).getClick()) + 1) + "");
                                        uiHandler.obtainMessage(1, praiseButton).sendToTarget();
                                    }
                                });
                            } else {
                                // A reply that is null, is not JSON or lacks code 200 ends up
                                // here.
                                uiHandler.obtainMessage(2, praiseButton).sendToTarget();
                            }
                        }
                    }).start();
                }
            }
        });

        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("点击跳转个人信息页");
                // The row's character is converted to a contact and opened in the user info page,
                // with both flags passed as false.
                UserInfoNavigator.getInstance(getActivity()).openUserInfo(new DungeonSlotBinder().toContact(data.get(position).getCharacter()), false, false);
            }
        });
    }

    /**
     * Keeps a row's views in its tag so that recycled rows skip findViewById.
     */
    class DynamicWallViewHolder {
        ImageView avatarView;
        TextView nameView, realmView, timeView, contentView;
        TextView praiseView;
    }

}
