/*
 * Fetches the device location and reports the outcome to the caller's Handler as message codes: 2
 * when there is no network, 1 when a location with a district arrives, and the caller's own code
 * when it does not. A successful fix is written into static fields of Configs, so later readers
 * see the last good location. A failed fix also opens a dialog that leads the user to the system
 * location settings.
 */
package com.netease.meetingstoneapp.rank.Helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.guild.bean.Configs;

import ne.sh.utils.nim.util.NetworkUtil;
import ne.sh.utils.commom.util.TextUtil;
import ne.sh.utils.lbs.NeLbsUtils;
import ne.sh.utils.lbs.NeLocationListener;
import ne.sh.utils.lbs.bean.NeLocation;

public class LBSHelper {
	
	/**
	 * The network check runs first, so no location request starts while offline. On that path the
	 * Handler is used without a null check, so callers must pass one.
	 */
	public void getLocation(final Activity activity, final Handler mHandler, final int what) {
		final Context context = activity.getApplicationContext();
		/**判断网络连接状态*/
		if (!NetworkUtil.isNetworkAvailable(context)) {
			/**暂无网络连接*/
			mHandler.sendEmptyMessage(2);
			return;
		}
		NeLbsUtils.getInstance().getLocation(activity.getApplicationContext(), new NeLocationListener() {
            @Override
            public void onReceiveNeLocation(NeLocation nelocation) {
    			
            	// A non-empty district is the test for a usable fix. Latitude and longitude are
            	// stored as strings; for example, 30.27 becomes "30.27".
            	if (!TextUtil.isEmpty(nelocation.getDistrict())) {
					Configs.city = nelocation.getCity();
					Configs.province = nelocation.getProvince();
					Configs.district = nelocation.getDistrict();
					Configs.lat = String.valueOf(nelocation.getLatitude());
					Configs.lon = String.valueOf(nelocation.getLongitude());
					if (mHandler != null)
						mHandler.sendEmptyMessage(1);
				}else {
					/**获取位置失败*/
					if (mHandler != null)
                    mHandler.sendEmptyMessage(what);
					// The dialog needs a live Activity, which is why the Activity itself is passed
					// rather than only its application context.
					showSettingsDialog(activity);
				}
            }
        });
	}
	/**定位服务不可用,打开定位设置*/
	public void showSettingsDialog(final Activity activity) {
		final Dialog mDialog = new AlertDialog.Builder(activity).create();
		mDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		mDialog.show();
		LinearLayout layout_dialog =  (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.location_settings, null);
		Button btn_ok = (Button) layout_dialog.findViewById(R.id.location_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
				mDialog.dismiss();
			}
		});

		Button btn_cancle = (Button) layout_dialog.findViewById(R.id.location_cancle);
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

		// The custom layout is set after show() because AlertDialog installs its own content when
		// first shown, which would replace a view set earlier.
		mDialog.setContentView(layout_dialog);
		// Back presses and touches outside do not close the dialog, so it closes only through the
		// two buttons.
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		
	}
	
	
}
