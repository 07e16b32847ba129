/*
 * Bean for the SDK init reply: a sid string and a list of DomainInfo entries, both null until set.
 */
package com.telvetix.sdk.lib.common.model;

import java.util.List;

/**
 * SDK 初始化返回
 */
public class SdkInitInfo {

    private String sid;
    private List<DomainInfo> domains;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public List<DomainInfo> getDomains() {
        return domains;
    }

    public void setDomains(List<DomainInfo> domains) {
        this.domains = domains;
    }
}
