/* Stand-in for the outer SDK (the host that loads this plug-in): only the members the plug-in calls. */
package com.talvadex.sdk;

public class PayParams {
    private int amount;
    private String description;
    private String codeNo;
    private String notifyUrl;
    private String extend;
    private String roleId;
    private String roleName;
    private String roleServerName;
    private String roleServerId;

    public PayParams(int amount, String description, String codeNo, String notifyUrl, String extend,
                     String roleId, String roleName, String roleServerName, String roleServerId) {
        this.amount = amount;
        this.description = description;
        this.codeNo = codeNo;
        this.notifyUrl = notifyUrl;
        this.extend = extend;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleServerName = roleServerName;
        this.roleServerId = roleServerId;
    }

    public int getAmount() {
        return amount;
    }

    public String getDescription() {
        return description;
    }

    public String getCodeNo() {
        return codeNo;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getExtend() {
        return extend;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleServerName() {
        return roleServerName;
    }

    public String getRoleServerId() {
        return roleServerId;
    }
}
