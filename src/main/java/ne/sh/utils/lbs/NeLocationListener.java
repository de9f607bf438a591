/*
 * Callback that receives a location already converted to NeLocation.
 */
package ne.sh.utils.lbs;

import ne.sh.utils.lbs.bean.NeLocation;

public interface NeLocationListener {
    void onReceiveNeLocation(NeLocation neLocation);
}
