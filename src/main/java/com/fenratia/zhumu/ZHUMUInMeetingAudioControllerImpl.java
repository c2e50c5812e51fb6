/*
 * Implements ZHUMUInMeetingAudioController and adds no members.
 */
package com.fenratia.zhumu;

public class ZHUMUInMeetingAudioControllerImpl implements ZHUMUInMeetingAudioController {
}
