/*
 * Checks how a licence reply is parsed and how the unlicensed reminder is shown. The helper answer
 * builds a LicenseMsg, marks it OK and runs preParse on the reply text. The first test stores the
 * parsed licence type in the LocalData singleton and reads it back through LicenseUtil. The second
 * test resets the reminder with initLicenseToast, then counts Robolectric's shown toasts. That
 * count runs across the whole test, so the expected totals go 1 and then 2.
 */
package com.altania.wapp.core;

import static com.altania.wapp.core.ServerRetAndJSONReaderTest.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.altania.wapp.R;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.license.LicenseMsg;
import com.altania.wapp.platform.util.LicenseUtil;
import com.altania.wapp.platform.util.LocalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** An expired or refused licence answer leaves the tenant unlicensed, reminded once per login. */
@RunWith(RobolectricTestRunner.class)
public class LicenseRuleTest
{
    @Test
    public void expiredOrRefusedLicenceAnswerDoesNotLicense() throws Exception
    {
        // The reply succeeds, so the code comes out OK, yet the licence type it carries must not
        // read as LICENSED.
        LicenseMsg expired = answer("{success:true, data:{isUseOptionalPackage1:true, licenseType:2}}");
        assertEquals(ServerRet.OK, expired.getRetCode());
        LocalData.getInstance().setLicenseStatus(expired.getLicenseType());
        assertFalse(LicenseUtil.getLicenseStatus() == LicenseUtil.LICENSED);

        // a refused answer carries an error code and no licence type
        LicenseMsg refused = answer("{success:false, data:{code:10}}");
        // Reply code 10 maps to USER_DISABLED, and a type that is never read stays 0.
        assertEquals(ServerRet.USER_DISABLED, refused.getRetCode());
        assertEquals(0, refused.getLicenseType());
    }

    @Test
    public void unlicensedTenantIsRemindedOncePerLogin() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        LocalData.getInstance().setLicenseStatus(0);
        // The reset opens one reminder: of the two adds that follow, only the first shows a toast.
        LicenseUtil.initLicenseToast();
        LicenseUtil.addLicenseToast(context);
        LicenseUtil.addLicenseToast(context);
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast(context.getString(R.string.license_invalid_tip)));

        // A second reset, as at the next login, lets exactly one more toast through, so the
        // running total becomes 2.
        LicenseUtil.initLicenseToast();
        LicenseUtil.addLicenseToast(context);
        assertEquals(2, ShadowToast.shownToastCount());
    }

    private static LicenseMsg answer(String reply) throws Exception
    {
        LicenseMsg msg = new LicenseMsg();
        // The message is marked OK before preParse, like a reply that arrived, so the result
        // depends on the reply body alone.
        msg.setServerRet(ServerRet.OK);
        msg.preParse(json(reply));
        return msg;
    }
}
