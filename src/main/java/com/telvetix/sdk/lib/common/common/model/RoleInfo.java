/*
 * Serializable holder for a player's role details, where every field defaults to an empty string
 * rather than null.
 */
package com.telvetix.sdk.lib.common.common.model;

import java.io.Serializable;

public class RoleInfo implements Serializable {

    public String roleId = "";//用户角色唯一ID
    public String roleName = "";//用户角色名
    public String roleServer = "";//服务器信息
    public String roleGrade = "";//用户当前等级
    public String roleCamp = "";//帮派信息
}
