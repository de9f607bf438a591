/*
 * Configures the push client and registers this device's push id with the app server. init sets up
 * push and the sound and vibration options. connectPush binds at most once per TimeUtil.isEarly
 * window, and only while system-message notifications are enabled. bandToServer does the actual
 * send and stores the outcome under "bandRlt", which getBandStatus reads back.
 */
package com.netease.meetingstoneapp.push;

import android.app.Activity;
import android.content.Context;

import com.netease.meetingstoneapp.personInfo.personalData.PersonalConstantDataHelper;
import com.netease.pushclient.PushManager;

import ne.sh.utils.commom.push.PushInitSetting;
import ne.sh.utils.commom.util.Util_GetDeviceID;
import ne.sh.utils.commom.util.Util_MD5;
import ne.sh.utils.commom.util.Util_Save;
import ne.sh.utils.nim.util.TimeUtil;

import netease.ssapp.frame.personalcenter.common.netsupport.GetSupportInfo;

public class PushClass extends PushInitSetting{

    public void init(Activity activity,boolean isSound,boolean isVibrate){
        initPush(activity);
        setSoundEnable(isSound);
        setVibrateEnable(isVibrate);
    }

    public void connectPush(Context context){
        boolean showSysmsg = PersonalConstantDataHelper.getOnoff_SysMsgNofication();
        if(showSysmsg){
            String baId = PushManager.getDevId();
            // A push id of null, "-1" or empty means the push client has no device id yet, so
            // nothing is sent.
            if (baId != null && !baId.equals("-1") && !baId.equals("")){
                String isBandTime=Util_Save.getDate("bandTime");
                // The stored "bandTime" must be a numeric string of milliseconds; Long.parseLong
                // throws on anything else.
                long result=Long.parseLong(isBandTime);
                // The timestamp is refreshed only after a successful bind, so a failed bind is
                // tried again on the next call that passes this check.
                if (TimeUtil.isEarly(1, result)){
                    PushClass bandToServer=new PushClass();
                    boolean b=bandToServer.bandToServer(context,"1",baId);
                    if (b){
                        Util_Save.saveDate("bandTime",TimeUtil.currentTimeMillis()+"");
                    }
                }
            }
        }
    }

    @Override
    public boolean bandToServer(Context context,String isOn, String baId) {
        // The device token is the MD5 of the device id, run through Util_MD5.encodePassword with a
        // fixed salt. It is sent with the push id and the on/off flag, and any response containing
        // "ok" counts as success.
        String baId2 = PushManager.getDevId();
        String tpi2 = Util_MD5.Md5(Util_GetDeviceID.getDeviceId(context));
        String tpi4=Util_MD5.encodePassword(tpi2,"DEVICE_ID_SALT");
        String rlt= GetSupportInfo.sendToken(tpi4, baId2,isOn);

        if (rlt != null && rlt.contains("ok")) {
            setBandStatus("ok");
            return true;
        } else {
            setBandStatus("error");
            return false;
        }
    }

    public boolean getBandStatus() {
        String status = Util_Save.getDate("bandRlt");
        // The test is whether "ok" ends with the stored status: "ok" gives true and "error" gives
        // false.
        if ("ok".endsWith(status)) {
            return true;
        } else {
            return false;
        }
    }

    public void setBandStatus(String status) {
        Util_Save.saveDate("bandRlt", status);
    }
}
