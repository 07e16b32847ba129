/*
 * Wraps one RegisterSwitchBean as bizSwitch; the getter returns null until setBizSwitch is called,
 * so callers must check.
 */
package com.telvetix.sdk.lib.common.model;

import java.io.Serializable;

public class SwitchBean implements Serializable {

    private RegisterSwitchBean bizSwitch;

    public RegisterSwitchBean getBizSwitch() {
        return bizSwitch;
    }

    public void setBizSwitch(RegisterSwitchBean bizSwitch) {
        this.bizSwitch = bizSwitch;
    }
}
