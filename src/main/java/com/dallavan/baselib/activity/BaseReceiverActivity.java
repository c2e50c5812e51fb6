/*
 * Keeps each subclass registered on the default EventBus from onCreate to onDestroy. Subclasses
 * override onEventBus(Event) to handle events on the main thread.
 */
package com.dallavan.baselib.activity;

import android.os.Bundle;

import com.dallavan.baselib.event.Event;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 接收EventBus事件的Activity基类
 * 从创建到销毁都注册在EventBus上，子类的@Subscribe方法无需自己注册；重写onEventBus即可收到每个Event。
 */
public abstract class BaseReceiverActivity extends RxAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check skips a second registration, which EventBus rejects with an exception; the
        // empty @Subscribe method gives every subclass the subscriber method that registration
        // needs.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 接收事件，默认不处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Event event) {
    }

    @Override
    public void onDestroy() {
        // Unregistering lets the bus drop its reference to the destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
