/*
 * Carries an OAID value and an init status as two independent strings; nothing is checked or
 * defaulted, so both read null until set.
 */
package com.telvetix.sdk.lib.common.model;

public class OaidBean {

    private String mOaid;

    private String initStatus;

    public String getOaid() {
        return mOaid;
    }

    public void setOaid(String oaid) {
        mOaid = oaid;
    }

    public String getInitStatus() {
        return initStatus;
    }

    public void setInitStatus(String initStatus) {
        this.initStatus = initStatus;
    }
}
