/*
 * Lets the user pick a city from the list stored in CityDatabase and returns the choice to the
 * calling activity as a result with a "city" extra and, when a row is tapped, a "number" extra.
 * onCreate binds the views first, then initData reads the incoming "currenCity" extra, loads all
 * cities into a CityListAdapter and attaches a floating text overlay to the window. Touching a
 * letter on MyLetterListView looks up that letter's list position in the adapter's map, scrolls
 * there and shows the overlay, which a Handler hides 1500 ms later. Pressing back returns the
 * incoming city name unchanged, and onDestroy detaches the overlay from the WindowManager.
 */
package com.netease.meetingstoneapp.personInfo.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.acivity.WowActivity;

import java.util.HashMap;
import java.util.List;

import netease.ssapp.frame.personalcenter.city.adapter.CityListAdapter;
import netease.ssapp.frame.personalcenter.city.db.CityDatabase;
import netease.ssapp.frame.personalcenter.city.model.CityInfo;
import netease.ssapp.frame.personalcenter.city.ui.MyLetterListView;

public class CityListActivity extends WowActivity implements View.OnClickListener,AdapterView.OnItemClickListener,MyLetterListView.OnTouchingLetterChangedListener{
	private ListView cityList;
	private TextView overlayText;
	
	/**
	 * Letter-to-position map taken from the adapter; while it is still the empty map from
	 * initData, letter touches find nothing and do nothing.
	 */
	private HashMap<String,Integer> letterPositions;
	
	/**
	 * City name received under the "currenCity" extra, sent back as-is when back is pressed.
	 */
	private String currentCity;
	
	private MyLetterListView letterListView;
	private List<CityInfo> cities;
	private HideOverlayRunnable hideOverlayRunnable;
	
	private Handler handler;
	
	private ImageView backButton;
	private TextView descView;
	private TextView titleView;
	private ImageView addButton;
	
	/**
	 * Built lazily by getResultIntent and reused, so every result path fills the same Intent.
	 */
	private Intent resultIntent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_list);
		initViews();
		initData();
	}
	
	/**
	 * The overlay was added straight to the WindowManager, not to the activity layout, so it has
	 * to be removed from the window here before the activity is destroyed.
	 */
	@Override
	public void onDestroy() {
		((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(overlayText);
		super.onDestroy();
	}
	
	/**
	 * This path sends only the original city with RESULT_OK; no "number" extra is added.
	 */
	@Override
	public void onBackPressed() {
		resultIntent = getResultIntent();
		resultIntent.putExtra("city", currentCity);
		setResult(Activity.RESULT_OK, resultIntent);
		finish();
		super.onBackPressed();
	}
	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The local currentCity hides the field; the city number is turned into a String by
		// concatenating it onto an empty string.
		CityInfo currentCity = (CityInfo) cityList.getAdapter().getItem(position);
		
		resultIntent = getResultIntent();
		resultIntent.putExtra("city", currentCity.getName());
		resultIntent.putExtra("number", "" + currentCity.getNum());
		setResult(Activity.RESULT_OK, resultIntent);
		finish();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		// Both the back icon and the description text close the screen without calling setResult
		// here.
		if (id == R.id.desc || id == R.id.back) {
			finish();
		}
	}

	/**
	 * A null list leaves the ListView without an adapter and keeps the empty letter map; otherwise
	 * the adapter's map replaces it.
	 */
	private void showCities(final List<CityInfo> cities) {
		if (cities != null) {
			final CityListAdapter adapter = new CityListAdapter(getActivity(), cities);
			letterPositions = adapter.getPositionMap();
			cityList.setAdapter(adapter);
		}
	}
	
	private Intent getResultIntent() {
		if (resultIntent == null) {
			resultIntent = new Intent();
		}
		return resultIntent;
	}

	/**
	 * Sets the title, hides the add icon and empties the description text, then routes letter
	 * touches, row taps and the two header clicks to this activity.
	 */
	@SuppressLint("NewApi")
	private void initViews(){
		cityList = (ListView) findViewById(R.id.city_list);
		letterListView = (MyLetterListView) findViewById(R.id.cityLetterListView);
		
		backButton = (ImageView) findViewById(R.id.back);
		descView = (TextView) findViewById(R.id.desc);
		titleView = (TextView) findViewById(R.id.actionbar_title);
		addButton = (ImageView) findViewById(R.id.add);
		
		titleView.setText("地区选择");
		descView.setText("");
		addButton.setVisibility(View.GONE);
		
		letterListView.setOnTouchingLetterChangedListener(this);
		cityList.setOnItemClickListener(this);
		
		backButton.setOnClickListener(this);
		descView.setOnClickListener(this);
		
	}
	
	/**
	 * Runs after initViews because showCities sets the adapter on cityList and the touch listeners
	 * already point at this activity; the handler and runnable are created before any letter touch
	 * can use them.
	 */
	private void initData() {
		handler = new Handler();
		hideOverlayRunnable = new HideOverlayRunnable();

		letterPositions = new HashMap<String,Integer>();
        
        Intent intent = getIntent();
        currentCity = intent.getStringExtra("currenCity");
        
	 	CityDatabase database = CityDatabase.getInstance(this);
	 	
	 	cities = database.getAllCities();
	 	showCities(cities);
	 	
	 	addOverlayView();
	}
	
	@Override
	public void onTouchingLetterChanged(String s) {
		Integer integer = letterPositions.get(s);
		if (integer != null) {
			// Example: if the map holds "B" -> 12, the list jumps to row 12 and the overlay shows
			// the sort name of cities.get(12).
			int position = integer.intValue();
			
			cityList.setSelection(position);
			overlayText.setText(cities.get(position).getSortName());
			overlayText.setVisibility(View.VISIBLE);
			
			// Removing the pending hide before posting a new one restarts the 1500 ms delay, so
			// the overlay stays up while the user keeps sliding over letters.
			handler.removeCallbacks(hideOverlayRunnable);
			handler.postDelayed(hideOverlayRunnable, 1500);
		}
	}

	private void addOverlayView() {
		WindowManager windowManager;
        WindowManager.LayoutParams lp;
        
        // Inflated with no parent because it goes directly into the window rather than into a view
        // group.
        overlayText = (TextView) LayoutInflater.from(this).inflate(R.layout.city_overlay, null);
        overlayText.setVisibility(View.INVISIBLE);
        
        // A wrap-content application window that takes neither touches nor focus, so the list and
        // letter bar underneath keep receiving input; TRANSLUCENT allows a see-through background.
        lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, 
                PixelFormat.TRANSLUCENT);
        
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlayText, lp);
	}
	
	/**
	 * Posted by onTouchingLetterChanged; hides the overlay with GONE until the next letter touch
	 * makes it visible again.
	 */
	private class HideOverlayRunnable implements Runnable{
		
		@Override
		public void run() {
			overlayText.setVisibility(View.GONE);
		}
	}
}
