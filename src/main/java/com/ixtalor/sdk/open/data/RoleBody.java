/*
 * Role data sent by setUserPlayerCharacters; each field's name becomes a form parameter name.
 */
package com.ixtalor.sdk.open.data;

import lombok.Setter;

@Setter
public class RoleBody {

    private String serverId, serverName, roleId, roleName, roleLevel, roleVipLevel, roleGold, roleDiamond,
            roleProfession, reincarnationLevel, combat, extend;
}
