/* Stand-in for the Baidu location SDK (com.baidu.location), written from the callers in this tree. */
package com.baidu.location;

/** Receives location fixes. */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
