package com.galbevo.auth;

import static com.galbevo.auth.AuthHost.text;
import static com.galbevo.auth.AuthHost.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.auth.ui.settlement.SettlementCardActivity;
import com.galbevo.auth.ui.unfreeze.OtherUnfreezeAccountActivity;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.common.merchant.MerchantRepository;
import standin.StandInServer;

/** Settlement card screen (route /auth/settlementCard) and the other ways to unfreeze. */
@RunWith(RobolectricTestRunner.class)
public class SettlementAndUnfreezeTest {
    private StandInServer server;

    @After
    public void settle() {
        AuthHost.settle();
    }

    @Before
    public void host() {
        server = AuthHost.server();
        AuthHost.login(server, AuthHost.CERTIFIED);
        MerchantRepository.getInstance().clearMerchantInfo();
    }

    @Test
    public void settlementCardShowsTheBankAndLastFourDigits() {
        Activity screen = AuthHost.start(SettlementCardActivity.class, null);
        waitFor(() -> !text(screen.getWindow().getDecorView(), R.id.tvBankCardNo).isEmpty());
        assertEquals("示例银行", text(screen.getWindow().getDecorView(), R.id.tvBankName));
        assertEquals("0001", text(screen.getWindow().getDecorView(), R.id.tvBankCardNo));
    }

    @Test
    public void otherUnfreezeWaysComeFromTheServer() {
        Activity screen = AuthHost.start(OtherUnfreezeAccountActivity.class, null);
        waitFor(() -> !text(screen.getWindow().getDecorView(), R.id.tvContent).isEmpty());
        assertEquals("其他解冻方式", text(screen.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals(true, server.calls().contains("freeze/qoFreezeQuestion"));
    }
}
