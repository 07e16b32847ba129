/*
 * Holds one alias and URL pair as a serialisable value with plain getters and setters; nothing
 * checks the URL's form or ties it to the alias.
 */
package com.telvetix.sdk.lib.common.model;

import java.io.Serializable;

/**
 * 域名地址
 */
public class DomainInfo implements Serializable {

    /**
     * 域名类型
     */
    private String domainAlias;
    /**
     * 域名链接
     */
    private String domainUrl;

    public String getDomainAlias() {
        return domainAlias;
    }

    public void setDomainAlias(String domainAlias) {
        this.domainAlias = domainAlias;
    }

    public String getDomainUrl() {
        return domainUrl;
    }

    public void setDomainUrl(String domainUrl) {
        this.domainUrl = domainUrl;
    }
}
