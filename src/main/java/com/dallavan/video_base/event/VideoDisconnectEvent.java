package com.dallavan.video_base.event;

/**
 * 视频会议已断开
 */
public class VideoDisconnectEvent {
}
