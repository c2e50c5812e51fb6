/*
 * Plain payload for EventBus; with the one-argument constructor, data stays null.
 */
package com.dallavan.baselib.event;

/**
 * EventBus 事件：action 区分事件，data 携带数据
 */
public class Event<T> {
    public String action;
    public T data;

    public Event(String action) {
        this.action = action;
    }

    public Event(String action, T data) {
        this.action = action;
        this.data = data;
    }
}
