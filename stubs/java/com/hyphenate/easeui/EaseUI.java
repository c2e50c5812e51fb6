// Stand-in for EaseUI's EaseUI (com.hyphenate.easeui; EaseUI is not served): hands out the notifier.
package com.hyphenate.easeui;

public class EaseUI {
    private static final EaseUI INSTANCE = new EaseUI();
    private final EaseNotifier mNotifier = new EaseNotifier();

    public static EaseUI getInstance() {
        return INSTANCE;
    }

    public EaseNotifier getNotifier() {
        return mNotifier;
    }
}
