/*
 * Keeps one process-wide object that owns a native callback handle and a list of Java listeners,
 * and fans each address-book event out to all of those listeners. getInstance creates the object
 * lazily and retries native initialization on every call until it yields a non-zero handle, which
 * CloudPBXAddressBookMgr.registerCallback then passes to the native manager. Each protected
 * indicate method wraps its dispatch loop, so a throwing listener is reported to the default
 * uncaught-exception handler instead of propagating to whoever raised the event.
 * SimpleCloudPBXAddressBookMgrUIListener lets a subscriber override only the events it cares
 * about.
 */
package com.belrozo.videobox.ptapp;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;

public class CloudPBXAddressBookMgrUI {

    private final static String TAG = CloudPBXAddressBookMgrUI.class.getSimpleName();

    private ListenerList mListenerList = new ListenerList();
    /**
     * Stays zero until nativeInit succeeds, and getInstance treats a non-zero value as the
     * initialized flag.
     */
    private long mNativeHandle = 0;

    private static CloudPBXAddressBookMgrUI instance = null;

    /**
     * Private, so instances only come from getInstance; if init fails here, the handle stays zero
     * and getInstance retries it later.
     */
    private CloudPBXAddressBookMgrUI() {
        init();
    }


    public static interface ICloudPBXAddressBookMgrUIListener extends IListener {

        void indicateAddBuddyResult(String reqID, String buddyId, int result);

        void indicateWebSearchBuddyResult(String reqID, byte[] buddyList, int result);

        void indicateUpdateBuddyResult(String reqID, String buddyID, int result);

        void indicateDeleteUpdateBuddyResult(String reqID, String buddyID, int result);

        void indicateAddressBookReady();
    }

    /**
     * Gives every callback an empty body, so subclasses implement just the events they handle and
     * ignore the rest.
     */
    public static abstract class SimpleCloudPBXAddressBookMgrUIListener implements ICloudPBXAddressBookMgrUIListener {

        @Override
        public void indicateAddBuddyResult(String reqID, String buddyId, int result) {
        }

        @Override
        public void indicateWebSearchBuddyResult(String reqID, byte[] buddyList, int result) {
        }

        @Override
        public void indicateUpdateBuddyResult(String reqID, String buddyID, int result) {
        }

        @Override
        public void indicateDeleteUpdateBuddyResult(String reqID, String buddyID, int result) {
        }

        @Override
        public void indicateAddressBookReady() {
        }
    }

    /**
     * Removes any earlier registration of this same instance, compared by identity, before adding
     * it, so a listener added twice still receives each event once. A null listener is ignored.
     */
    public void addListener(ICloudPBXAddressBookMgrUIListener pbxAddrBookUIListener) {
        if(pbxAddrBookUIListener == null) {
            return;
        }

        IListener[] listeners = mListenerList.getAll();
        for (int i = 0; i < listeners.length; ++i) {
            if (listeners[i] == pbxAddrBookUIListener) {
                removeListener((ICloudPBXAddressBookMgrUIListener) listeners[i]);
            }
        }
        mListenerList.add(pbxAddrBookUIListener);
    }

    public void removeListener(ICloudPBXAddressBookMgrUIListener pbxAddrBookUIListener) {
        mListenerList.remove(pbxAddrBookUIListener);
    }

    /**
     * Synchronized so that concurrent first calls share a single instance; while the handle is
     * still zero, each call tries init again.
     */
    public static synchronized CloudPBXAddressBookMgrUI getInstance() {
        if (instance == null) {
            instance = new CloudPBXAddressBookMgrUI();
        }
        if (!instance.initialized()) {
            instance.init();
        }
        return instance;
    }

    private boolean initialized() {
        return mNativeHandle != 0;
    }

    /**
     * Any Throwable from the native call, such as an UnsatisfiedLinkError when the method is not
     * linked, is swallowed and leaves the handle at zero.
     */
    private void init() {
        try {
            mNativeHandle = nativeInit();
        } catch (Throwable e) {
        }
    }


    /**
     * Read by CloudPBXAddressBookMgr when it registers or unregisters callbacks; it returns zero
     * while initialization has not succeeded.
     */
    public long getmNativeHandle() {
        return mNativeHandle;
    }

    private native long nativeInit();

    private native void nativeUninit(long nativeHandle);


    protected void indicateAddBuddyResult(String reqID, String buddyId, int result) {
        try{
            indicateAddBuddyResultImpl(reqID, buddyId, result);
        }
        catch (Throwable e) {
            // A listener that throws ends the loop, so listeners after it miss this event; the
            // error goes to the default handler and the method returns normally.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            return;
        }
    }

    private void indicateAddBuddyResultImpl(String reqID, String buddyId, int result) {
        IListener[] listeners = mListenerList.getAll();
        if (listeners != null) {
            for (IListener lTmp : listeners) {
                ICloudPBXAddressBookMgrUIListener l = (ICloudPBXAddressBookMgrUIListener) lTmp;
                l.indicateAddBuddyResult(reqID, buddyId, result);
            }
        }
    }


    protected void indicateUpdateBuddyResult(String reqID, String buddyID, int result) {
        try{
            indicateUpdateBuddyResultImpl(reqID, buddyID, result);
        }
        catch (Throwable e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            return;
        }
    }

    private void indicateUpdateBuddyResultImpl(String reqID, String buddyID, int result) {
        IListener[] listeners = mListenerList.getAll();
        if (listeners != null) {
            for (IListener lTmp : listeners) {
                ICloudPBXAddressBookMgrUIListener l = (ICloudPBXAddressBookMgrUIListener) lTmp;
                l.indicateUpdateBuddyResult(reqID, buddyID, result);
            }
        }
    }


    /**
     * Delete results reach subscribers through the listener method
     * indicateDeleteUpdateBuddyResult, whose name differs from this dispatcher's.
     */
    protected void indicateDeleteBuddyResult(String reqID, String buddyID, int result) {
        try{
            indicateDeleteBuddyResultImpl(reqID, buddyID, result);
        }
        catch (Throwable e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            return;
        }
    }

    private void indicateDeleteBuddyResultImpl(String reqID, String buddyID, int result) {
        IListener[] listeners = mListenerList.getAll();
        if (listeners != null) {
            for (IListener lTmp : listeners) {
                ICloudPBXAddressBookMgrUIListener l = (ICloudPBXAddressBookMgrUIListener) lTmp;
                l.indicateDeleteUpdateBuddyResult(reqID, buddyID, result);
            }
        }
    }

    /**
     * The buddy list is forwarded as raw bytes, so each listener has to parse it itself.
     */
    protected void indicateWebSearchBuddyResult(String reqID, byte[] buddyList, int result) {
        try{
            indicateWebSearchBuddyResultImpl(reqID, buddyList, result);
        }
        catch (Throwable e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            return;
        }
    }

    private void indicateWebSearchBuddyResultImpl(String reqID, byte[] buddyList, int result) {
        IListener[] listeners = mListenerList.getAll();
        if (listeners != null) {
            for (IListener lTmp : listeners) {
                ICloudPBXAddressBookMgrUIListener l = (ICloudPBXAddressBookMgrUIListener) lTmp;
                l.indicateWebSearchBuddyResult(reqID, buddyList, result);
            }
        }
    }

    /**
     * Carries no data, so listeners should treat it only as a signal that the address book can now
     * be queried through CloudPBXAddressBookMgr.
     */
    protected void indicateAddressBookReady() {
        try{
            indicateAddressBookReadyImpl();
        }
        catch (Throwable e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            return;
        }
    }

    private void indicateAddressBookReadyImpl() {
        IListener[] listeners = mListenerList.getAll();
        if (listeners != null) {
            for (IListener lTmp : listeners) {
                ICloudPBXAddressBookMgrUIListener l = (ICloudPBXAddressBookMgrUIListener) lTmp;
                l.indicateAddressBookReady();
            }
        }
    }


}
