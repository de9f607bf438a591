/*
 * Shows a menu screen with a back button and four tappable rows. Each row logs a tracking event
 * and opens SearchActivity with a "type" extra holding a Chinese category label: equipment, pet,
 * mount or toy. The four rows differ only in the event name and that label, so a new category
 * means one more row in the layout and one more listener copied from these.
 */
package com.netease.meetingstoneapp.database;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.search.SearchActivity;

import ne.sh.utils.commom.base.NeActivity;
import ne.sh.utils.commom.misc.EventTracker;

public class DataBaseActivity extends NeActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.data_base);

        // The back image finishes this activity, which returns to whatever screen started it.
        final ImageView buck = (ImageView) this.findViewById(R.id.back);
        buck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RelativeLayout big_sercet_damage = (RelativeLayout) this.findViewById(R.id.big_sercet_damage);
        big_sercet_damage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tracked event name and the "type" extra are separate strings, so changing a
                // category means editing both.
                EventTracker.trackEvent("装备查询");
                Intent intent= new Intent(getActivity(),SearchActivity.class);
                // The row with id big_sercet_damage asks for equipment ("装备"). The view id has no
                // link to the search category; only this extra decides it.
                intent.putExtra("type", "装备");
                startActivity(intent);
            }
        });
        RelativeLayout team_damage = (RelativeLayout) this.findViewById(R.id.team_damage);
        team_damage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("宠物查询");
                Intent intent= new Intent(getActivity(),SearchActivity.class);
                // The team_damage row asks for pets ("宠物").
                intent.putExtra("type", "宠物");
                startActivity(intent);
            }
        });
        RelativeLayout treat = (RelativeLayout) this.findViewById(R.id.treat);
        treat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("坐骑查询");
                Intent intent= new Intent(getActivity(),SearchActivity.class);
                // The treat row asks for mounts ("坐骑").
                intent.putExtra("type", "坐骑");
                startActivity(intent);
            }
        });
        RelativeLayout team_treat = (RelativeLayout) this.findViewById(R.id.team_treat);
        team_treat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("玩具查询");
                Intent intent= new Intent(getActivity(),SearchActivity.class);
                // The team_treat row asks for toys ("玩具").
                intent.putExtra("type", "玩具");
                startActivity(intent);
            }
        });
    }

}
