/*
 * Wraps location lookup in a process-wide singleton and hands callers a one-shot result. The
 * constructor fills a single LocationClientOption that every request reuses; getLocation passes it
 * to LBSUtils, converts the first BDLocation delivered into a NeLocation for the caller's
 * NeLocationListener, then unregisters its own listener through stop. Both request methods
 * synchronize on the shared instance.
 */
package ne.sh.utils.lbs;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClientOption;

import ne.sh.utils.commom.util.LBSUtils;
import ne.sh.utils.lbs.bean.NeLocation;

public class NeLbsUtils {

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference to a
     * half-built instance.
     */
    private volatile static NeLbsUtils mLBSUtils;

    /**
     * Built once in the constructor and shared by every getLocation call, so changing it affects
     * all later requests.
     */
    private LocationClientOption option = new LocationClientOption();

    private NeLbsUtils() {
        option.setIsNeedAddress(true);
        /**
         * 设置定位模式
         *
         * Battery_Saving，低功耗模式。
         * Device_Sensors，仅设备(Gps)模式。
         * Hight_Accuracy，高精度模式。
         */
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        /**
         * 设置返回经纬度坐标类型
         *
         * gcj02:国测局经纬度坐标系
         * bd09:百度墨卡托坐标系
         * bd09ll；百度经纬度坐标系
         */
        option.setCoorType("bd09ll");
        /**
         * 设置定位超时时间
         */
        option.setTimeOut(500);
    }

    public static NeLbsUtils getInstance() {
        // The unsynchronized first check keeps later calls lock-free; the second check inside the
        // lock stops two threads from both creating an instance.
        if (mLBSUtils == null) {
            synchronized (NeLbsUtils.class) {
                if (mLBSUtils == null)
                    mLBSUtils = new NeLbsUtils();
            }
        }
        return mLBSUtils;
    }

    /**
     * One-shot request: the listener fires at most once per delivered location, because the
     * callback removes itself after the first result.
     */
    public synchronized void getLocation(final Context context, final NeLocationListener listener){
        LBSUtils.getInstance(context, option).start(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // Conversion and delivery are skipped when either the fix or the caller's listener
                // is null, but the stop below still runs.
                if(bdLocation != null && listener != null){
                    NeLocation location = new NeLocation();
                    location.setCity(bdLocation.getCity());
                    // The readable address joins city, district, street and street number with no
                    // separators.
                    location.setAddrStr(bdLocation.getCity()
                            + bdLocation.getDistrict()
                            + bdLocation.getStreet()
                            + bdLocation.getStreetNumber());
                    location.setDistrict(bdLocation.getDistrict());
                    location.setLatitude(bdLocation.getLatitude());
                    location.setLongitude(bdLocation.getLongitude());
                    location.setNation(bdLocation.getCountry());
                    location.setProvince(bdLocation.getProvince());
                    listener.onReceiveNeLocation(location);
                }
                // Passes this anonymous listener, the same object given to start, so it can be
                // removed again.
                NeLbsUtils.this.stop(context, this);
            }
        });
    }

    public synchronized void stop(final Context context, BDLocationListener listener){
        LBSUtils.getInstance(context).stop(listener);
    }

}
