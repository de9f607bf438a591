/*
 * Lets the user narrow a list of activities by category, group, difficulty, player count, map,
 * type and loot, then hands the choice back to the calling screen as comma-separated id strings.
 * onCreate posts a message that starts a background download of the options, and the parsed lists
 * come back to the main thread through the handler, which builds the category row. Checking a
 * category posts messages that draw its attribute and group rows, and checking groups redraws the
 * attribute rows from the groups' own attributes. Each check box writes its id both to a selected*
 * list, which is what submitFilter sends, and to ActivityFilterStore, which is read back to
 * re-check buttons whenever a row is rebuilt.
 */
package com.netease.meetingstoneapp.moreactivities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.helper.CryptoUtil;
import com.netease.meetingstoneapp.common.acivity.WowActivity;
import com.netease.meetingstoneapp.guild.bean.Configs;
import com.netease.meetingstoneapp.moreactivities.bean.Attributes;
import com.netease.meetingstoneapp.moreactivities.bean.Categories;
import com.netease.meetingstoneapp.moreactivities.bean.Groups;
import com.netease.meetingstoneapp.moreactivities.bean.Loots;
import com.netease.meetingstoneapp.moreactivities.filter.ActivityFilterStore;
import com.netease.meetingstoneapp.widgets.MeetingStoneButton;
import com.netease.meetingstoneapp.widgets.MeetingStoneCheckBox;
import com.netease.meetingstoneapp.widgets.MeetingStoneFlowlayout;
import com.netease.meetingstoneapp.widgets.MeetingStoneRadioButton;
import com.netease.ssapp.resource.ServerUrls;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ne.sh.utils.commom.net.HttpUtil;
import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.commom.misc.ToastUtil;
import ne.sh.utils.commom.misc.ScreenUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * View work runs in handler messages and button listeners on the main thread; the download in
 * loadFilterData and the result building in submitFilter run on new threads.
 */
public class FilterActivitiesActivity extends WowActivity {
    /**
     * Wrapper of the category row, made visible once at least one category has been loaded.
     */
    private LinearLayout filterContentLayout;
    private MeetingStoneFlowlayout filterContent;
    private MeetingStoneFlowlayout groupContent;
    private MeetingStoneFlowlayout difficultyContent;
    private MeetingStoneFlowlayout peopleContent;
    private MeetingStoneFlowlayout mapContent;
    private LinearLayout lootContent;
    /**
     * One radio button per entry of categories, at the same index; rebuilt by buildCategoryButtons
     * and walked by uncheckOtherCategories, which is what keeps only one category on.
     */
    private MeetingStoneRadioButton[] categoryButtons;
    /**
     * Filled by the download thread; after the first build it is headed by a local "全部" entry with
     * id 0, and positions in it travel as message arg1 and as selectedCategory.
     */
    private List<Categories> categories = new ArrayList<>();
    /**
     * Full group list from the download; a category names its groups by id and buildGroupButtons
     * looks them up here.
     */
    private List<Groups> groups = new ArrayList<>();
    private List<Attributes> attributes = new ArrayList<>();
    /**
     * Loot options shared by every category whose isLoot is true.
     */
    private List<Loots> loots = new ArrayList<>();
    /**
     * Handler codes for the two redraw steps, with arg1 holding a position in categories; they
     * differ from 0x1 to 0x3, which load, report a blank answer and build the category row.
     */
    private final int showGroupsMessage = 0x31;
    private final int showAttributesMessage = 0x32;
    private RelativeLayout difficultyContainer;
    private RelativeLayout peopleContainer;
    private RelativeLayout mapContainer;
    private RelativeLayout lootContainer;
    private LinearLayout groupContainer;
    private MeetingStoneFlowlayout typeContent;
    private LinearLayout typeContainer;
    /**
     * Matched against Attributes.getType() to sort attributes into sections, and passed to
     * buildAttributeButtons to pick the selection list and store set a button writes to.
     */
    private final String difficultyKey = "难度";
    private final String peopleKey = "人数";
    private final String mapKey = "地图";
    private final String typeKey = "类型";
    /**
     * What the difficulty, people and map sections draw next; showAttributeFilters appends to them
     * and draws them, so each refill must start from an empty list or old entries stay.
     */
    private List<Attributes> difficultyAttributes = new ArrayList<>();
    private List<Attributes> peopleAttributes = new ArrayList<>();
    private List<Attributes> mapAttributes = new ArrayList<>();
    /**
     * Names already taken while merging attributes across all groups, so one attribute per name
     * reaches a section.
     */
    private List<String> difficultyNames = new ArrayList<>();
    private List<String> peopleNames = new ArrayList<>();
    private List<String> mapNames = new ArrayList<>();
    private List<Attributes> typeAttributes = new ArrayList<>();
    /**
     * True while no group button is checked: showAttributeFilters then fills the sections from the
     * category's own attributes. False means the group listener has already filled them and the
     * category's list is ignored.
     */
    private boolean attributeFilterEnabled = true;
    /**
     * Checked group buttons counted during the last group change; zero turns
     * attributeFilterEnabled back on.
     */
    private int selectedGroupCount;
    /**
     * The choice submitFilter sends. Unlike the store, these lists are emptied on each category
     * change and refilled only by buttons that are checked again afterwards.
     */
    private List<Groups> selectedGroups = new ArrayList<>();
    private List<Attributes> selectedDifficulties = new ArrayList<>();
    private List<Attributes> selectedPeople = new ArrayList<>();
    private List<Attributes> selectedMaps = new ArrayList<>();
    private List<Attributes> selectedTypes = new ArrayList<>();
    private List<Loots> selectedLoots = new ArrayList<>();
    /**
     * Id of the category to check on the next build; starts as the intent's "id" extra, default 0,
     * which matches the local "全部" entry.
     */
    private int categoryId;
    /**
     * A position in categories, not a category id; categoryId holds the id.
     */
    private int selectedCategory;
    /**
     * Keeps chosen ids as strings per kind (group, difficulty, people, map, type group, loot)
     * across row rebuilds; each builder reads it to re-check buttons.
     */
    private ActivityFilterStore filterStore;

    /**
     * Created with the no-argument constructor during field setup, so it is bound to the main
     * thread's Looper and every message below may touch views.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x1:
                    // Only starts the worker thread; parsing and the later 0x2 or 0x3 message
                    // happen off the main thread.
                    loadFilterData();
                    break;
                case 0x2:
                    ToastUtil.showToast(getApplicationContext(), "请求超时");
                    break;
                case 0x3:
                    // Sent by the download thread only when at least one category was parsed.
                    buildCategoryButtons();
                    break;
                case showGroupsMessage:
                    // arg1 is a category position; the group row is rebuilt for that category.
                    buildGroupButtons(msg.arg1);
                    break;
                case showAttributesMessage:
                    // Draws sections for categories.get(arg1); its own attribute list is used only
                    // while attributeFilterEnabled is true.
                    showAttributeFilters(categories.get(msg.arg1).getListAttributes());
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filter_acitivities_layout);
        filterContentLayout = (LinearLayout) findViewById(R.id.ll_filter_content);
        filterContent = (MeetingStoneFlowlayout) findViewById(R.id.filter_content);
        groupContent = (MeetingStoneFlowlayout) findViewById(R.id.filter_type_content);
        difficultyContent = (MeetingStoneFlowlayout) findViewById(R.id.filter_difficulty_content);
        peopleContent = (MeetingStoneFlowlayout) findViewById(R.id.filter_people_content);
        lootContent = (LinearLayout) findViewById(R.id.filter_distribution_content);
        mapContent = (MeetingStoneFlowlayout) findViewById(R.id.filter_map_content);
        difficultyContainer = (RelativeLayout) findViewById(R.id.difficulty_content);
        groupContainer = (LinearLayout) findViewById(R.id.filter_type_content_lay);
        typeContainer = (LinearLayout) findViewById(R.id.filter_attr_type_content);
        typeContent = (MeetingStoneFlowlayout) findViewById(R.id.filter_attr_type);
        peopleContainer = (RelativeLayout) findViewById(R.id.people_content);
        mapContainer = (RelativeLayout) findViewById(R.id.map_content);
        lootContainer = (RelativeLayout) findViewById(R.id.distribution_content);
        MeetingStoneButton reset = (MeetingStoneButton) findViewById(R.id.reset);
        // Created before any listener can fire, since every builder and check box reads or writes
        // it.
        filterStore = new ActivityFilterStore(getApplicationContext());
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("活动筛选点击重置button");
                // categoryId is left as it is, so the rebuild re-checks the current category. Its
                // sections come back with nothing restored from the store.
                filterStore.clearAll();
                buildCategoryButtons();
            }
        });
        MeetingStoneButton ok = (MeetingStoneButton) findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("活动筛选点击确定button");
                // Sends the selected* lists, not what the store holds.
                submitFilter();
            }
        });
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves without setResult, so the caller gets the default cancelled result and no
                // filter extras.
                finish();
            }
        });
        // Read before loading starts so the first buildCategoryButtons can check the matching
        // category.
        categoryId = getIntent().getIntExtra("id", 0);
        handler.sendEmptyMessage(0x1);
    }

    /**
     * Downloads the options on a new thread and appends them to categories, groups, attributes and
     * loots. A blank answer posts 0x2 for the timeout toast; a JSONException is only printed and
     * posts nothing, so the screen stays empty; a reply with no categories also posts nothing.
     */
    private void loadFilterData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = ServerUrls.wowappBaseUrl
                        + "/api/character/activities/select"
                        + CryptoUtil.buildSignedQuery(true);
                // Only a blank answer is treated as failure; any non-blank text goes to the JSON
                // parser.
                String response = HttpUtil.get2(url);
                if (!TextUtil.isBlank(response)) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response);
                        // optJSONArray returns null for a missing key or a value that is not an
                        // array, so that section is skipped and its list stays empty.
                        JSONArray categoryArray = jsonObject.optJSONArray("categories");
                        if (categoryArray != null) {
                            int length = categoryArray.length();
                            for (int i = 0; i < length; i++) {
                                // optJSONObject returns null for an element that is not an object,
                                // and that null is what the constructor receives.
                                categories.add(new Categories(categoryArray.optJSONObject(i)));
                            }
                        }
                        JSONArray groupArray = jsonObject.optJSONArray("groups");
                        if (groupArray != null) {
                            int length = groupArray.length();
                            for (int i = 0; i < length; i++) {
                                groups.add(new Groups(groupArray.optJSONObject(i)));
                            }
                        }
                        JSONArray attributeArray = jsonObject.optJSONArray("attributes");
                        if (attributeArray != null) {
                            int length = attributeArray.length();
                            for (int i = 0; i < length; i++) {
                                attributes.add(new Attributes(attributeArray.optJSONObject(i)));
                            }
                        }
                        JSONArray lootArray = jsonObject.optJSONArray("loots");
                        if (lootArray != null) {
                            int length = lootArray.length();
                            for (int i = 0; i < length; i++) {
                                loots.add(new Loots(lootArray.optJSONObject(i)));
                            }
                        }
                        // The category row drives every other row, so without categories nothing
                        // further is built.
                        if (categories.size() > 0) {
                            handler.sendEmptyMessage(0x3);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    handler.sendEmptyMessage(0x2);
                }
            }
        }).start();
    }

    /**
     * Draws the category row and checks the button whose id equals categoryId; that check starts
     * the chain that draws groups, attributes and loot. Used for the first build and again on
     * reset.
     */
    private void buildCategoryButtons() {
        filterContent.removeAllViews();
        if (categories.size() > 0) {
            filterContentLayout.setVisibility(View.VISIBLE);
            // The local "全部" entry is inserted only if position 0 does not already hold id 0, so a
            // second call, as on reset, adds no copy.
            Categories all = new Categories();
            all.setCategoryId(0);
            all.setLoot(false);
            all.setName("全部");
            if (categories.get(0).getCategoryId() != all.getCategoryId()) {
                categories.add(0, all);
            }
        }
        int size = categories.size();
        int category_line;
        int category_num;
        // Rows of four: (size - 1) / 4 + 1 gives 3 rows for 10 categories. Later rows get 4 while
        // at least four remain, otherwise the remainder, so 10 gives 4, 4 and 2, indexes 0-3, 4-7
        // and 8-9. With size 0 the integer division gives one row of zero buttons.
        category_line = (size - 1) / 4 + 1;
        categoryButtons = new MeetingStoneRadioButton[size];
        for (int line = 0; line < category_line; line++) {
            if (line > 0) {
                category_num = (size - line * 4) % 4;
                if ((size - line * 4) / 4 > 0) {
                    category_num = 4;
                } else if (category_num == 0) {
                    category_num = 4;
                }
            } else {
                category_num = size >= 4 ? 4 : size % 4;
            }
            for (int i = 0; i < category_num; i++) {
                final int index = line * 4 + i;
                categoryButtons[index] = new MeetingStoneRadioButton(this);
                categoryButtons[index].setText(categories.get(index).getName());
                // An empty BitmapDrawable hides the radio mark, so only the filter_item background
                // and the text colour show the state.
                categoryButtons[index].setButtonDrawable(new BitmapDrawable());
                categoryButtons[index].setBackgroundResource(R.drawable.filter_item);
                categoryButtons[index].setSingleLine(true);
                categoryButtons[index].setTextColor(getResources().getColor(R.color.filter_btn));
                categoryButtons[index].setOnCheckedChangeListener(new OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Runs for both states, so the selections are emptied also when
                        // uncheckOtherCategories turns the previous button off.
                        selectedGroups.clear();
                        selectedDifficulties.clear();
                        selectedPeople.clear();
                        selectedMaps.clear();
                        selectedTypes.clear();
                        selectedLoots.clear();
                        if (isChecked) {
                            // Checking makes this the selected category and empties the four
                            // section lists so showAttributeFilters starts from nothing.
                            attributeFilterEnabled = true;
                            selectedCategory = index;
                            categoryId = categories.get(selectedCategory).getCategoryId();
                            difficultyAttributes.clear();
                            peopleAttributes.clear();
                            mapAttributes.clear();
                            typeAttributes.clear();
                            categoryButtons[index].setTextColor(Color.parseColor("#FFC600"));
                            // Attributes are posted before groups, so the category's own
                            // attributes are drawn first; if buildGroupButtons re-checks stored
                            // groups, its listener posts a later attribute message that replaces
                            // them with group attributes.
                            Message message = handler.obtainMessage();
                            message.what = showAttributesMessage;
                            message.arg1 = index;
                            handler.sendMessage(message);
                            Message msg = handler.obtainMessage();
                            msg.what = showGroupsMessage;
                            msg.arg1 = index;
                            handler.sendMessage(msg);
                            // Loot is offered only for categories flagged isLoot and only when the
                            // download returned loot; buildLootButtons also re-checks stored loot
                            // ids.
                            if (categories.get(index).isLoot()) {
                                if (loots.size() > 0) {
                                    lootContainer.setVisibility(View.VISIBLE);
                                    buildLootButtons(loots);
                                } else {
                                    lootContainer.setVisibility(View.GONE);
                                }

                            } else {
                                lootContainer.setVisibility(View.GONE);
                            }
                            // Called after the messages are posted, so the previous button's
                            // listener runs, with false, before any of those messages are handled.
                            uncheckOtherCategories(index);
                        } else {
                            categoryButtons[index].setTextColor(Color.parseColor("#7e7d78"));
                        }
                    }
                });
                categoryButtons[index].setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.spToPx(12.0F));
                categoryButtons[index].setGravity(Gravity.CENTER);
                categoryButtons[index].setPadding(ScreenUtil.dpToPx(4.0F), 0, ScreenUtil.dpToPx(4.0F), 0);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtil.dpToPx(30.0F));
                // Every button except the fourth of a row gets an 8dp right gap; the test is i <
                // 3, not the row's own length.
                if (i < 3) {
                    params.setMargins(0, 0, ScreenUtil.dpToPx(8.0F), 0);
                }
                params.gravity = Gravity.CENTER;
                filterContent.addView(categoryButtons[index], params);

            }
        }
        // setChecked runs the listener above, so the matching category draws its sections now; if
        // no category has that id, nothing is checked and no sections are drawn.
        for (int i = 0; i < size; i++) {
            if (categories.get(i).getCategoryId() == categoryId) {
                categoryButtons[i].setChecked(true);
            }
        }
    }

    /**
     * CompoundButton only calls its listener when the state changes, so only the button that was
     * on runs its listener here.
     */
    private void uncheckOtherCategories(int index) {
        int len = categoryButtons.length;
        for (int i = 0; i < len; i++) {
            if (i != index) {
                categoryButtons[i].setChecked(false);
            }
        }
    }

    /**
     * Hides all four sections, adds listAttributes into the section lists when no group is
     * checked, then shows and builds each non-empty section. Because the lists are appended to,
     * every caller clears them before posting the message.
     */
    private void showAttributeFilters(List<Attributes> listAttributes) {
        difficultyContainer.setVisibility(View.GONE);
        peopleContainer.setVisibility(View.GONE);
        mapContainer.setVisibility(View.GONE);
        typeContainer.setVisibility(View.GONE);
        if (attributeFilterEnabled) {
            int sizeOfList = listAttributes.size();
            for (int i = 0; i < sizeOfList; i++) {
                // An attribute whose type matches no key is left out of every section.
                String type = listAttributes.get(i).getType();
                switch (type) {
                    case difficultyKey:
                        difficultyAttributes.add(listAttributes.get(i));
                        break;
                    case peopleKey:
                        peopleAttributes.add(listAttributes.get(i));
                        break;
                    case mapKey:
                        mapAttributes.add(listAttributes.get(i));
                        break;
                    case typeKey:
                        typeAttributes.add(listAttributes.get(i));
                    default:
                        break;
                }
            }
        }
        if (difficultyAttributes.size() > 0) {
            // Sorting uses Attributes' own ordering; type attributes keep the server's order.
            Collections.sort(difficultyAttributes);
            difficultyContainer.setVisibility(View.VISIBLE);
            buildAttributeButtons(difficultyContent, difficultyAttributes, difficultyKey);
        }
        if (peopleAttributes.size() > 0) {
            Collections.sort(peopleAttributes);
            peopleContainer.setVisibility(View.VISIBLE);
            buildAttributeButtons(peopleContent, peopleAttributes, peopleKey);
        }
        if (mapAttributes.size() > 0) {
            Collections.sort(mapAttributes);
            mapContainer.setVisibility(View.VISIBLE);
            buildAttributeButtons(mapContent, mapAttributes, mapKey);
        }
        // The group listener clears typeAttributes and never refills it, so the type section shows
        // only while no group is checked.
        if (typeAttributes.size() > 0) {
            typeContainer.setVisibility(View.VISIBLE);
            buildAttributeButtons(typeContent, typeAttributes, typeKey);
        }
    }

    /**
     * Draws the groups the category refers to, adds a "全部" button when there are two or more, and
     * re-checks groups whose ids are in the store. Checking groups decides which attributes the
     * sections show.
     */
    private void buildGroupButtons(int categoryIndex) {
        groupContent.removeAllViews();
        // Groups keep the order of the category's id list; negative ids are skipped, and an id
        // shared by several downloaded groups adds each of them.
        List<Integer> listGroupId = categories.get(categoryIndex).getListGroupId();
        List<Groups> myGroups = new ArrayList<>();
        int categoryGroupThmbers = listGroupId.size();
        for (int i = 0; i < categoryGroupThmbers; i++) {
            int groupsCnt = groups.size();
            for (int j = 0; j < groupsCnt; j++) {
                if (listGroupId.get(i) >= 0 && listGroupId.get(i) == groups.get(j).getGroupId()) {
                    myGroups.add(groups.get(j));
                }
            }
        }
        // -1024 in both ids marks the placeholder; the listener tests getCategoryId and the
        // initial check below tests getGroupId. With a single group no placeholder is added.
        if (myGroups.size() > 1) {
            //加一个全部选择的mygroup在list中
            Groups mygroup = new Groups();
            mygroup.setCategoryId(-1024);
            mygroup.setGroupId(-1024);
            mygroup.setName("全部");
            myGroups.add(0, mygroup);
        }
        if (myGroups.size() > 0) {
            groupContainer.setVisibility(View.VISIBLE);
            // Same rows of four as the category row; 6 groups give rows of 4 and 2.
            int category_line = (myGroups.size() - 1) / 4 + 1;
            MeetingStoneCheckBox[] groupButtons = new MeetingStoneCheckBox[myGroups.size()];
            for (int line = 0; line < category_line; line++) {
                int category_num;
                if (line > 0) {
                    if ((myGroups.size() - line * 4) / 4 > 0) {
                        category_num = 4;
                    } else {
                        category_num = (myGroups.size() - line * 4) % 4;
                    }
                } else {
                    category_num = myGroups.size() >= 4 ? 4 : myGroups.size() % 4;
                }
                for (int i = 0; i < category_num; i++) {
                    final int index = line * 4 + i;
                    groupButtons[index] = new MeetingStoneCheckBox(this);
                    groupButtons[index].setText(myGroups.get(index).getName());
                    groupButtons[index].setButtonDrawable(new BitmapDrawable());
                    groupButtons[index].setSingleLine(true);
                    // Checked before its listener is attached, so the placeholder starts on
                    // without changing selectedGroups or the sections.
                    if (myGroups.get(index).getGroupId() == -1024) {
                        groupButtons[index].setChecked(true);
                    }
                    groupButtons[index].setBackgroundResource(R.drawable.filter_item);
                    groupButtons[index].setTextColor(getResources().getColor(R.color.filter_btn));
                    groupButtons[index].setOnCheckedChangeListener(new OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(
                                CompoundButton buttonView, boolean isChecked) {
                            // Any change rebuilds the attribute sections from all checked group
                            // buttons, then posts showAttributesMessage for selectedCategory.
                            attributeFilterEnabled = false;
                            selectedGroupCount = 0;
                            // Attribute and loot selections are dropped because their sections get
                            // rebuilt. Restoring from the store re-adds those that are still shown.
                            selectedDifficulties.clear();
                            selectedPeople.clear();
                            selectedMaps.clear();
                            selectedTypes.clear();
                            selectedLoots.clear();
                            // Rebuilding the loot row re-checks stored loot ids, which refills
                            // selectedLoots right after the clear above.
                            if (lootContainer.getVisibility() == View.VISIBLE) {
                                buildLootButtons(loots);
                            }
                            if (isChecked) {
                                if (myGroups.get(index).getCategoryId() == -1024) {
                                    // Adds every entry of myGroups, the placeholder included, so
                                    // its -1024 id is sent as well.
                                    selectedGroups.addAll(myGroups);
                                } else {
                                    // The placeholder is turned off before this group is added:
                                    // its own listener empties selectedGroups, and doing it later
                                    // would drop this group.
                                    int len = groupButtons.length;
                                    for (int i = 0; i < len; i++) {
                                        if (groupButtons[i].isChecked() && myGroups.get(i).getCategoryId() == -1024) {
                                            groupButtons[i].setChecked(false);
                                        }
                                    }
                                    selectedGroups.add(myGroups.get(index));
                                    // The store keeps group ids as strings; the placeholder is
                                    // never written to it.
                                    filterStore.addType(String.valueOf(myGroups.get(index).getGroupId()));
                                }
                                groupButtons[index].setTextColor(Color.parseColor("#FFC600"));
                            } else {
                                // Unchecking the placeholder empties selectedGroups as a whole.
                                if (myGroups.get(index).getCategoryId() == -1024) {
                                    selectedGroups.clear();
                                } else {
                                    selectedGroups.remove(myGroups.get(index));
                                    filterStore.removeType(String.valueOf(myGroups.get(index).getGroupId()));
                                }
                                groupButtons[index].setTextColor(Color.parseColor("#7e7d78"));
                            }
                            // Section and name lists start empty here and are refilled only from
                            // buttons that are still checked.
                            difficultyAttributes.clear();
                            peopleAttributes.clear();
                            mapAttributes.clear();
                            difficultyNames.clear();
                            peopleNames.clear();
                            mapNames.clear();
                            typeAttributes.clear();
                            int len = groupButtons.length;
                            for (int i = 0; i < len; i++) {
                                if (groupButtons[i].isChecked()) {
                                    selectedGroupCount++;
                                    // With the placeholder on, the attributes of every group are
                                    // merged and the first one with a given name wins; two groups
                                    // each with a difficulty named alike give one button carrying
                                    // the first group's id.
                                    if (myGroups.get(i).getCategoryId() == -1024) {
                                        List<Attributes> myDiff = new ArrayList<>();
                                        List<Attributes> myPeople = new ArrayList<>();
                                        List<Attributes> myMap = new ArrayList<>();
                                        int groupLength = myGroups.size();
                                        for (int j = 0; j < groupLength; j++) {
                                            List<Attributes> groupAttributes = myGroups.get(j).getListAttributes();
                                            int attributeLength = groupAttributes.size();
                                            for (int k = 0; k < attributeLength; k++) {
                                                String type = groupAttributes.get(k).getType();
                                                switch (type) {
                                                    case difficultyKey:
                                                        myDiff.add(groupAttributes.get(k));
                                                        break;
                                                    case peopleKey:
                                                        myPeople.add(groupAttributes.get(k));
                                                        break;
                                                    case mapKey:
                                                        myMap.add(groupAttributes.get(k));
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                        }
                                        for (Attributes attributes : myDiff) {
                                            if (difficultyAttributes.size() == 0 || !difficultyNames.contains(attributes.getName())) {
                                                difficultyAttributes.add(attributes);
                                                difficultyNames.add(attributes.getName());
                                            }
                                        }
                                        for (Attributes attributes : myPeople) {
                                            if (peopleNames.size() == 0 || !peopleNames.contains(attributes.getName())) {
                                                peopleAttributes.add(attributes);
                                                peopleNames.add(attributes.getName());
                                            }
                                        }
                                        for (Attributes attributes : myMap) {
                                            if (mapNames.size() == 0 || !mapNames.contains(attributes.getName())) {
                                                mapAttributes.add(attributes);
                                                mapNames.add(attributes.getName());
                                            }
                                        }
                                    } else {
                                        // A checked single group replaces what earlier iterations
                                        // put in the three lists, so with several groups checked
                                        // the one with the highest index decides the sections.
                                        difficultyAttributes.clear();
                                        peopleAttributes.clear();
                                        mapAttributes.clear();
                                        List<Attributes> myDiff = new ArrayList<>();
                                        List<Attributes> myPeople = new ArrayList<>();
                                        List<Attributes> myMap = new ArrayList<>();
                                        List<Attributes> listAttributes = myGroups.get(i).getListAttributes();
                                        int lengthOfAttributes = listAttributes.size();
                                        for (int j = 0; j < lengthOfAttributes; j++) {
                                            String type = listAttributes.get(j).getType();
                                            switch (type) {
                                                case difficultyKey:
                                                    myDiff.add(listAttributes.get(j));
                                                    break;
                                                case peopleKey:
                                                    myPeople.add(listAttributes.get(j));
                                                    break;
                                                case mapKey:
                                                    myMap.add(listAttributes.get(j));
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                        // The HashSet drops entries equal by Attributes' equals
                                        // and hashCode and loses their order, which the sort below
                                        // restores.
                                        difficultyAttributes = new ArrayList<>(new HashSet<>(myDiff));
                                        peopleAttributes = new ArrayList<>(new HashSet<>(myPeople));
                                        mapAttributes = new ArrayList<>(new HashSet<>(myMap));
                                    }
                                    // Runs for each checked button, so the lists are sorted
                                    // whichever branch filled them last.
                                    Collections.sort(difficultyAttributes);
                                    Collections.sort(peopleAttributes);
                                    Collections.sort(mapAttributes);
                                }
                            }
                            // With no group checked, the next draw goes back to the category's own
                            // attributes.
                            if (selectedGroupCount == 0) {
                                attributeFilterEnabled = true;
                            } else {
                                attributeFilterEnabled = false;
                            }
                            // Posted rather than called, so the sections are drawn after this
                            // listener, and any nested one started by unchecking the placeholder,
                            // has returned.
                            Message message = handler.obtainMessage();
                            message.what = showAttributesMessage;
                            message.arg1 = selectedCategory;
                            handler.sendMessage(message);
                        }
                    });
                    groupButtons[index].setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.spToPx(12.0F));
                    groupButtons[index].setGravity(Gravity.CENTER);
                    groupButtons[index].setPadding(ScreenUtil.dpToPx(4.0F), 0, ScreenUtil.dpToPx(4.0F), 0);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ScreenUtil.dpToPx(30.0F));
                    if (i < category_num - 1) {
                        params.setMargins(0, 0, ScreenUtil.dpToPx(8.0F), 0);
                    }
                    params.gravity = Gravity.CENTER;
                    groupContent.addView(groupButtons[index], params);
                }
            }
            // Re-checking runs the listener for each stored group, which turns the placeholder off
            // and switches the sections to group attributes.
            Set<String> types = filterStore.getTypes();
            int size = myGroups.size();
            for (int i = 0; i < size; i++) {
                if (types.contains(String.valueOf(myGroups.get(i).getGroupId()))) {
                    groupButtons[i].setChecked(true);
                }
            }
        } else {
            groupContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces parent's children with one check box per attribute and re-checks those whose ids
     * the store holds for type; type picks both the selection list and the store set each button
     * writes.
     */
    private void buildAttributeButtons(MeetingStoneFlowlayout parent, final List<Attributes> listAttributes, final String type) {
        parent.removeAllViews();
        // All buttons go into the one flow layout; rows of four only decide which button ends a
        // row and so gets no right margin.
        int category_line = (listAttributes.size() - 1) / 4 + 1;
        MeetingStoneCheckBox[] buttons = new MeetingStoneCheckBox[listAttributes.size()];
        for (int line = 0; line < category_line; line++) {
            int category_num;
            if (line > 0) {
                if ((listAttributes.size() - line * 4) / 4 > 0) {
                    category_num = 4;
                } else {
                    category_num = (listAttributes.size() - line * 4) % 4;
                }
            } else {
                category_num = listAttributes.size() >= 4 ? 4 : listAttributes.size() % 4;
            }
            for (int i = 0; i < category_num; i++) {
                final int index = line * 4 + i;
                buttons[index] = new MeetingStoneCheckBox(this);
                buttons[index].setText(listAttributes.get(index).getName());
                buttons[index].setButtonDrawable(new BitmapDrawable());
                buttons[index].setBackgroundResource(R.drawable.filter_item);
                buttons[index].setTextColor(getResources().getColor(R.color.filter_btn));
                buttons[index].setOnCheckedChangeListener(new OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(
                            CompoundButton buttonView, boolean isChecked) {
                        // Each change updates the selection list and the store together, so a
                        // rebuilt row shows what was chosen before.
                        if (isChecked) {
                            switch (type) {
                                case difficultyKey:
                                    selectedDifficulties.add(listAttributes.get(index));
                                    filterStore.addDifficulty(String.valueOf(listAttributes.get(index).getId()));
                                    break;
                                case peopleKey:
                                    selectedPeople.add(listAttributes.get(index));
                                    filterStore.addPerson(String.valueOf(listAttributes.get(index).getId()));
                                    break;
                                case mapKey:
                                    selectedMaps.add(listAttributes.get(index));
                                    filterStore.addMap(String.valueOf(listAttributes.get(index).getId()));
                                    break;
                                case typeKey:
                                    selectedTypes.add(listAttributes.get(index));
                                    filterStore.addTypeGroup(String.valueOf(listAttributes.get(index).getId()));
                                default:
                                    break;
                            }
                            buttons[index].setTextColor(Color.parseColor("#FFC600"));
                        } else {
                            switch (type) {
                                case difficultyKey:
                                    selectedDifficulties.remove(listAttributes.get(index));
                                    filterStore.removeDifficulty(String.valueOf(listAttributes.get(index).getId()));
                                    break;
                                case peopleKey:
                                    selectedPeople.remove(listAttributes.get(index));
                                    filterStore.removePerson(String.valueOf(listAttributes.get(index).getId()));
                                    break;
                                case mapKey:
                                    selectedMaps.remove(listAttributes.get(index));
                                    filterStore.removeMap(String.valueOf(listAttributes.get(index).getId()));
                                    break;
                                case typeKey:
                                    selectedTypes.remove(listAttributes.get(index));
                                    filterStore.removeTypeGroup(String.valueOf(listAttributes.get(index).getId()));
                                    break;
                                default:
                                    break;
                            }
                            buttons[index].setTextColor(Color.parseColor("#7e7d78"));
                        }
                    }
                });
                buttons[index].setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.spToPx(12.0F));
                buttons[index].setGravity(Gravity.CENTER);
                buttons[index].setPadding(ScreenUtil.dpToPx(4.0F), 0, ScreenUtil.dpToPx(4.0F), 0);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtil.dpToPx(30.0F));
                if (i < category_num - 1) {
                    params.setMargins(0, 0, ScreenUtil.dpToPx(8.0F), 0);
                }
                params.gravity = Gravity.CENTER;
                parent.addView(buttons[index], params);
            }
        }
        // Re-checking runs the listener, which puts the attribute back into its selection list;
        // stored ids not present in listAttributes stay in the store but are not sent.
        switch (type) {
            case difficultyKey:
                Set<String> difficulties = filterStore.getDifficulties();
                int size = listAttributes.size();
                for (int i = 0; i < size; i++) {
                    if (difficulties.contains(String.valueOf(listAttributes.get(i).getId()))) {
                        buttons[i].setChecked(true);
                    }
                }
                break;
            case peopleKey:
                Set<String> peopleSet = filterStore.getPeople();
                int sizePeople = listAttributes.size();
                for (int i = 0; i < sizePeople; i++) {
                    if (peopleSet.contains(String.valueOf(listAttributes.get(i).getId()))) {
                        buttons[i].setChecked(true);
                    }
                }
                break;
            case mapKey:
                Set<String> mapSet = filterStore.getMaps();
                int sizeMaps = listAttributes.size();
                for (int i = 0; i < sizeMaps; i++) {
                    if (mapSet.contains(String.valueOf(listAttributes.get(i).getId()))) {
                        buttons[i].setChecked(true);
                    }
                }
                break;
            case typeKey:
                Set<String> typeSet = filterStore.getTypeGroups();
                int sizeTypes = listAttributes.size();
                for (int i = 0; i < sizeTypes; i++) {
                    if (typeSet.contains(String.valueOf(listAttributes.get(i).getId()))) {
                        buttons[i].setChecked(true);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Loot gets one horizontal LinearLayout per row of four inside lootContent, unlike the
     * flow-layout rows, and this method also makes the loot section visible.
     */
    private void buildLootButtons(final List<Loots> lootList) {
        lootContent.removeAllViews();
        lootContainer.setVisibility(View.VISIBLE);
        int category_line = (lootList.size() - 1) / 4 + 1;
        MeetingStoneCheckBox[] buttons = new MeetingStoneCheckBox[lootList.size()];
        for (int line = 0; line < category_line; line++) {
            LinearLayout ll = new LinearLayout(this);
            // Each row is the screen width less 16dp, matching its 8dp left and right margins;
            // only the last row gets a bottom margin.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Configs.SCREEN_WIDTH - ScreenUtil.dpToPx(16.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
            if (line == category_line - 1) {
                lp.setMargins(ScreenUtil.dpToPx(8.0F), ScreenUtil.dpToPx(8.0F), ScreenUtil.dpToPx(8.0F), ScreenUtil.dpToPx(8.0F));
            } else {
                lp.setMargins(ScreenUtil.dpToPx(8.0F), ScreenUtil.dpToPx(8.0F), ScreenUtil.dpToPx(8.0F), 0);
            }
            lp.gravity = Gravity.CENTER;
            lootContent.addView(ll, lp);
            int category_num;
            if (line > 0) {
                if ((lootList.size() - line * 4) / 4 > 0) {
                    category_num = 4;
                } else {
                    category_num = (lootList.size() - line * 4) % 4;
                }
            } else {
                category_num = lootList.size() >= 4 ? 4 : lootList.size() % 4;
            }

            for (int i = 0; i < category_num; i++) {
                final int index = line * 4 + i;
                buttons[index] = new MeetingStoneCheckBox(this);
                buttons[index].setText(lootList.get(index).getName());
                buttons[index].setButtonDrawable(new BitmapDrawable());
                buttons[index].setBackgroundResource(R.drawable.filter_item);
                buttons[index].setTextColor(getResources().getColor(R.color.filter_btn));
                buttons[index].setOnCheckedChangeListener(new OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(
                            CompoundButton buttonView, boolean isChecked) {
                        // Selection list and store change together, as in the attribute rows.
                        if (isChecked) {
                            selectedLoots.add(lootList.get(index));
                            filterStore.addLoot(String.valueOf(lootList.get(index).getLootId()));
                            buttons[index].setTextColor(Color.parseColor("#FFC600"));
                        } else {
                            selectedLoots.remove(lootList.get(index));
                            filterStore.removeLoot(String.valueOf(lootList.get(index).getLootId()));
                            buttons[index].setTextColor(Color.parseColor("#7e7d78"));
                        }
                    }
                });
                buttons[index].setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.spToPx(12.0F));
                buttons[index].setGravity(Gravity.CENTER);
                buttons[index].setPadding(ScreenUtil.dpToPx(4.0F), 0, ScreenUtil.dpToPx(4.0F), 0);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtil.dpToPx(30.0F));
                if (i < category_num - 1) {
                    params.setMargins(0, 0, ScreenUtil.dpToPx(8.0F), 0);
                }
                params.gravity = Gravity.CENTER;
                ll.addView(buttons[index], params);
            }
        }
        // Re-checking runs the listener above, which adds each stored loot back to selectedLoots.
        Set<String> set = filterStore.getLoots();
        int size = lootList.size();
        for (int i = 0; i < size; i++) {
            if (set.contains(String.valueOf(lootList.get(i).getLootId()))) {
                buttons[i].setChecked(true);
            }
        }

    }

    /**
     * Builds the result strings on a new thread from the selected* lists, sets RESULT_OK with them
     * and finishes.
     */
    private void submitFilter() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Group ids joined with commas, in the order the groups were checked.
                StringBuilder myGroupsString = new StringBuilder();
                if (selectedGroups != null) {
                    int len = selectedGroups.size();
                    for (int i = 0; i < len; i++) {
                        myGroupsString.append(selectedGroups.get(i).getGroupId());
                        if (i < len - 1) {
                            myGroupsString.append(",");
                        }
                    }
                }
                // Difficulty and people ids are each followed by a comma, map and type ids are
                // only joined. Difficulties [3], people [7], maps [12], types [20] give
                // "3,7,12,20"; difficulties [3] with types [20] give "3,20"; difficulties [3]
                // alone give "3,".
                StringBuilder myAttributesString = new StringBuilder();
                if (selectedDifficulties != null) {
                    int len = selectedDifficulties.size();
                    for (int i = 0; i < len; i++) {
                        myAttributesString.append(selectedDifficulties.get(i).getId());
                        myAttributesString.append(",");
                    }
                }
                if (selectedPeople != null) {
                    int len = selectedPeople.size();
                    for (int i = 0; i < len; i++) {
                        myAttributesString.append(selectedPeople.get(i).getId());
                        myAttributesString.append(",");
                    }
                }
                if (selectedMaps != null) {
                    int len = selectedMaps.size();
                    for (int i = 0; i < len; i++) {
                        myAttributesString.append(selectedMaps.get(i).getId());
                        if (i < len - 1) {
                            myAttributesString.append(",");
                        }
                    }
                }
                if (selectedTypes != null) {
                    int len = selectedTypes.size();
                    // keep the type ids apart from a preceding map id
                    if (len > 0 && myAttributesString.length() > 0
                            && myAttributesString.charAt(myAttributesString.length() - 1) != ',') {
                        myAttributesString.append(",");
                    }
                    for (int i = 0; i < len; i++) {
                        myAttributesString.append(selectedTypes.get(i).getId());
                        if (i < len - 1) {
                            myAttributesString.append(",");
                        }
                    }
                }
                // Loot ids joined with commas; no loot gives an empty string.
                StringBuilder myLootsString = new StringBuilder();
                if (selectedLoots != null) {
                    int len = selectedLoots.size();
                    for (int i = 0; i < len; i++) {
                        myLootsString.append(selectedLoots.get(i).getLootId());
                        if (i < len - 1) {
                            myLootsString.append(",");
                        }
                    }
                }
                // Extras for the caller: id, group_id, attribute_id, title and loot; an empty
                // choice gives an empty string, never a missing extra, except title.
                Intent i = new Intent();
                i.putExtra("id", categoryId);
                i.putExtra("group_id", myGroupsString.toString());
                i.putExtra("attribute_id", myAttributesString.toString());
                // selectedCategory stays 0 until a category is checked, so title falls back to the
                // entry at position 0, the "全部" entry once the row has been built.
                if (categories != null && selectedCategory < categories.size()) {
                    i.putExtra("title", categories.get(selectedCategory).getName());
                }
                i.putExtra("loot", myLootsString.toString());
                FilterActivitiesActivity.this.setResult(Activity.RESULT_OK, i);
                finish();
            }
        }).start();
    }
}
