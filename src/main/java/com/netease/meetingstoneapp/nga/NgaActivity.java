/*
 * Builds a forum directory screen from the bundled asset nga.json. onCreate finds the content
 * container, then readConfigFile decodes the asset as GBK text and passes the parsed JSON to
 * parseConfig. parseConfig turns each entry of the "list" array into a ForumInfo in the shared
 * items list and slices that list by position into four sections. addSection lays out the first
 * two as rows of icon tiles, and addLinkSection lays out the last two as tappable text rows. Each
 * tile or row opens NgaBbsActivity with that forum's title and URL.
 */
package com.netease.meetingstoneapp.nga;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.acivity.WowActivity;
import com.netease.meetingstoneapp.nga.account.ForumInfo;
import com.netease.meetingstoneapp.nga.account.LoginWebConstants;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.misc.ScreenUtil;
import ne.sh.utils.commom.misc.TextUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NgaActivity extends WowActivity {

	/**
	 * Container that every section header, tile row and link row is appended to, in the order
	 * parseConfig calls the section builders; it is null until findContentLayout runs.
	 */
	private LinearLayout contentLayout;
	
	/**
	 * Every parsed entry in config order; parseConfig slices it by index range into the four
	 * sections, so an entry's position in nga.json decides its section.
	 */
	private List<ForumInfo> items = new ArrayList<ForumInfo>();
	
	/**
	 * Decoded text of nga.json, filled by readConfigFile and then parsed from here.
	 */
	private StringBuilder jsonText = new StringBuilder("");
	
	/**
	 * Section ids passed to addSection and addLinkSection; the world and career ids get their
	 * header from addSection, the adventure and history ids from addLinkSection.
	 */
	private final int sectionWorld = 1;
	private final int sectionCareer = 2;
	private final int sectionAdventure = 3;
	private final int sectionHistory = 4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_nga);
		
		ImageView backButton = (ImageView) findViewById(R.id.back);
        
        backButton.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View view) {
            	finish();
            }  
        });  
        
        // The container must be looked up before initData, because parsing the config builds views
        // straight into it.
        findContentLayout();
        
        initData();
	}
	
	private void findContentLayout() {
		contentLayout = (LinearLayout) findViewById(R.id.activity_nga_content);
	}
	
	private void initData() {
		readConfigFile();
	}
	
	// Forums shown as an icon grid, three per row
	private void addSection(final List<ForumInfo> list, int section) {
		
		// Only the two grid sections get a header here; the adventure and history cases add
		// nothing, as their headers come from addLinkSection.
		switch (section) {
		case sectionWorld:
			contentLayout.addView(createSectionHeader("魔兽世界"));
			break;
		case sectionCareer:
			contentLayout.addView(createSectionHeader("职业讨论区"));
			break;
		case sectionAdventure:
			break;
		case sectionHistory:
			break;
		}
		
		int size = list.size();
		
		// Rounds the row count up: 12 forums give (11/3)+1 = 4 rows, 7 give 3, 3 give 1.
		int lines = ((size - 1) / 3) + 1;
		
		for (int j = 0; j < lines; j++) {
			LinearLayout lineLayout = new LinearLayout(this);
			lineLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Every row but the last gets a 36dp bottom gap, so the last row sits flush with what
			// follows; a single row takes the else branch.
			if (lines != 1 && j < lines - 1) {
				params.setMargins(ScreenUtil.dpToPx(14), 0, ScreenUtil.dpToPx(14), ScreenUtil.dpToPx(36));
			} else {
				params.setMargins(ScreenUtil.dpToPx(14), 0, ScreenUtil.dpToPx(14), 0);
			}
			
			lineLayout.setOrientation(LinearLayout.HORIZONTAL);
			contentLayout.addView(lineLayout, params);
			
			// Full rows hold three tiles and the last row holds the remainder: with 7 forums, row
			// j=2 gets 7-6 = 1 tile.
			for (int i = 0; i < (j < lines - 1 ? 3 : size - j*3); i++) {
				int index = j * 3 + i;
				
				LinearLayout itemLayout = new LinearLayout(this);
				LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				itemLayout.setOrientation(LinearLayout.VERTICAL);
				itemLayout.setGravity(Gravity.CENTER);
				// Equal weight shares the spare row width among the tiles in the row, so a short
				// last row still spreads across the full width.
				itemParams.weight = 1;
				lineLayout.addView(itemLayout, itemParams);
				
				ImageView iconView = new ImageView(this);
				LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(ScreenUtil.dpToPx(115), ScreenUtil.dpToPx(80));
				itemLayout.addView(iconView, iconParams);
				
				MeetingStoneTextView titleView = new MeetingStoneTextView(this);
				titleView.setGravity(Gravity.CENTER);
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.spToPx(13));
				titleView.setTextColor(Color.parseColor("#a2a098"));
				
				LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				itemLayout.addView(titleView, titleParams);
				
				// Declared final so the click listener below can capture this forum.
				final ForumInfo forum = list.get(index);
				
				// The iconName field holds the "drawable" value from the config and names the icon.
				// The title field holds the "title" value.
				int icon = getIconResource(forum.getIconName());
				// The icon is set as the background, so it is stretched to the 115x80dp size given
				// above.
				iconView.setBackgroundResource(icon);
				titleView.setText(forum.getTitle());
				
				itemLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The title and URL extras are what NgaBbsActivity reads to set its title
						// bar and load the page.
						Intent intent = new Intent(NgaActivity.this, NgaBbsActivity.class);
						intent.putExtra(LoginWebConstants.titleKey, forum.getTitle());
						intent.putExtra(LoginWebConstants.urlKey, forum.getForumUrl());
						startActivity(intent);
					}
				});
			}
		}
	}
	
	// Forums shown as a list of text rows
	private void addLinkSection(final List<ForumInfo> list, int section) {
		// Mirror of addSection: here only the adventure and history ids add a header.
		switch (section) {
		case sectionWorld:
			break;
		case sectionCareer:
			break;
		case sectionAdventure:
			contentLayout.addView(createSectionHeader("冒险心得"));
			break;
		case sectionHistory:
			contentLayout.addView(createSectionHeader("历史背景"));
			break;
		}
		
		for (int i = 0; i < list.size(); i++) {
			
			final RelativeLayout buttonLayout = new RelativeLayout(this);
			buttonLayout.setGravity(Gravity.CENTER_VERTICAL);
			// Normal background; the touch listener swaps it for the pressed drawable while a
			// finger is down.
			buttonLayout.setBackgroundResource(R.drawable.bg_general_fb_configuration_graph);
			
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(38.5f));
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			
			// Only the first row gets a 6dp gap below the section header; later rows stack with no
			// spacing.
			if (i == 0) {
				params.setMargins(0, ScreenUtil.dpToPx(6), 0, 0);
			}
			
			contentLayout.addView(buttonLayout, params);
			
			MeetingStoneTextView textView = new MeetingStoneTextView(this);
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.spToPx(13));
			textView.setTextColor(Color.parseColor("#a2a098"));
			
			RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			textParams.setMargins(ScreenUtil.dpToPx(19), ScreenUtil.dpToPx(2), 0, 0);
			buttonLayout.addView(textView, textParams);
			
			ImageView imageView = new ImageView(this);
			imageView.setBackgroundResource(R.drawable.btn_general_forward_normal);
			RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			imageParams.setMargins(0, ScreenUtil.dpToPx(2), ScreenUtil.dpToPx(6), 0);
			imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			imageParams.addRule(RelativeLayout.CENTER_VERTICAL);
			buttonLayout.addView(imageView, imageParams);
			
			final ForumInfo forum = list.get(i);
			textView.setText(forum.getTitle());
			
			// A touch listener rather than a click listener, so the row can show the pressed
			// drawable on DOWN, restore it on UP or CANCEL, and open the forum on UP.
			buttonLayout.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						buttonLayout.setBackgroundResource(R.drawable.btn_general_fb_configuration_graph_pressed);
						break;
					case MotionEvent.ACTION_UP:
						buttonLayout.setBackgroundResource(R.drawable.bg_general_fb_configuration_graph);
						
						Intent intent = new Intent(NgaActivity.this, NgaBbsActivity.class);
						intent.putExtra(LoginWebConstants.titleKey, forum.getTitle());
						intent.putExtra(LoginWebConstants.urlKey, forum.getForumUrl());
						startActivity(intent);
						break;
					case MotionEvent.ACTION_CANCEL:
						buttonLayout.setBackgroundResource(R.drawable.bg_general_fb_configuration_graph);
						break;
					}
					
					// Returning true claims the gesture from DOWN on, which is what lets the later
					// UP and CANCEL events reach this listener.
					return true;
				}
			});
		}
	}
	
	private LinearLayout createSectionHeader(String title) {
		LinearLayout layout = new LinearLayout(this);
		layout.setBackgroundResource(R.drawable.bg_nga_all);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		
		// The params are set on the header view itself because callers add it with addView(view)
		// and no params, so LinearLayout uses these: a 32dp high bar with a 20dp gap above.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(32));
		params.setMargins(0, ScreenUtil.dpToPx(20), 0, 0);
		layout.setLayoutParams(params);
		
		ImageView leftImage = new ImageView(this);
		leftImage.setBackgroundResource(R.drawable.icon_nga_all_title);
		LinearLayout.LayoutParams leftImageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		leftImageParams.setMargins(ScreenUtil.dpToPx(19), 0, 0, 0);
		layout.addView(leftImage, leftImageParams);
		
		MeetingStoneTextView tv = new MeetingStoneTextView(this);
		tv.setTextColor(Color.parseColor("#7e7d78"));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.spToPx(16));
		tv.setGravity(Gravity.CENTER);
		tv.setText(title);
		
		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		tvParams.setMargins(ScreenUtil.dpToPx(6), 0, ScreenUtil.dpToPx(6), 0);
		
		layout.addView(tv, tvParams);
		
		ImageView rightImage = new ImageView(this);
		rightImage.setBackgroundResource(R.drawable.icon_nga_all_title);
		// Added without params, so it takes the LinearLayout defaults of wrapped width and height.
		layout.addView(rightImage);
		
		return layout;
	}
	
	private void readConfigFile() {
		InputStream in = null;
		
		try {
			in = getResources().getAssets().open("nga.json");
			
			// The whole asset is buffered before decoding; each read adds up to 1024 bytes.
			byte[] buf = new byte[1024];
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			int count;
			
			while ((count = in.read(buf)) != -1) {
				bytes.write(buf, 0, count);
			}
			// decode once so multi-byte characters are not split across reads
			jsonText.append(new String(bytes.toByteArray(), "gbk"));
			
			// A blank asset leaves nothing to parse, so the method stops here.
			if (TextUtil.isBlank(jsonText.toString())) {
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A failed open or read skips parsing, and no sections are shown.
			return;
		} 
		
		try {
			// Malformed JSON throws JSONException and no sections are built; the stream is closed
			// in the finally block whether parsing succeeds or not.
			JSONObject json = new JSONObject(jsonText.toString());
			
			parseConfig(json);
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void parseConfig(JSONObject json) {
		// optJSONArray yields null when "list" is missing or not an array, in which case nothing
		// is added to items.
		JSONArray array = json.optJSONArray("list");
		
		if (array != null && array.length() > 0) {
			int size = array.length();
			
			for (int i = 0; i < size; i++) {
				JSONObject jsonObject = array.optJSONObject(i);
				ForumInfo forumInfo = new ForumInfo();
				// The config keys map to fields like this: "drawable" goes to iconName, "title"
				// goes to title, and "url" goes to forumFid.
				forumInfo.setIconName(jsonObject.optString("drawable"));
				// optString gives an empty string for a missing key instead of throwing.
				forumInfo.setTitle(jsonObject.optString("title"));
				forumInfo.setForumFid(jsonObject.optString("url"));
				items.add(forumInfo);
			}
		}
		
		// With no parsed entries, no section is built.
		if (items == null || items.size() <= 0) {
			return;
		}
		
		// Slices by fixed position: entries 0-2 form the world grid, 3-14 the twelve career tiles,
		// 15-26 the adventure links and 27-32 the history links. The config therefore needs at
		// least 33 entries, or subList throws IndexOutOfBoundsException.
		List<ForumInfo> worldSubList = items.subList(0, 3);
		List<ForumInfo> careerSubList = items.subList(3, 15);
		List<ForumInfo> adventureSubList = items.subList(15, 27);
		List<ForumInfo> historySubList = items.subList(27, 33);
		
		// Call order sets the on-screen order, since each call appends to contentLayout.
		addSection(worldSubList, sectionWorld);
		addSection(careerSubList, sectionCareer);
		
		addLinkSection(adventureSubList, sectionAdventure);
		addLinkSection(historySubList, sectionHistory);
	}
	
	// Looks up the drawable id named "icon_nga_<name>" by reflection, -1 if missing
	private int getIconResource(String iconName) {
        // Stays -1 when the field lookup fails.
        int resourceId = -1;
        try {
            // getField finds public fields only. For example, the icon name "abc" looks for the
            // field icon_nga_abc. If there is no such field, the method returns -1.
            Field iconField = R.drawable.class.getField("icon_nga_" + iconName);
            // Drawable ids are static fields, so the object argument to getInt is ignored.
            resourceId = iconField.getInt(iconField);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return resourceId;
    }
}
