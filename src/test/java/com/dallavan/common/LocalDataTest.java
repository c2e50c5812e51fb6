/*
 * Writes a login user, the login flag, a token in SPUtil and the remind flag. It reads back the
 * user and the self family entry that LocalData derives from it. It then checks that
 * clearLocalData resets all four values.
 */
package com.dallavan.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dallavan.baselib.util.ContextUtil;
import com.dallavan.baselib.util.SPUtil;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.model.LoginUserVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {

    @Before
    public void setUp() {
        // Each test has a new Application, so ContextUtil gets it before LocalData or SPUtil are
        // used.
        ContextUtil.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void loginUserIsKeptUntilLocalDataIsCleared() {
        LoginUserVo user = new LoginUserVo();
        user.id = 7;
        user.realname = "张三";
        user.hospitalCode = "H001";
        // With the period "1", both the stored user and its self entry report certificated.
        user.certificationValidityPeriod = "1";
        user.token = "tk";
        LocalData.setLogin(true);
        LocalData.setLoginUser(user);
        SPUtil.getInstance().put("token", user.token);
        LocalData.setRemindMsg(false);

        assertTrue(LocalData.isLogin());
        LoginUserVo stored = LocalData.getLoginUser();
        assertEquals("H001", stored.getHospitalCode());
        assertTrue(stored.isCertificated());
        assertEquals("张三", stored.getName());
        // The self entry takes its uid from the user's id 7, with relation "0".
        FamilyVo self = LocalData.getSelfFamilyVo();
        assertEquals(7, self.uid);
        assertEquals("0", self.relation);
        assertTrue(self.hasCertificated());

        LocalData.clearLocalData();
        assertFalse(LocalData.isLogin());
        assertNull(LocalData.getLoginUser());
        assertEquals("", SPUtil.getInstance().getString("token"));
        // After clearing, the remind flag reads true again, though it was set to false.
        assertTrue(LocalData.isRemindMsg());
    }
}
