/*
 * Role data that the game reports to the SDK: server id and name, and role id, name and level, all
 * as strings. They are set once in the constructor and have no setters. ExampleGameActivity passes
 * this to reportGameRole and reuses the same ids for pay.
 */
package com.daldara.game.sdk.data.bean;

/**
 * 游戏角色信息
 */
public class GameRoleInfo {

    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;

    public GameRoleInfo(String serverId, String serverName, String roleId, String roleName, String roleLevel) {
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }
}
