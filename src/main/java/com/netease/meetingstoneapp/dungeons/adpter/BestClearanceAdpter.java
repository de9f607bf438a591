/*
 * Binds each recommendation row of a list to a layout of five character slots plus one summary
 * line. createView inflates or reuses the row and its holder, stores that holder in a shared field
 * and refills six per-kind view lists in slot order. initItem then reads those fields and lists to
 * hand each slot's views to RecordViewHelper, so it must run only after createView has prepared
 * them. The summary line shows clear time when setType was given "time" and average item level
 * otherwise.
 */
package com.netease.meetingstoneapp.dungeons.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.dungeons.RecordViewHelper;
import com.netease.meetingstoneapp.dungeons.data.recommendbean.RecommendBean;

import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.nim.util.TimeUtil;

/**
 * 推荐列表adapter
 */
public class BestClearanceAdpter extends NeBaseAdapter<RecommendBean> {
    /**
     * Holder of the row currently being bound; initItem reads this field instead of taking a
     * parameter, so it always refers to the view last passed through createView.
     */
    private Hoder hodler;
    //外部传递的时间还是平均装等
    private String type;
    /**
     * These six lists are rebuilt on every createView call, each filled in the same slot order, so
     * index i in every list names views of the same slot.
     */
    private ArrayList<ImageView> fhimgs = new ArrayList<>();
    private ArrayList<ImageView> frpics = new ArrayList<>();
    private ArrayList<TextView> fnames = new ArrayList<>();
    private ArrayList<TextView> flocs = new ArrayList<>();
    private ArrayList<TextView> feplevels = new ArrayList<>();
    private ArrayList<ImageView> fslocpic = new ArrayList<>();
    private RecordViewHelper recordViewHelper;

    public BestClearanceAdpter(List<RecommendBean> data, Context context) {
        super(data, context);
        // One helper instance is reused for every slot of every row.
        recordViewHelper = new RecordViewHelper();
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        // A null convertView means a fresh row: inflate it, look up all 31 views once and keep
        // them in the tag; a recycled row just takes its holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.recomanditemxml, parent, false);
            hodler = new Hoder();
            hodler.recommandItemtime = (TextView) convertView.findViewById(R.id.recommandItemtime);
            hodler.fhimg = (ImageView) convertView.findViewById(R.id.fhimg);
            hodler.fname = (TextView) convertView.findViewById(R.id.fname);
            hodler.floc = (TextView) convertView.findViewById(R.id.floc);
            hodler.feplevel = (TextView) convertView.findViewById(R.id.feplevel);
            hodler.frPic = (ImageView) convertView.findViewById(R.id.frPic);
            hodler.flocpic = (ImageView) convertView.findViewById(R.id.flocpic);

            hodler.shimg = (ImageView) convertView.findViewById(R.id.shimg);
            hodler.sname = (TextView) convertView.findViewById(R.id.sname);
            hodler.sloc = (TextView) convertView.findViewById(R.id.sloc);
            hodler.seplevel = (TextView) convertView.findViewById(R.id.seplevel);
            hodler.srPic = (ImageView) convertView.findViewById(R.id.srPic);
            hodler.slocpic = (ImageView) convertView.findViewById(R.id.slocpic);

            hodler.thimg = (ImageView) convertView.findViewById(R.id.thimg);
            hodler.tname = (TextView) convertView.findViewById(R.id.tname);
            hodler.tloc = (TextView) convertView.findViewById(R.id.tloc);
            hodler.teplevel = (TextView) convertView.findViewById(R.id.teplevel);
            hodler.trPic = (ImageView) convertView.findViewById(R.id.trPic);
            hodler.tlocpic = (ImageView) convertView.findViewById(R.id.tlocpic);

            hodler.fohimg = (ImageView) convertView.findViewById(R.id.fohimg);
            hodler.foname = (TextView) convertView.findViewById(R.id.foname);
            hodler.foloc = (TextView) convertView.findViewById(R.id.foloc);
            hodler.foeplevel = (TextView) convertView.findViewById(R.id.foeplevel);
            hodler.forPic = (ImageView) convertView.findViewById(R.id.forPic);
            hodler.folocpic = (ImageView) convertView.findViewById(R.id.folocpic);

            hodler.fihimg = (ImageView) convertView.findViewById(R.id.fihimg);
            hodler.finame = (TextView) convertView.findViewById(R.id.finame);
            hodler.filoc = (TextView) convertView.findViewById(R.id.filoc);
            hodler.fieplevel = (TextView) convertView.findViewById(R.id.fieplevel);
            hodler.firPic = (ImageView) convertView.findViewById(R.id.firPic);
            hodler.filocpic = (ImageView) convertView.findViewById(R.id.filocpic);
            convertView.setTag(hodler);
        } else {
            hodler = (Hoder) convertView.getTag();
        }
        // Clearing first keeps each list at exactly five entries; without it the lists would grow
        // on each bind and get(0..4) would keep returning the first row's views.
        fhimgs.clear();
        frpics.clear();
        fnames.clear();
        flocs.clear();
        feplevels.clear();
        //属性分区
        fslocpic.clear();
        fslocpic.add(hodler.flocpic);
        fslocpic.add(hodler.slocpic);
        fslocpic.add(hodler.tlocpic);
        fslocpic.add(hodler.folocpic);
        fslocpic.add(hodler.filocpic);
        //头像
        fhimgs.add(hodler.fhimg);
        fhimgs.add(hodler.shimg);
        fhimgs.add(hodler.thimg);
        fhimgs.add(hodler.fohimg);
        fhimgs.add(hodler.fihimg);
        //职业
        frpics.add(hodler.frPic);
        frpics.add(hodler.srPic);
        frpics.add(hodler.trPic);
        frpics.add(hodler.forPic);
        frpics.add(hodler.firPic);
        //姓名
        fnames.add(hodler.fname);
        fnames.add(hodler.sname);
        fnames.add(hodler.tname);
        fnames.add(hodler.foname);
        fnames.add(hodler.finame);
        //服务器&国服，台服
        flocs.add(hodler.floc);
        flocs.add(hodler.sloc);
        flocs.add(hodler.tloc);
        flocs.add(hodler.foloc);
        flocs.add(hodler.filoc);
        //等级
        feplevels.add(hodler.feplevel);
        feplevels.add(hodler.seplevel);
        feplevels.add(hodler.teplevel);
        feplevels.add(hodler.foeplevel);
        feplevels.add(hodler.fieplevel);
        // Must follow the list filling above, since initItem reads the lists and hodler as just
        // set.
        initItem(position);
        return convertView;
    }

    private void initItem(int position) {

        // The bound 5 matches the five entries per list; a larger bound would throw
        // IndexOutOfBoundsException on get(i). Slot index i, the row's bean and the i-th view of
        // each list go to the helper together.
        for (int i = 0; i < 5; i++) {
            recordViewHelper.setRole_witheplevel(context, i, data.get(position),
                    fhimgs.get(i), frpics.get(i),fnames.get(i),feplevels.get(i),flocs.get(i), fslocpic.get(i));
        }
        //通关时间或平均装等
        if (getType() != null && getType().equals("time")) {
            // Only the exact string "time" reaches this branch, and the bean's time value is
            // formatted by TimeUtil.secToTime.
            hodler.recommandItemtime.setText("通关时间：" + TimeUtil.secToTime(data.get(position).getTime()));
        } else {
            // A null type or any string other than "time" falls through to the average item level.
            hodler.recommandItemtime.setText("平均装等：" + data.get(position).getAvgItemLevel());
        }
    }




    //holder
    class Hoder {
        /**
         * Five views per kind, one per slot, in the same order they are added to the lists in
         * createView.
         */
        ImageView fhimg, shimg, thimg, fohimg, fihimg;
        ImageView frPic, srPic, trPic, forPic, firPic;
        ImageView flocpic, slocpic, tlocpic, folocpic, filocpic;
        TextView fname, sname, tname, foname, finame;
        TextView floc, sloc, tloc, foloc, filoc;
        TextView feplevel, seplevel, teplevel, foeplevel, fieplevel;
        TextView recommandItemtime;
    }

    public String getType() {
        return type;
    }

    /**
     * Read on each bind, so a change applies to rows bound afterwards, not to rows already on
     * screen.
     */
    public void setType(String type) {
        this.type = type;
    }
}
