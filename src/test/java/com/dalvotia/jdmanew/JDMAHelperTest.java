/*
 * One test checks that JDMAHelper.sendPagePv reports a page view only while an account is signed
 * in. It reads JDMAHelper.getCurSeq before sending. With no account the sequence must stay the
 * same, and after LoginUtils.saveIdentity the same page view must raise it by exactly one.
 */
package com.dalvotia.jdmanew;

import static org.junit.Assert.assertEquals;

import com.dalvotia.commonmodule.enums.AccountType;
import com.dalvotia.commonmodule.model.login.Account;
import com.dalvotia.commonmodule.service.login.LoginUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Page views of the old stack, as the application starts the analytics: only a signed-in user's are reported. */
@RunWith(RobolectricTestRunner.class)
public class JDMAHelperTest {

    @Test
    public void pageViewsAreReportedOnlyWhenSignedIn() {
        // The account is cleared first, so that a sign-in left by another test does not let the
        // first page view through.
        LoginUtils.clearAccount();
        int before = JDMAHelper.getCurSeq();
        JDMAPV pv = new JDMAPV();
        pv.curPage = "HomeActivity";
        JDMAHelper.sendPagePv(pv, null);
        assertEquals(before, JDMAHelper.getCurSeq());

        // A saved identity is enough for the next page view to be reported, which the sequence
        // rising by one shows.
        LoginUtils.saveIdentity(Account.createAccount(7, "skey", "token", "user", 0, AccountType.Yixun));
        JDMAHelper.sendPagePv(pv, null);
        assertEquals(before + 1, JDMAHelper.getCurSeq());
    }
}
