/*
 * Shows a letter-indexed list of game realms and returns the chosen one to the caller. onCreate
 * posts message 1, and the main-looper handler then calls loadRealms. loadRealms fetches the list
 * on a background thread using the stored realms version, falling back to the cached JSON and then
 * to the bundled realms.json asset. parseRealms fills and sorts the shared realmsList and writes
 * the parsed JSON back to the cache; the thread then posts 3 to show the list or 2 to report an
 * error. Picking a realm finishes the activity with RESULT_OK and the realm name in the "realms"
 * extra.
 */
package com.netease.meetingstoneapp.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.helper.LoadingDialog;
import com.netease.meetingstoneapp.common.acivity.WowActivity;
import com.netease.meetingstoneapp.contacts.adapter.RealmListAdapter;
import com.netease.meetingstoneapp.contacts.bean.ContactSettings;
import com.netease.meetingstoneapp.contacts.bean.Realms;
import com.netease.meetingstoneapp.contacts.util.FollowManager;
import com.netease.meetingstoneapp.contacts.util.RealmComparator;
import com.netease.ssapp.resource.ServerUrls;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.commom.misc.ToastUtil;
import ne.sh.utils.commom.net.HttpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 选择服务器Activity
 *
 */
public class RealmsActivity extends WowActivity {

    /**
     * 加载Dialog
     */
    private LoadingDialog loadingDialog;
    /**
     * 服务器列表
     */
    private List<Realms> realmsList = new ArrayList<Realms>();

    /**
     * Holds the decoded text of realms.json; this code appends to it and never clears it.
     */
    private StringBuilder assetContent = new StringBuilder("");
    /**
     * Message 1 starts loading; 2 dismisses the dialog and reports a network error; 3 dismisses it
     * and builds the list from realmsList.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    loadRealms();
                    break;
                case 2:
                    loadingDialog.dismiss();
                    ToastUtil.showToast(getApplicationContext(), "网络错误");
                    break;
                case 3:
                    loadingDialog.dismiss();
                    showRealmsList();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.realms_select);
        ImageView backImage = (ImageView) findViewById(R.id.back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.desc)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.actionbar_title)).setText("选择服务器");
        ((ImageView) findViewById(R.id.add)).setVisibility(View.GONE);
        loadingDialog = new LoadingDialog();
        handler.sendEmptyMessage(1);
    }

    /**
     * 显示选择服务器列表
     */
    private void showRealmsList() {
        // Runs only after loadRealms has found a non-empty realmsList; the adapter gets that list,
        // already sorted by RealmComparator.
        final StickyListHeadersListView stickyList = (StickyListHeadersListView) findViewById(R.id.select_realms);
        final RealmListAdapter adapter = new RealmListAdapter(realmsList, this);
        stickyList.setAdapter(adapter);

        // 添加快速定位列表
        SideLetterBar letterBar = (SideLetterBar) findViewById(R.id.side);
        letterBar.setVisibility(View.VISIBLE);
        letterBar.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String str) {
                // The side bar hands over a letter; the adapter turns it into a row position, and
                // the sticky list scrolls there.
                int position = adapter.getPositionForSection(str);
                stickyList.setSelection(position);
            }
        });

        adapter.setListener(new RealmListAdapter.OnRealmSelectedListener() {
            @Override
            public void onRealmSelected(String realms) {
                // The "realms" key must match the key that AddFollowActivity.onActivityResult
                // reads.
                Intent data = new Intent();
                data.putExtra("realms", realms);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    /**
     * 加载服务器列表
     */
    private void loadRealms() {
        // The dialog is shown on the main thread; the network call, parsing and cache access run
        // on the new thread, and only messages 2 and 3 come back to the UI.
        loadingDialog.show(RealmsActivity.this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The stored version goes into the query; a reply with code 304 is handled as "use
                // the cached list".
                String result = HttpUtil.get2(ServerUrls.wowappBaseUrl
                        + "/data/realms?version="
                        + ContactSettings.getInstance(
                        getApplicationContext())
                        .getRealmsVersion());
                // The cache is read before the reply is parsed. So when a 200 reply has an empty
                // array, which parseRealms has just cached, the fallback still uses this earlier
                // copy and writes it back.
                JSONObject cacheObject = FollowManager.getInstance(
                        getApplicationContext()).getCacheJson("realms");
                if (!TextUtil.isBlank(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("code");
                        // getInt and getString throw if "code" or "version" is missing, which
                        // sends even a successful reply to the catch and its cache-or-asset
                        // fallback.
                        String version = jsonObject.getString("version");
                        if (code == 200) {
                            parseRealms(jsonObject);
                            // The version is stored only when the reply produced at least one
                            // realm, so an empty list is requested again with the old version next
                            // time.
                            if (realmsList.size() > 0) {
                                // 记录版本号
                                ContactSettings.getInstance(getApplicationContext())
                                        .setRealmsVersion(version);
                            } else if (cacheObject != null) {
                                parseRealms(cacheObject);
                            } else {
                                loadRealmsFromAssets();
                            }
                        } else if (code == 304) {
                            if (cacheObject != null) {
                                parseRealms(cacheObject);
                            } else {
                                loadRealmsFromAssets();
                            }
                        } else {
                            if (cacheObject != null) {
                                parseRealms(cacheObject);
                            } else {
                                loadRealmsFromAssets();
                            }
                        }
                    } catch (JSONException e) {
                        if (cacheObject != null) {
                            parseRealms(cacheObject);
                        } else {
                            loadRealmsFromAssets();
                        }
                    }
                } else {
                    if (cacheObject != null) {
                        parseRealms(cacheObject);
                    } else {
                        loadRealmsFromAssets();
                    }
                }
                // If any source filled the list, it is shown; if the network, cache and asset all
                // produced nothing, the error message is posted.
                if (realmsList.size() > 0) {
                    handler.sendEmptyMessage(3);
                } else {
                    handler.sendEmptyMessage(2);
                }
            }
        }).start();

    }

    /**
     * 解析服务器
     */
    private void parseRealms(JSONObject jsonObject) {
        // A null object posts the error message directly instead of parsing.
        if (jsonObject != null) {
            try {
                JSONArray realmList = jsonObject.getJSONArray("realms");
                // Entries are collected in a separate list first, so a JSONException on any entry
                // leaves realmsList unchanged and nothing is cached.
                List<Realms> parsed = new ArrayList<Realms>();
                int length = realmList.length();
                for (int i = 0; i < length; i++) {
                    Realms realms = new Realms(realmList.getJSONObject(i));
                    parsed.add(realms);
                }
                // Appends rather than replaces, then sorts the whole list.
                realmsList.addAll(parsed);
                Collections.sort(realmsList, new RealmComparator());
                // Whatever parses cleanly is written back to the cache, including cache or asset
                // data. This happens only after every entry of the "realms" array is read.
                FollowManager.getInstance(getApplicationContext()).putCacheJson(
                        "realms", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            handler.sendEmptyMessage(2);
        }
    }

    private void loadRealmsFromAssets() {
        try {
            InputStream inputStream = getResources().getAssets().open("realms.json");
            byte[] buffer = new byte[1024];
            // 先收集全部字节再解码，避免多字节字符被切断
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            // ByteArrayOutputStream.toString decodes the collected bytes with the platform default
            // charset.
            assetContent.append(bytes.toString());
            // A blank asset parses nothing, leaving realmsList empty, so loadRealms posts the
            // error.
            if (!TextUtil.isBlank(assetContent.toString())) {
                try {
                    JSONObject jsonObject = new JSONObject(
                            assetContent.toString());
                    parseRealms(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    inputStream.close();
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
