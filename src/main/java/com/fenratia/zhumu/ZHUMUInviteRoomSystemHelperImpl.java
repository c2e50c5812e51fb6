package com.fenratia.zhumu;

public class ZHUMUInviteRoomSystemHelperImpl implements ZHUMUInviteRoomSystemHelper {
}
