/* Stand-in for TapTap's anti-addiction SDK, which no registry serves (see AntiAddictionUIKit). */
package com.tapsdk.antiaddictionui;

import java.util.Map;

/** What the kit tells the game: a type code and its details. */
public interface AntiAddictionUICallback {
    void onCallback(int type, Map<String, Object> extras);
}
