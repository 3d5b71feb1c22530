package com.zalnolia.bankps_bj;

import bankserver.BankServer;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the bank server stand-in on 127.0.0.1, points the app at it and launches the
 * launcher activity under Robolectric, then prints what each screen shows and writes screenshots
 * to target/screenshots/; then starts the app a second time, which resumes the saved session. No
 * Test suffix, so `mvn test` leaves it out; run it with `mvn -q test -Dtest=RunApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class RunApp {

    @Test
    public void start() throws Exception {
        BankServer server = AppDriver.startServer();
        try {
            File dir = new File("target/screenshots");
            AppDriver driver = new AppDriver();
            driver.launch(LPSplashScreen.class);
            show(driver, dir, "1-splash");
            driver.settle(1500, 60000);
            show(driver, dir, "2-first-page");
            // a second start resumes the session the first one saved (cer_, rns2): one user/handshake
            driver.launch(LPSplashScreen.class);
            driver.settle(1500, 60000);
            show(driver, dir, "3-second-start");
            System.out.println("[requests] user/hello " + server.requestCount("user/hello") + ", user/exchange "
                    + server.requestCount("user/exchange") + ", user/handshake " + server.requestCount("user/handshake"));
        } finally {
            server.stop();
        }
    }

    private static void show(AppDriver driver, File dir, String name) throws Exception {
        System.out.println("[screen " + name + "] " + AppDriver.describe(driver.current));
        File png = new File(dir, name + ".png");
        AppDriver.screenshot(driver.current, png);
        System.out.println("[screenshot] " + png.getPath());
    }
}
