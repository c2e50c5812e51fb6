/*
 * Audio controller type with no methods, returned by getInMeetingAudioController.
 */
package com.fenratia.zhumu;

public interface ZHUMUInMeetingAudioController {
}
