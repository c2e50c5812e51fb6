// Stand-in for the Baidu location SDK's BDAbstractLocationListener (com.baidu.location; a device service, plain stand-in).
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
