package com.telvetix.sdk.lib.common.database;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.telvetix.sdk.TestGame;
import com.telvetix.sdk.lib.common.model.AccountType;
import com.telvetix.sdk.lib.common.model.UserBaseInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountTypeDaoTest {

    private final AccountTypeDao dao = AccountTypeDao.getInstance();

    @Before
    public void createTables() throws Exception {
        // 与 ServiceControler.goToCreateDatabase 相同的建表调用
        TestGame.createAccountTable(Robolectric.buildActivity(Activity.class).setup().get());
    }

    private static UserBaseInfo user(String platAccount, String mobile) {
        UserBaseInfo info = new UserBaseInfo();
        info.setPlatAccount(platAccount);
        info.setMobile(mobile);
        info.setUid("uid_" + platAccount);
        return info;
    }

    @Test
    public void savingAnAccountAgainKeepsOneRowWithTheNewTokenNewestFirst() {
        dao.saveAccountType(user("gc1001", null), "token-a", 1000L);
        dao.saveAccountType(user("gc1002", null), "token-b", 2000L);
        dao.saveAccountType(user("gc1001", null), "token-c", 3000L);

        List<AccountType> list = dao.getAccountTypes();
        assertEquals(2, list.size());
        assertEquals("gc1001", list.get(0).getAccount());
        assertEquals("token-c", list.get(0).getToken());
        assertEquals(3000L, list.get(0).getTime());
        assertEquals("gc1002", list.get(1).getAccount());
    }

    @Test
    public void bindAndUnbindMobileUpdateTheRowAndDeleteRemovesIt() {
        dao.saveAccountType(user("gc1001", null), "token-a", 1000L);
        dao.saveAccountType(user("gc1002", null), "token-b", 2000L);

        // web_bindMobile
        dao.updataAccount("gc1001", "13800000000", 3000L);
        AccountType bound = dao.getAccountTypes().get(0);
        assertEquals("gc1001", bound.getAccount());
        assertEquals("13800000000", bound.getShowAccount());
        assertEquals(AccountType.TYPE_MOBILE, bound.getType());

        // web_unbindMobile
        dao.updataAccount("gc1001", "", 4000L);
        assertEquals("gc1001", dao.getAccountTypes().get(0).getShowAccount());

        dao.deleteAccount("gc1001");
        List<AccountType> list = dao.getAccountTypes();
        assertEquals(1, list.size());
        assertEquals("gc1002", list.get(0).getAccount());
    }
}
