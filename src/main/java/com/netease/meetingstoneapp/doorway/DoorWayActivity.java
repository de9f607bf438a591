/*
 * Shows a menu screen with a back button and two rows that open outside forums. The first row logs
 * an event and opens NgaActivity with no extras. The second row logs an event and opens
 * NgaBbsActivity, passing a title and a fixed forum address as extras. No state is kept between
 * taps; each tap builds a new Intent.
 */
package com.netease.meetingstoneapp.doorway;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.nga.NgaActivity;
import com.netease.meetingstoneapp.nga.NgaBbsActivity;

import ne.sh.utils.commom.base.NeActivity;
import ne.sh.utils.commom.misc.EventTracker;

public class DoorWayActivity extends NeActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doorway_layout);

        // The back image finishes this activity, which returns to the screen that launched it.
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
                EventTracker.trackEvent("传送门-NGA");
                // NgaActivity receives no extras, so whatever it shows does not depend on this
                // screen.
                Intent intent =new  Intent(getActivity(),NgaActivity.class);
                startActivity(intent);
            }
        });
        RelativeLayout team_damage = (RelativeLayout) this.findViewById(R.id.team_damage);
        team_damage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("传送门-官方论坛");
                Intent intent =new  Intent(getActivity(),NgaBbsActivity.class);
                // NgaBbsActivity receives its page title ("官方论坛") and the address to load as the
                // "title" and "url" extras, so this row can be pointed at another forum by
                // changing these two strings.
                intent.putExtra("title", "官方论坛");
                intent.putExtra("url", "http://bbs.wow.blizzard.cn/forum.php");
                startActivity(intent);
            }
        });
    }

}
