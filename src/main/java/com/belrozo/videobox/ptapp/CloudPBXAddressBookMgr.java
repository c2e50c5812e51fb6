/*
 * Wraps a native PBX address-book handle. While that handle is zero, every public method returns
 * null or false, or does nothing; otherwise each one forwards to a native call. Lookups by number
 * or by ID come back as serialized AllPBXBuddyInfo bytes, which are parsed and reduced to one
 * PBXAddrBookItem built from the first entry, and getDisplayName builds on the number lookup.
 * Events are routed by registering the native handle of a CloudPBXAddressBookMgrUI, so that object
 * has to be initialized before registerCallback does anything useful.
 */
package com.belrozo.videobox.ptapp;

import com.google.protobuf.InvalidProtocolBufferException;
import com.belrozo.videobox.view.PBXAddrBookItem;

import us.zoom.androidlib.util.StringUtil;

public class CloudPBXAddressBookMgr {

    private final static String TAG = CloudPBXAddressBookMgr.class.getSimpleName();

    /**
     * Zero means there is no native manager, and every method checks it before making a native
     * call.
     */
    private long mNativeHandle = 0;

    public CloudPBXAddressBookMgr(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    private native void unregisterCallbackImpl(long nativeHandle, long mgrCallbackHandle);

    private native void registerCallbackImpl(long nativeHandle, long mgrCallbackHandle);

    private native byte[] searchBuddyInfoImpl(long nativeHandle, String key);

    private native byte[] getAllPBXAddressBookImpl(long nativeHandle);

    private native boolean matchPhoneNumberImpl(long nativeHandle, String num1, String num2);

    private native byte[] getPBXBuddyInfoByNumberImpl(long nativeHandle, String number, boolean isExact);

    private native byte[] getPBXBuddyInfoByIDImpl(long nativeHandle, String buddyID);

    static public CloudPBXAddressBookMgr getInstance() {
        return PTApp.getInstance().getCloudPBXAddressBookMgr();
    }

    /**
     * Hands the UI object's native handle, not the Java object, to the native side; a null UI is
     * ignored.
     */
    public void registerCallback(CloudPBXAddressBookMgrUI pbxcallbackUI) {
        if (mNativeHandle == 0 || pbxcallbackUI == null)
            return;
        registerCallbackImpl(mNativeHandle, pbxcallbackUI.getmNativeHandle());
    }

    public void unregisterCallback(CloudPBXAddressBookMgrUI pbxCallbackUI) {
        if (mNativeHandle == 0 || pbxCallbackUI == null)
            return;
        unregisterCallbackImpl(mNativeHandle, pbxCallbackUI.getmNativeHandle());
    }

    /**
     * Returns the raw serialized bytes without parsing them, so the caller has to decode the
     * result.
     */
    public byte[] searchBuddyInfo(String keyString) {
        if (mNativeHandle == 0)
            return null;
        return searchBuddyInfoImpl(mNativeHandle, keyString);
    }


    /**
     * Resolves the number through the exact-match lookup and then trims the name. An empty or null
     * number, no match, or a null display name all give "", so callers never receive null.
     */
    public String getDisplayName(String number) {
        if (StringUtil.isEmptyOrNull(number))
            return "";

        PBXAddrBookItem specificItem = getPBXBuddyInfoByNumber(number);
        if (specificItem != null) {
            return specificItem.getDisplayName() != null ? specificItem.getDisplayName().trim() : "";
        }
        return "";
    }


    public byte[] getAllPBXAddressBook() {
        if (mNativeHandle == 0)
            return null;
        return getAllPBXAddressBookImpl(mNativeHandle);
    }

    public boolean matchPhoneNumber(String number1, String number2) {
        if (mNativeHandle == 0)
            return false;
        return matchPhoneNumberImpl(mNativeHandle, number1, number2);
    }

    public PBXAddrBookItem getPBXBuddyInfoByNumber(String number) {
        if (mNativeHandle == 0)
            return null;

        // The true argument asks the native side for an exact match on the number rather than a
        // loose one.
        byte[] buddyInfo = getPBXBuddyInfoByNumberImpl(mNativeHandle, number, true);
        if (buddyInfo == null)
            return null;
        try {
            PTAppProtos.AllPBXBuddyInfo allBuddyList = PTAppProtos.AllPBXBuddyInfo.parseFrom(buddyInfo);
            // Only index 0 of each list is used; for example, a result holding three phone numbers
            // yields an item built from the first buddy ID, first name, last name and number,
            // while an empty result falls through to null.
            if (allBuddyList.getPhoneNumberCount() > 0) {
                return new PBXAddrBookItem(allBuddyList.getBuddyId(0), allBuddyList.getFirstName(0),
                        allBuddyList.getLastName(0), allBuddyList.getPhoneNumber(0), false);
            }
        } catch (InvalidProtocolBufferException e) {
            return null;
        }
        return null;
    }

    /**
     * Uses the same parsing and first-entry rule as getPBXBuddyInfoByNumber, but the lookup is
     * keyed by buddy ID.
     */
    public PBXAddrBookItem getPBXBuddyInfoByID(String id) {
        if (mNativeHandle == 0)
            return null;

        byte[] buddyInfo = getPBXBuddyInfoByIDImpl(mNativeHandle, id);
        if (buddyInfo == null)
            return null;
        try {
            PTAppProtos.AllPBXBuddyInfo allBuddyList = PTAppProtos.AllPBXBuddyInfo.parseFrom(buddyInfo);
            if (allBuddyList.getPhoneNumberCount() > 0) {
                return new PBXAddrBookItem(allBuddyList.getBuddyId(0), allBuddyList.getFirstName(0),
                        allBuddyList.getLastName(0), allBuddyList.getPhoneNumber(0), false);
            }
        } catch (InvalidProtocolBufferException e) {
            return null;
        }
        return null;
    }


}
