/*
 * Screen with four tappable entries and a back button. Each entry records a tracking event, then
 * opens a ranking activity with hard-coded extras that pick its default dungeon or map, boss,
 * difficulty, zone and class filter. Two entries pass the same six dungeon extras. The other two
 * pass the same eight map and boss extras. Any receiver that expects a given extra depends on
 * these exact keys and value types.
 */
package com.netease.meetingstoneapp.arena;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.bigsecretdamage.BigSecretDamageActivity;
import com.netease.meetingstoneapp.teamdamage.TeamDamageActivity;
import com.netease.meetingstoneapp.teamtreat.TeamTreatActivity;
import com.netease.meetingstoneapp.treat.TreatActivity;

import ne.sh.utils.commom.base.NeActivity;
import ne.sh.utils.commom.misc.EventTracker;

public class ArenaActivity extends NeActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before the findViewById lookups below, or they return null
		// and setting the listeners throws.
		setContentView(R.layout.arena_layout);
		ImageView back = (ImageView)findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		RelativeLayout big_sercet_damage = (RelativeLayout)findViewById(R.id.big_sercet_damage);
		big_sercet_damage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EventTracker.trackEvent("史诗钥石伤害周榜");
				Intent intent=new Intent(getActivity(),BigSecretDamageActivity.class);
				intent.putExtra("dungeon_name", "阿塔达萨");
				intent.putExtra("dungeon_id", "244");
				// level is sent as an empty String and roleclass as an int. The receiver must read
				// each with the matching typed getter, because a mismatched getter returns the
				// default or null instead of the value.
				intent.putExtra("level", "");
				intent.putExtra("roleclass", 0);
				intent.putExtra("zone", "全国");
				intent.putExtra("zone_city", "nation");
				startActivity(intent);
			}
		});
		RelativeLayout teamLayout = (RelativeLayout)findViewById(R.id.team_damage);
		teamLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EventTracker.trackEvent("团队副本伤害周榜");
				Intent intent=new Intent(getActivity(),TeamDamageActivity.class);
				// mapId and bossId are Strings, while diff and type are ints, so the receiving
				// activity must use getStringExtra and getIntExtra to match.
				intent.putExtra("mapId", "1861");
				intent.putExtra("mapname", "奥迪尔");
				intent.putExtra("diff", 14);
				intent.putExtra("type", 1);
				intent.putExtra("zname", "nation");
				intent.putExtra("zone", "全国");
				intent.putExtra("bossname", "塔罗克");
				intent.putExtra("bossId", "2144");
				startActivity(intent);
			}
		});
		RelativeLayout treatLayout = (RelativeLayout)findViewById(R.id.treat);
		treatLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EventTracker.trackEvent("史诗钥石治疗周榜");
				Intent intent=new Intent(getActivity(),TreatActivity.class);
				// Uses the same extra set as the first entry; change both together so the two
				// screens start from the same defaults.
				intent.putExtra("dungeon_name", "阿塔达萨");
				intent.putExtra("dungeon_id", "244");
				intent.putExtra("level", "");
				intent.putExtra("roleclass", 0);
				intent.putExtra("zone", "全国");
				intent.putExtra("zone_city", "nation");
				startActivity(intent);
			}
		});
		
		RelativeLayout teamTreatlayout = (RelativeLayout)findViewById(R.id.team_treat);
		teamTreatlayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EventTracker.trackEvent("团队副本治疗周榜");
				Intent intent=new Intent(getActivity(),TeamTreatActivity.class);
				// Mirrors the team damage extras; keep the two in step.
				intent.putExtra("mapId", "1861");
				intent.putExtra("mapname", "奥迪尔");
				intent.putExtra("diff", 14);
				intent.putExtra("type", 1);
				intent.putExtra("zname", "nation");
				intent.putExtra("zone", "全国");
				intent.putExtra("bossname", "塔罗克");
				intent.putExtra("bossId", "2144");
				startActivity(intent);
			}
		});
	}
	
}
