/* Stand-in for TapTap's login SDK, which no registry serves (see TapLoginHelper). */
package com.taptap.sdk;

/** The authorization that a TapTap login gives. */
public class AccessToken {
    public String kid;
    public String access_token;
    public String mac_key;
    public String mac_algorithm;
}
