/*
 * Wraps a location client in a lazily created singleton that holds one shared
 * LocationClientOption, set once in the constructor to high-accuracy mode with address lookup,
 * bd09ll coordinates and a timeout. requestLocation starts a location pass with that option and an
 * anonymous listener. The listener copies the result into an NeLocation, hands it to the caller's
 * LocationCallback, then stops itself through removeLocationListener, so each request yields at
 * most one callback.
 */
package ne.sh.utils.lbs;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClientOption;

import ne.sh.utils.commom.misc.LocationClientManager;
import ne.sh.utils.lbs.bean.NeLocation;

/**
 * 定位工具类
 *
 */
public class LocationHelper {

  /**
   * volatile so that the instance published by the double-checked lock in getInstance is seen
   * fully constructed by other threads.
   */
  private static volatile LocationHelper instance = null;
  private LocationClientOption clientOption;

  private LocationHelper() {
    clientOption = new LocationClientOption();
    clientOption.setIsNeedAddress(true);
    clientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 高精度
    clientOption.setCoorType("bd09ll");
    clientOption.setTimeOut(500);
  }

  public static LocationHelper getInstance() {
    if (instance == null) {
      synchronized (LocationHelper.class) {
        if (instance == null) {
          instance = new LocationHelper();
        }
      }
    }
    return instance;
  }

  /**
   * 地理定位方法，收到一次定位结果后即移除监听
   *
   * @param context
   * @param callback
   */
  public synchronized void requestLocation(final Context context, final LocationCallback callback) {
    LocationClientManager.withOption(context, clientOption).startLocation(new BDLocationListener() {
          @Override
          public void onReceiveLocation(BDLocation location) {
            // A null result or a null callback skips delivery but still falls through to remove
            // the listener.
            if (location != null && callback != null) {
              NeLocation loc = new NeLocation();
              loc.setCountry(location.getCountry());
              loc.setCity(location.getCity());
              // Parts are joined with no separator, e.g. city "A", district "B", street "C" and
              // number "1" give "ABC1".
              loc.setAddrStr(
                  location.getCity() + location.getDistrict() + location.getStreet() + location
                      .getStreetNumber());
              loc.setDistrict(location.getDistrict());
              loc.setLatitude(location.getLatitude());
              loc.setLongitude(location.getLongitude());
              // Nation and country both take the SDK's country value.
              loc.setNation(location.getCountry());
              loc.setProvince(location.getProvince());
              callback.onLocationReceived(loc);
            }
            removeLocationListener(context, this);
          }
        }
    );
  }

  /**
   * 停止地理定位
   *
   * @param context
   * @param listener
   */
  public synchronized void removeLocationListener(final Context context,
      final BDLocationListener listener) {
    LocationClientManager.get(context).stopLocation(listener);
  }
}
