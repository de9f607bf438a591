/*
 * Binds Data items into suggestion rows that show the name and a position text, tinting the first
 * match of the current keyword in the name. setKeyword only stores the term for later createView
 * calls and asks for no redraw, so rows already on screen keep their old tint until they are bound
 * again. Tapping a row opens NgaBbsActivity on the item's url and then posts the same addcount
 * report as the result list.
 */
package com.netease.meetingstoneapp.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.database.bean.Data;
import com.netease.meetingstoneapp.nga.NgaBbsActivity;
import com.netease.meetingstoneapp.nga.account.LoginWebConstants;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.netease.ssapp.resource.ServerUrls;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.commom.misc.FileNameUtils;
import ne.sh.utils.commom.misc.TextUtil;

import org.apache.http.Header;

public class SearchSuggestionAdapter extends NeBaseAdapter<Data> {
    private List<Data> items;
    /**
     * Null until setKeyword is called. While keyword or name is blank, the name is shown without
     * highlighting.
     */
    private String keyword;
    private Context context;

    public SearchSuggestionAdapter(List<Data> items, Context context){
        super(items, context);
        this.items = items;
        this.context = context;
    }

    /**
     * 创建 Item 视图
     */
    @Override
    public View createView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        SuggestionViewHolder viewHolder = null;
        // Inflates the row and caches its two text views only when there is no row to recycle;
        // otherwise the holder comes back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_key_list_item, parent, false);
            viewHolder = new SuggestionViewHolder();

            viewHolder.nameView = convertView.findViewById(R.id.search_name);
            viewHolder.positionView = convertView.findViewById(R.id.position);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (SuggestionViewHolder) convertView.getTag();
        }

        final Data data = items.get(position);

        String name = data.getName();
        if (!TextUtil.isBlank(keyword) && !TextUtil.isBlank(name)) {
            // indexOf is case-sensitive and finds only the first match. For name "Thunderfury" and
            // keyword "fury", first is 7 and last is 11, so characters 7 to 10 are tinted; with no
            // match first is -1 and last goes unused.
            int first = name.indexOf(keyword);
            int last = first + keyword.length();
            SpannableStringBuilder style = new SpannableStringBuilder(name);
            if (first >= 0) {
                // 更新 TextView 的字体颜色
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#F8B700")),
                        first, last, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                viewHolder.nameView.setText(style);
            } else {
                // A plain string replaces any span left on a recycled row from an earlier match.
                viewHolder.nameView.setText(name);
            }

        } else {
            viewHolder.nameView.setText(name);
        }
        viewHolder.positionView.setText(data.getPostion());

        // Set again on each bind so the click uses this item's data, not the item the recycled row
        // showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, NgaBbsActivity.class);
                intent.putExtra("title", data.getName());
                intent.putExtra("url", data.getUrl());
                intent.putExtra(LoginWebConstants.showShareButtonKey, false);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                reportAddCount(data);
            }
        });

        return convertView;
    }

    /**
     * Affects only rows bound after this call, since nothing here asks the list to redraw.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Sends the item's type and name to the addcount endpoint; the empty callbacks mean the reply
     * is ignored whatever it is.
     */
    private void reportAddCount(Data data) {
        RequestParams params = new RequestParams();
        params.put("type", data.getType());
        params.put("name", data.getName());
        FileNameUtils.request(ServerUrls.wowappBaseUrl + "/api/db/item/addcount", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            }
        });
    }

    class SuggestionViewHolder {
        MeetingStoneTextView nameView;
        MeetingStoneTextView positionView;
    }
}
