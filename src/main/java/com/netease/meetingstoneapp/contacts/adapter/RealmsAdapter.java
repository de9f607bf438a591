/*
 * Backs a sticky-header list of realm names, grouped by the first letter of each name's uppercase
 * pinyin. The constructor scans the list once and maps each letter to the first row that starts
 * with it, which getLetterPosition serves for jumping to a letter. createView binds each row; a
 * click stores the selected row, highlights it and hands the realm name to the registered
 * listener. getHeaderId and getHeaderView give each letter group its header.
 */
package com.netease.meetingstoneapp.contacts.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.contacts.bean.Realms;
import com.netease.meetingstoneapp.contacts.util.PinyinUtils;

import java.util.HashMap;
import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class RealmsAdapter extends NeBaseAdapter<Realms> implements StickyListHeadersAdapter {

    /**
     * Maps an initial letter to the first row index with that letter. The list is read in order,
     * so a letter that reappears after a gap has its entry overwritten by the later row.
     */
    private HashMap<String,Integer> letterIndexes;
    private String[] sections;
    private List<Realms> mList;
    private OnRealmsClickListener mListener;
    /**
     * Row drawn in the highlight colour; -1 means no row has been clicked yet.
     */
    private int mSelectedPosition = -1;

    public RealmsAdapter(List<Realms> list, Context context) {
        super(list, context);
        mList = list;
        letterIndexes = new HashMap<String, Integer>();
        int realmCount = mList.size();
        sections = new String[realmCount];
        // record the first position of each initial letter
        for (int i=0; i<realmCount; i++) {
            String currentLetter = PinyinUtils.toUpperPinyin(mList.get(i).getName()).substring(0, 1);
            String previousLetter = i >= 1 ? PinyinUtils.toUpperPinyin(mList.get(i - 1).getName()).substring(0, 1) : "";
            // A row whose letter matches the previous row's does not start a group. For pinyin
            // ANSHAN, AOLAN, BEIJING this gives A→0 and B→2, with sections [A, null, B].
            if (TextUtils.equals(currentLetter, previousLetter)) continue;
            letterIndexes.put(currentLetter, i);
            sections[i] = currentLetter;
        }
    }

    /**
     * Returns the first row for the letter, or -1 when no name starts with it; the keys are
     * uppercase letters.
     */
    public int getLetterPosition(String letter) {
        Integer i = letterIndexes.get(letter);
        if (i == null) return -1;
        else {
            return i;
        }
    }
    
    @Override
    public View createView(final int position, View convertView, ViewGroup parent, LayoutInflater inflater) {

        final Hodler hodler;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.select_realms_item,  parent, false);
            hodler = new Hodler();
            hodler.tv_name = (TextView) convertView.findViewById(R.id.select_realms_item);
            // Captured once per inflated view, so a recycled row can drop the highlight and return
            // to the layout's own colours.
            hodler.defaultColors = hodler.tv_name.getTextColors();
            convertView.setTag(hodler);
        } else {
            hodler = (Hodler) convertView.getTag();
        }
        hodler.tv_name.setText(mList.get(position).getName());
        if (position == mSelectedPosition) {
            hodler.tv_name.setTextColor(Color.parseColor("#ffc600"));
        } else {
            hodler.tv_name.setTextColor(hodler.defaultColors);
        }
        // A click only has an effect when a listener is set. The selection is stored so the
        // highlight survives rebinding, and this row is recoloured at once.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mListener != null){
                        mSelectedPosition = position;
                        hodler.tv_name.setTextColor(Color.parseColor("#ffc600"));
                        mListener.onRealmsClick(mList.get(position).getName());
                }
            }
        });

        return convertView;
    }

    @Override
    public View getHeaderView(final int position, View convertView, ViewGroup parent) {
        final HeaderHodler headerHodler;
        if (convertView == null) {
            convertView = (View) mInflater.inflate(R.layout.select_realms_item_title, parent, false);
            headerHodler = new HeaderHodler();
            headerHodler.tv_title = (TextView) convertView.findViewById(R.id.select_realms_title);
            convertView.setTag(headerHodler);
        }else{
            headerHodler = (HeaderHodler) convertView.getTag();
        }
        headerHodler.tv_title.setText("" + PinyinUtils.toUpperPinyin(mList.get(position).getName()).substring(0,1).charAt(0));
        return convertView;
    }


    @Override
    public long getHeaderId(int position) {
        // Rows with equal ids share one header. The id is the character code of the first pinyin
        // letter of the name's first character; for example, 'B' gives 66.
        return PinyinUtils.toUpperPinyin(mList.get(position).getName().substring(0, 1)).charAt(0);
    }

    class Hodler{
        TextView tv_name;
        ColorStateList defaultColors;
    }

    class HeaderHodler{
        TextView tv_title;
    }
    
    public interface OnRealmsClickListener{
        void onRealmsClick(String realms);
    }
    public void setOnRealmClickListener(OnRealmsClickListener listener){
        this.mListener = listener;
    }
}
