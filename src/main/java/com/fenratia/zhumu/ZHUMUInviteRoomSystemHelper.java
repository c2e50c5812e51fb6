package com.fenratia.zhumu;

public interface ZHUMUInviteRoomSystemHelper {
}
