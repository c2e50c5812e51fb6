/*
 * Single constant posted by the cancel and rebook screens after a successful change.
 */
package com.dallavan.checkappointment.event;

/**
 * EventBus事件：预约有变化，对应列表需刷新
 */
public enum GoToAppointmentEvent {
    OUTPATIENT
}
