// Stand-in for the Baidu location SDK: receives the results of LocationClient.
package com.baidu.location;

public interface BDLocationListener {

    /** Called on the main thread with each result. */
    void onReceiveLocation(BDLocation location);
}
