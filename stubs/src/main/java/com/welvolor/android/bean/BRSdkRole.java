package com.welvolor.android.bean;

import lombok.Getter;

/** Stand-in of the BR platform's role, filled by the host. */
@Getter
public class BRSdkRole {
    public String serverId, serverName, roleId, roleName, roleLevel, vipLevel, balance, reincarnation, rolePower;
}
