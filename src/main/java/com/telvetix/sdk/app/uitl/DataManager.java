/*
 * Queues register and login events until init has set up the two tracking libraries, then replays
 * the queue through them. Before init, register stores accountId-to-openId pairs and login stores
 * account ids. After init, both forward straight to TrackingUtil and TouTiaoUtil. setHasInit can
 * set the flag either way, and it also drops anything still queued.
 */
package com.telvetix.sdk.app.uitl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataManager {
    private boolean hasInit;
    private static DataManager instance;
    /**
     * Kept in arrival order; duplicate ids are kept and each is replayed once.
     */
    private List<String> loginOpenIds = new ArrayList<>();
    /**
     * Keyed by account id, so a second register for the same account keeps only the latest openId.
     * Replay follows HashMap order, not arrival order.
     */
    private Map<String, String> registerOpenIds = new HashMap<>();

    public static DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    public void init() {
        if (hasInit) {
            return;
        }
        TrackingUtil.getInstance().initWithKeyAndChannelId();
        TouTiaoUtil.getInstance().init();
        // Set before the replay so that register and login forward directly instead of adding back
        // into the collections being iterated. Registers are replayed before logins.
        hasInit = true;

        if (registerOpenIds.size() > 0) {
            Set<String> accountIds = registerOpenIds.keySet();
            for (String accountId : accountIds) {
                register(accountId, registerOpenIds.get(accountId));
            }
        }
        if (loginOpenIds.size() > 0) {
            for (String accountId : loginOpenIds) {
                login(accountId);
            }
        }
    }

    public void setHasInit(boolean hasInit) {
        this.hasInit = hasInit;
        loginOpenIds.clear();
        registerOpenIds.clear();
    }

    public void register(String accountId, String openId) {
        if (hasInit) {
            TrackingUtil.getInstance().setRegisterWithAccountID(accountId);
            TouTiaoUtil.getInstance().onEventRegister(openId);
        } else {
            registerOpenIds.put(accountId, openId);
        }
    }

    public void login(String accountId) {
        if (hasInit) {
            TouTiaoUtil.getInstance().onEventLogin(accountId);
            TrackingUtil.getInstance().setLoginSuccessBusiness(accountId);
        } else {
            loginOpenIds.add(accountId);
        }
    }
}
