package com.zalnolia.bankps_bj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import bankserver.BankServer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The "running in the background" notice: a system-alert bar with the logo that the app puts up
 * when it leaves the screen, kept only while the home screen is on top, taken down on return.
 * Android's part (starting and stopping the service, the task list, the home screen) is played
 * here: Robolectric records service starts but runs no service and keeps no task list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class FloatingWindowJobTest {
    private static final ComponentName HOME = new ComponentName("org.example.launcher", "org.example.launcher.Home");

    private final Application app = RuntimeEnvironment.getApplication();
    private final Instrumentation android = ShadowInstrumentation.getInstrumentation();
    private ServiceController<FloatingWindowService> service;
    private int startId;

    @Test
    public void showsTheNoticeWhileHomeIsOnTopAndDropsItOnReturn() throws Exception {
        Activity login = startApp();

        // the user presses HOME: the home screen comes up, the system broadcast, the app leaves
        topTask(HOME);
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        runServices();
        android.callActivityOnPause(login);
        android.callActivityOnStop(login);
        assertNull("started once", shadowOf(app).getNextStartedService());

        View bar = overlay();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) bar.getLayoutParams();
        assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, params.type);
        assertEquals("示例手机银行正在后台运行，请注意信息安全。", find(bar, TextView.class).getText().toString());
        assertEquals(R.drawable.newlogo, shadowOf(find(bar, ImageView.class).getDrawable()).getCreatedFromResId());

        waitForTick();
        assertTrue("kept while HOME is on top", bar.isShown());

        // the user comes back
        topTask(login.getComponentName());
        android.callActivityOnRestart(login);
        android.callActivityOnStart(login);
        android.callActivityOnResume(login);
        runServices();
        assertNull(service);
        assertFalse(windowViews().contains(bar));
    }

    @Test
    public void theBarFollowsTheTopTaskAndItsLogoAndTheScreenEndIt() throws Exception {
        Activity login = startApp();

        // the broadcast needs a reason to count as the home key
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());

        // the app leaves the screen for another app: the bar stays; HOME then starts nothing new
        android.callActivityOnPause(login);
        android.callActivityOnStop(login);
        runServices();
        topTask(new ComponentName("org.example.other", "org.example.other.Main"));
        View bar = overlay();
        waitForTick();
        assertTrue(windowViews().contains(bar));
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("already running", shadowOf(app).getNextStartedService());

        // tapping the logo ends it
        find(bar, ImageView.class).performClick();
        runServices();
        assertNull(service);
        assertFalse(windowViews().contains(bar));

        // back in the app, which opens its own share screen: the bar goes at the first tick
        topTask(login.getComponentName());
        android.callActivityOnRestart(login);
        android.callActivityOnStart(login);
        android.callActivityOnResume(login);
        AppUtils.isFlagY = true; // as ShareActivity.onCreate sets it
        topTask(new ComponentName(app, "com.zalnolia.bankps_bj.ShareActivity"));
        android.callActivityOnPause(login);
        android.callActivityOnStop(login);
        runServices();
        bar = FloatingWindowService.container;
        waitForTick();
        assertFalse(windowViews().contains(bar));
        assertFalse(service.get().running);
        // HOME pressed from there: back at the next tick
        topTask(HOME);
        waitForTick();
        assertTrue(windowViews().contains(bar));

        // the end of the screen ends it too
        android.callActivityOnDestroy(login);
        runServices();
        assertNull(service);
        assertFalse(windowViews().contains(bar));
    }

    /** Starts the app on its login page, with a home screen installed, and no service running. */
    private Activity startApp() throws Exception {
        BankServer server = AppDriver.startServer();
        AppDriver driver = new AppDriver();
        try {
            Activity splash = driver.launch(LPSplashScreen.class);
            driver.settle(1500, 60000);
            assertTrue(splash.isFinishing());
            android.callActivityOnDestroy(splash); // Android ends a finished activity
        } finally {
            server.stop();
        }
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = HOME.getPackageName();
        launcher.activityInfo.name = HOME.getClassName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(home, launcher);
        shadowOf(app).clearStartedServices();
        AppUtils.isFlagY = false;
        topTask(driver.current.getComponentName());
        return driver.current;
    }

    /** Plays Android: runs the service for each start recorded, ends it on a stop. */
    private void runServices() {
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
            if (!start.getComponent().getClassName().equals(FloatingWindowService.class.getName())) {
                continue;
            }
            if (service == null) {
                service = Robolectric.buildService(FloatingWindowService.class, start).create();
                ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
                running.service = start.getComponent();
                shadowOf(activityManager()).setServices(Collections.singletonList(running));
            }
            service.withIntent(start).startCommand(0, ++startId);
        }
        for (Intent stop; (stop = shadowOf(app).getNextStoppedService()) != null; ) {
            if (service != null && stop.getComponent().getClassName().equals(FloatingWindowService.class.getName())) {
                service.destroy();
                service = null;
                shadowOf(activityManager()).setServices(Collections.emptyList());
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void topTask(ComponentName top) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = top;
        shadowOf(activityManager()).setTasks(new ArrayList<>(Collections.singletonList(task)));
    }

    /** Waits (bounded) until the service's 1.5 s timer has ticked once and its message has run. */
    private void waitForTick() throws InterruptedException {
        long end = System.currentTimeMillis() + 2000;
        while (!service.get().handler.hasMessages(200) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("no timer tick", service.get().handler.hasMessages(200));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View overlay() {
        assertTrue(windowViews().contains(FloatingWindowService.container));
        return FloatingWindowService.container;
    }

    private List<View> windowViews() {
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
    }

    private ActivityManager activityManager() {
        return (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
