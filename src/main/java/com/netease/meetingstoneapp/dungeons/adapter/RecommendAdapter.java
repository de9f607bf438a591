/*
 * Renders recommended groups: five member slots per RecommendBean plus a header line. createView
 * recycles the row through the RecommendHolder tag and stores it in the field holder. It then
 * refills six adapter-level lists with the holder's views in slot order, so index i of every list
 * points to slot i of this row. bindItem hands each slot index, the bean and that slot's views to
 * DungeonSlotBinder, and picks the header text from sortKey. The lists and holder are overwritten
 * on each call, so they describe only the row being bound.
 */
package com.netease.meetingstoneapp.dungeons.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.dungeons.DungeonSlotBinder;
import com.netease.meetingstoneapp.dungeons.data.recommendbean.RecommendBean;

import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.nim.util.TimeFormatter;

/**
 * 推荐列表Adapter
 */
public class RecommendAdapter extends NeBaseAdapter<RecommendBean> {
    /**
     * Holder of the row being bound; createView writes it and bindItem reads it.
     */
    private RecommendHolder holder;
    /**
     * Per-slot view lists, each filled in the same first-to-fifth order. Their orders must match
     * so the binder receives views from a single slot.
     */
    private ArrayList<ImageView> avatarViews = new ArrayList<>();
    private ArrayList<ImageView> roleViews = new ArrayList<>();
    private ArrayList<TextView> nameViews = new ArrayList<>();
    private ArrayList<TextView> locationViews = new ArrayList<TextView>();
    private ArrayList<TextView> levelViews = new ArrayList<>();
    private ArrayList<ImageView>locationIconViews=new ArrayList<>();
    private String sortKey;
    private DungeonSlotBinder slotBinder = new DungeonSlotBinder();

    public RecommendAdapter(List<RecommendBean> data, Context context) {
        super(data, context);
    }

    /**
     * 创建item
     *
     * @param position    index
     * @param convertView Item View
     * @param parent      Item View父类
     * @param inflater    inflater
     */
    @Override
    public View createView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.recomanditemxml, parent, false);
            holder = new RecommendHolder();
            holder.timeView = (TextView) convertView.findViewById(R.id.recommandItemtime);
            holder.firstAvatar = (ImageView) convertView.findViewById(R.id.fhimg);
            holder.firstName = (TextView) convertView.findViewById(R.id.fname);
            holder.firstLocation = (TextView) convertView.findViewById(R.id.floc);
            holder.firstLevel = (TextView) convertView.findViewById(R.id.feplevel);
            holder.firstRoleIcon = (ImageView) convertView.findViewById(R.id.frPic);
            holder.firstLocationIcon=(ImageView)convertView.findViewById(R.id.flocpic);

            holder.secondAvatar = (ImageView) convertView.findViewById(R.id.shimg);
            holder.secondName = (TextView) convertView.findViewById(R.id.sname);
            holder.secondLocation = (TextView) convertView.findViewById(R.id.sloc);
            holder.secondLevel = (TextView) convertView.findViewById(R.id.seplevel);
            holder.secondRoleIcon = (ImageView) convertView.findViewById(R.id.srPic);
            holder.secondLocationIcon=(ImageView)convertView.findViewById(R.id.slocpic);

            holder.thirdAvatar = (ImageView) convertView.findViewById(R.id.thimg);
            holder.thirdName = (TextView) convertView.findViewById(R.id.tname);
            holder.thirdLocation = (TextView) convertView.findViewById(R.id.tloc);
            holder.thirdLevel = (TextView) convertView.findViewById(R.id.teplevel);
            holder.thirdRoleIcon = (ImageView) convertView.findViewById(R.id.trPic);
            holder.thirdLocationIcon=(ImageView)convertView.findViewById(R.id.tlocpic);

            holder.fourthAvatar = (ImageView) convertView.findViewById(R.id.fohimg);
            holder.fourthName = (TextView) convertView.findViewById(R.id.foname);
            holder.fourthLocation = (TextView) convertView.findViewById(R.id.foloc);
            holder.fourthLevel = (TextView) convertView.findViewById(R.id.foeplevel);
            holder.fourthRoleIcon = (ImageView) convertView.findViewById(R.id.forPic);
            holder.fourthLocationIcon=(ImageView)convertView.findViewById(R.id.folocpic);

            holder.fifthAvatar = (ImageView) convertView.findViewById(R.id.fihimg);
            holder.fifthName = (TextView) convertView.findViewById(R.id.finame);
            holder.fifthLocation = (TextView) convertView.findViewById(R.id.filoc);
            holder.fifthLevel = (TextView) convertView.findViewById(R.id.fieplevel);
            holder.fifthRoleIcon = (ImageView) convertView.findViewById(R.id.firPic);
            holder.fifthLocationIcon=(ImageView)convertView.findViewById(R.id.filocpic);
            convertView.setTag(holder);
        } else {
            holder = (RecommendHolder) convertView.getTag();
        }
        // Clearing comes before refilling. Without it, the lists would grow by five on each call
        // and index i would keep pointing at the first bound row's views.
        avatarViews.clear();
        roleViews.clear();
        nameViews.clear();
        locationViews.clear();
        levelViews.clear();
        locationIconViews.clear();

        locationIconViews.add(holder.firstLocationIcon);
        locationIconViews.add(holder.secondLocationIcon);
        locationIconViews.add(holder.thirdLocationIcon);
        locationIconViews.add(holder.fourthLocationIcon);
        locationIconViews.add(holder.fifthLocationIcon);

        avatarViews.add(holder.firstAvatar);
        avatarViews.add(holder.secondAvatar);
        avatarViews.add(holder.thirdAvatar);
        avatarViews.add(holder.fourthAvatar);
        avatarViews.add(holder.fifthAvatar);

        roleViews.add(holder.firstRoleIcon);
        roleViews.add(holder.secondRoleIcon);
        roleViews.add(holder.thirdRoleIcon);
        roleViews.add(holder.fourthRoleIcon);
        roleViews.add(holder.fifthRoleIcon);

        nameViews.add(holder.firstName);
        nameViews.add(holder.secondName);
        nameViews.add(holder.thirdName);
        nameViews.add(holder.fourthName);
        nameViews.add(holder.fifthName);


        locationViews.add(holder.firstLocation);
        locationViews.add(holder.secondLocation);
        locationViews.add(holder.thirdLocation);
        locationViews.add(holder.fourthLocation);
        locationViews.add(holder.fifthLocation);

        levelViews.add(holder.firstLevel);
        levelViews.add(holder.secondLevel);
        levelViews.add(holder.thirdLevel);
        levelViews.add(holder.fourthLevel);
        levelViews.add(holder.fifthLevel);

        bindItem(position);
        return convertView;
    }

    /**
     * 用推荐信息填充Item
     *
     * @param position index
     */
    private void bindItem(int position) {
        // There are always five slots, matching the five view groups in the layout;
        // DungeonSlotBinder decides what each slot shows for the bean.
        for (int i = 0; i < 5; i++) {
            slotBinder.bindRecommendSlot(context, i, data.get(position), avatarViews.get(i), roleViews.get(i), nameViews.get(i), levelViews.get(i), locationViews.get(i),locationIconViews.get(i));
        }
        // Only the exact key "time" shows the clear time. A null or any other key shows the
        // average item level, e.g. a null sortKey shows 平均装等： followed by the value.
        if (getSortKey()!=null&&getSortKey().equals("time")) {
            holder.timeView.setText("通关时间："+TimeFormatter.formatTime(data.get(position).getTime()));
        } else {
            holder.timeView.setText("平均装等：" + data.get(position).getAvgItemLevel()+"");
        }
    }

    public String getSortKey() {
        return sortKey;
    }

    /**
     * The key is read in bindItem, so a new key appears in a row the next time that row is bound.
     */
    public void setSortKey(String sorkKey) {
        this.sortKey = sorkKey;
    }

    /**
     * Views for the header and the five slots, found once per inflated row.
     */
    class RecommendHolder {
        TextView timeView;
        ImageView firstAvatar, firstRoleIcon,firstLocationIcon;
        TextView firstName, firstLocation, firstLevel;
        ImageView secondAvatar, secondRoleIcon,secondLocationIcon;
        TextView secondName, secondLocation, secondLevel;
        ImageView thirdAvatar, thirdRoleIcon,thirdLocationIcon;
        TextView thirdName, thirdLocation, thirdLevel;
        ImageView fourthAvatar, fourthRoleIcon,fourthLocationIcon;
        TextView fourthName, fourthLocation, fourthLevel;
        ImageView fifthAvatar, fifthRoleIcon,fifthLocationIcon;
        TextView fifthName, fifthLocation, fifthLevel;
    }
}
