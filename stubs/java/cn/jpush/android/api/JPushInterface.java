// Stand-in for JPush's JPushInterface (cn.jpush.android.api; a push service, plain stand-in). No push service is
// reached, so the device never gets a registration id, as with the SDK before it has registered.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static String getRegistrationID(Context context) {
        return "";
    }
}
