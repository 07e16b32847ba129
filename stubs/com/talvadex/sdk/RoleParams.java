/* Stand-in for the outer SDK (the host that loads this plug-in): only the members the plug-in calls. */
package com.talvadex.sdk;

public class RoleParams {
    private String roleName;
    private String roleServer;
    private String roleCamp;
    private String roleGrade;
    private String roleId;
    private String roleServerId;

    public RoleParams(String roleName, String roleServer, String roleCamp, String roleGrade, String roleId, String roleServerId) {
        this.roleName = roleName;
        this.roleServer = roleServer;
        this.roleCamp = roleCamp;
        this.roleGrade = roleGrade;
        this.roleId = roleId;
        this.roleServerId = roleServerId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleServer() {
        return roleServer;
    }

    public String getRoleCamp() {
        return roleCamp;
    }

    public String getRoleGrade() {
        return roleGrade;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleServerId() {
        return roleServerId;
    }
}
