/*
 * Lists the activity categories fetched from the server in a ListView, with a synthetic "全部" entry
 * placed first. onCreate builds the adapter over the shared `categories` list and posts message 1.
 * The handler then shows the loading dialog and starts a worker thread. That thread fetches and
 * parses the JSON, then posts 2 on failure or 3 with the parsed list. Case 3 appends that list to
 * `categories` and refreshes the adapter, so the worker never touches the list the UI reads.
 */
package com.netease.meetingstoneapp.moreactivities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.helper.CryptoUtil;
import com.netease.meetingstoneapp.helper.LoadingDialog;
import com.netease.meetingstoneapp.common.acivity.WowActivity;
import com.netease.meetingstoneapp.contacts.bean.NeCache;
import com.netease.meetingstoneapp.moreactivities.adapter.CategoriesAdapter;
import com.netease.meetingstoneapp.moreactivities.bean.Categories;
import com.netease.ssapp.resource.ServerUrls;

import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.net.HttpUtil;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.commom.misc.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreActivitiesActivity extends WowActivity {
    private List<Categories> categories = new ArrayList<Categories>();
    private CategoriesAdapter adapter;

    private LoadingDialog loadingDialog;

    private NeCache cache;

    /**
     * The Handler binds to the looper of the thread that constructs the activity, so messages
     * posted from the worker thread in loadCategories are handled back on that thread. There, the
     * dialog and the list can be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // start loading
                case 1:
                    loadingDialog.show(getActivity());
                    loadCategories();
                    break;
                // request failed or returned nothing
                case 2:
                    loadingDialog.dismiss();
                    ToastUtil.showToast(getApplicationContext(), "请求超时");
                    break;
                // categories loaded
                case 3:
                    loadingDialog.dismiss();
                    // This appends to the same list object the adapter was built with. Each
                    // successful load adds its entries after any already present, including
                    // another "全部" entry.
                    categories.addAll((List<Categories>) msg.obj);
                    updateAdapter();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_activities_layout);
        loadingDialog = new LoadingDialog();
        cache = NeCache.get(getApplicationContext());
        ListView listView = (ListView) findViewById(R.id.all_acitivities);
        adapter = new CategoriesAdapter(categories, getApplicationContext());
        listView.setAdapter(adapter);

        // Loading starts through message 1 rather than a direct call. The dialog is shown and the
        // worker thread is started from the handler's pass.
        handler.sendEmptyMessage(1);

        ImageView back = (ImageView) findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadCategories() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The URL is the base URL, the fixed path and the signed query string. A blank
                // reply, such as an empty body, is reported as message 2.
                String jsonString = HttpUtil
                        .get2(ServerUrls.wowappBaseUrl + "/api/character/activities/select" + CryptoUtil.buildSignedQuery(true));
                if (TextUtil.isBlank(jsonString)) {
                    handler.sendEmptyMessage(2);
                } else {
                    List<Categories> loaded = new ArrayList<Categories>();
                    try {
                        // The raw response is cached before parsing, so it is stored even when the
                        // JSON later fails to parse.
                        cache.put("categories", jsonString);
                        JSONObject jsonObject = new JSONObject(jsonString);
                        JSONArray jsonArray = jsonObject.optJSONArray("categories");
                        if (jsonArray != null) {
                            int len = jsonArray.length();
                            for (int i = 0; i < len; i++) {
                                Categories category = new Categories(jsonArray.optJSONObject(i));
                                loaded.add(category);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // If, for example, 4 categories parse, "全部" is inserted at index 0 and message
                    // 3 carries 5 entries. If none parse, whether from an empty array, a missing
                    // key or a JSONException, the same message 2 as a blank reply is sent.
                    if (loaded.size() > 0) {
                        Categories allCategory = new Categories();
                        allCategory.setName("全部");
                        loaded.add(0, allCategory);
                        handler.obtainMessage(3, loaded).sendToTarget();
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        }).start();
    }

    private void updateAdapter() {
        adapter.changeData(categories);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loading dialog is dismissed here so it is not left showing after the activity is
        // destroyed mid-request.
        loadingDialog.dismiss();
    }
}
