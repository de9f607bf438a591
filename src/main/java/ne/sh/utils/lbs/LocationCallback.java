/*
 * Callback interface through which a resolved NeLocation is delivered to callers.
 */
package ne.sh.utils.lbs;

import ne.sh.utils.lbs.bean.NeLocation;

public interface LocationCallback {

  public void onLocationReceived(NeLocation loc);
}
