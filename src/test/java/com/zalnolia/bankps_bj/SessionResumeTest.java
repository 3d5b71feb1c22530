package com.zalnolia.bankps_bj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import bankserver.BankServer;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J1, a second start: the session the first start saved (cer_, rns2) is resumed in one request. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class SessionResumeTest {

    @Test
    public void aSecondStartResumesTheSavedSessionAndLogsInOnItsKeys() throws Exception {
        BankServer server = AppDriver.startServer();
        try {
            AppDriver driver = new AppDriver();
            driver.startApp();
            byte[] firstKey = BaseView.appState.session.serverMacKey;

            driver.startApp();

            assertTrue(AppDriver.describe(driver.current), driver.current instanceof LPLoginView);
            assertEquals(1, server.requestCount("user/handshake"));
            assertEquals(1, server.requestCount("user/hello"));
            assertEquals(1, server.requestCount("user/exchange"));
            assertFalse(Arrays.equals(firstKey, BaseView.appState.session.serverMacKey));
            driver.logIn("zhangsan", "123456");
            driver.tapMenu("账户查询");
            assertTrue(AppDriver.describe(driver.current), AppDriver.describe(driver.current).contains("6222****1001"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aResumeTheRestartedServerDoesNotKnowFallsBackToTheFullHandshake() throws Exception {
        BankServer first = AppDriver.startServer();
        new AppDriver().startApp();
        first.stop();
        BankServer server = AppDriver.startServer();
        try {
            AppDriver driver = new AppDriver();
            driver.startApp();

            assertTrue(AppDriver.describe(driver.current), driver.current instanceof LPLoginView);
            assertEquals(1, server.requestCount("user/handshake"));
            assertEquals(1, server.requestCount("user/hello"));
            assertEquals(1, server.requestCount("user/exchange"));
            driver.logIn("zhangsan", "123456");
        } finally {
            server.stop();
        }
    }
}
