/*
 * Shows a single button that closes the screen and reports a result to the caller, chosen by the
 * boolean state extra of the launching intent.
 */
package com.netease.meetingstoneapp.temp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.acivity.WowActivity;

public class ChangeNGAStateActivity extends WowActivity{

   private Button piChangeButton;

   private final int resultEnabled=0;
   private final int resultDisabled=1;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_change_ngastate);
       // Must follow setContentView, because initViews looks up the button in this layout.
       initViews();
   }

    /*初始化控件*/
   public void initViews() {

        piChangeButton=(Button)findViewById(R.id.bt_pi_change);

        piChangeButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {

               Intent piIntent = getIntent();
               // A missing state extra counts as false.
               boolean isPiModel = piIntent.getBooleanExtra("state",false);
               // False gives result code 1 with an account extra added to the returned intent;
               // true gives code 0 and returns the intent unchanged.
               if (isPiModel == false)
               {
                   setResult(1, piIntent);
                   //模拟帐号信息
                   piIntent.putExtra("account", "ID1000001");
                   finish();
               } else {
                   setResult(0, piIntent);
                   finish();
               }

           }
       });
   }
}
