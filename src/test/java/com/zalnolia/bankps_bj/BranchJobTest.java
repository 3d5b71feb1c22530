package com.zalnolia.bankps_bj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import bankserver.BankServer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * J5 branch search and map, J14 a phone number picked from the contacts: run as a user would,
 * logged in as zhangsan on the bank server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class BranchJobTest {
    private BankServer server;
    private AppDriver driver;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void branchSearchListsNearbyBranchesShowsThemOnTheMapAndDialsOne() throws Exception {
        logIn();
        tapMenu("网点查询");
        // the branch nearest to the map's centre (the app's default place, Lujiazui) comes first
        shown("021-68880004");
        assertTrue(AppDriver.describe(driver.current).contains("陆家嘴支行"));

        AppDriver.tap(shown("附近网点"));
        shown("3.世纪大道支行");
        String list = AppDriver.describe(driver.current);
        assertTrue(list, list.matches("(?s).*1\\.陆家嘴支行.*2\\.浦东南路支行.*3\\.世纪大道支行.*"));

        AppDriver.tap(shown("2.浦东南路支行"));
        shown("021-68880007");
        assertTrue(AppDriver.describe(driver.current).contains("地址：上海市浦东新区浦东南路500号"));

        AppDriver.tap(shown(driver.current.getString(R.string.Change_net)));
        MapTileView map = until(() -> driver.current instanceof MapViewAndroid
                && ((MapViewAndroid) driver.current).mapTileView.isShown()
                && ((MapViewAndroid) driver.current).mapTileView.getWidth() > 0
                ? ((MapViewAndroid) driver.current).mapTileView : null);
        assertTrue("the tiles show the map picture", mapPictureShare(map) >= 0.9);
        assertEquals("the three branches are drawn as markers", 3, map.markerCount);

        // first tap on the marker: its callout; second tap: the dial prompt for its phone
        BankResponse branch = BaseView.appState.getController((BaseView) driver.current).getSelected();
        assertEquals("浦东南路支行", branch.source.name);
        int x = map.viewBox.scaleX(branch.getLongitude(), AppUtils.screenWidth);
        int y = map.viewBox.scaleY(branch.getLatitude(), AppUtils.screenHeight) - 10;
        press(map, x, y);
        assertEquals("its callout", branch, map.selectedPoint);
        press(map, x, y);
        AlertDialog dial = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(driver.current.getString(R.string.popNowDial), shadowOf(dial).getTitle().toString());
        shadowOf(dial).clickOnItem(0);
        Intent call = until(() -> driver.outsideIntents.isEmpty() ? null
                : driver.outsideIntents.get(driver.outsideIntents.size() - 1));
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:021-68880007", call.getDataString());
    }

    @Test
    public void pickingAContactFillsTheMobileNumberField() throws Exception {
        Contacts.PHONES.put("7", new String[] {"138-0013-9000"});
        logIn();
        tapMenu("手机充值");
        EditField number = phoneField();

        press(number, number.getWidth() - 5, number.getHeight() / 2);
        ShadowActivity.IntentForResult pick = shadowOf(AppConfig.rootView).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());
        assertEquals(100, pick.requestCode);
        assertFalse("the field waits for the contact", number.isEnabled());

        choose(pick, "7");
        assertEquals("13800139000", number.getText().toString());
        assertTrue(number.isEnabled());
    }

    @Test
    public void contactNumbersLoseTheirPrefixAndSeveralNumbersAreOffered() throws Exception {
        Contacts.PHONES.put("8", new String[] {"+8613900139001", "8613700137002"});
        Contacts.PHONES.put("9", new String[] {});
        logIn();
        tapMenu("手机充值");
        EditField number = phoneField();

        press(number, number.getWidth() - 5, number.getHeight() / 2);
        choose(shadowOf(AppConfig.rootView).getNextStartedActivityForResult(), "8");
        AlertDialog which = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请选择手机号", shadowOf(which).getTitle().toString());
        assertEquals("13900139001", shadowOf(which).getItems()[0].toString());
        assertEquals("13700137002", shadowOf(which).getItems()[1].toString());
        shadowOf(which).clickOnItem(1);
        driver.settle(300, 5000);
        assertEquals("13700137002", number.getText().toString());

        // a contact without a number, and a picker left without choosing: the field stays usable
        press(number, number.getWidth() - 5, number.getHeight() / 2);
        choose(shadowOf(AppConfig.rootView).getNextStartedActivityForResult(), "9");
        assertTrue(number.isEnabled());
        press(number, number.getWidth() - 5, number.getHeight() / 2);
        ShadowActivity.IntentForResult pick = shadowOf(AppConfig.rootView).getNextStartedActivityForResult();
        shadowOf(AppConfig.rootView).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        driver.settle(300, 5000);
        assertTrue(number.isEnabled());
        assertEquals("13700137002", number.getText().toString());
    }

    @Test
    public void branchEntriesParseIntoPoisSortedByDistanceFromTheMapCentre() throws Exception {
        startApp();
        AppState app = BaseView.appState;
        app.mapTileLayer.setCenterPoint(new GeoPoint(121516700, 31238000));
        ChannelItem channel = new ChannelItem(app.channelList);
        app.poiRepository.channel = channel;
        app.poiRepository.parsePois(channel, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed>"
                + entry("徐汇支行", "<point>31.193600,121.437300</point>", "<phone>021-64870005</phone>")
                + entry("无坐标网点", "<point>unknown</point>", "")
                + entry("浦东南路支行", "<point>31.2306 121.5193</point>", "<eattr name=\"Phone\" value=\"021-68880007\"/>")
                + entry("陆家嘴支行", "<point>31.238000,121.516700</point>", "<phone>021-68880004</phone>")
                + "<center>31.238000,121.516700</center><current_page>1</current_page><last_page>1</last_page></feed>");

        List<String> names = new ArrayList<>();
        for (Object poi : channel.children) {
            names.add(((PoiEntry) poi).name);
        }
        assertEquals(List.of("陆家嘴支行", "浦东南路支行", "徐汇支行", "无坐标网点"), names);
        PoiEntry nearest = (PoiEntry) channel.children.get(0);
        assertEquals(31238000, nearest.getLatitude());
        assertEquals(121516700, nearest.getLongitude());
        assertEquals("021-68880004", nearest.phone);
        assertEquals("上海市陆家嘴支行地址", nearest.address);
        assertTrue(nearest.category, nearest.category.contains("<h3>陆家嘴支行</h3>"));
        assertEquals("021-68880007", ((PoiEntry) channel.children.get(1)).phone);
        assertFalse(((PoiEntry) channel.children.get(3)).isValid());
        assertEquals(121516700, channel.extra.getLongitude());

        try {
            app.poiRepository.parsePois(channel, "<feed><current_page>1</current_page><last_page>1</last_page></feed>");
            fail("a feed without branches is no list");
        } catch (Exception e) {
            assertEquals("没有相关内容.", e.getMessage());
            assertTrue(channel.children.isEmpty());
        }
    }

    @Test
    public void pointsBoxesAndTheMapRequestArea() {
        GeoPoint point = new GeoPoint();
        point.parse(" 31.2380000,121.51670000 ");
        assertEquals(31238000, point.getLatitude());
        assertEquals(121516700, point.getLongitude());
        point.parse("-33.8688 151.2093");
        assertEquals(-33868800, point.getLatitude());
        assertEquals(151209300, point.getLongitude());
        for (String bad : new String[] {"31.238", ",121.5", "north,east"}) {
            try {
                new GeoPoint().parse(bad);
                fail(bad);
            } catch (NumberFormatException expected) {
                // the entry keeps no location
            }
        }
        // a box holds its left and top edges, not its right and bottom ones; north is drawn on top
        BoundingBox box = new BoundingBox(121500000, 31230000, 121520000, 31250000);
        assertTrue(box.contains(121500000, 31230000));
        assertFalse(box.contains(121520000, 31240000));
        assertFalse(box.contains(121510000, 31250000));
        assertEquals(0, box.scaleY(31250000, 960));
        assertEquals(960, box.scaleY(31230000, 960));
        assertEquals(270, box.scaleX(121510000, 540));
    }

    // ---- what the user does ----

    private void startApp() throws Exception {
        server = AppDriver.startServer();
        driver = new AppDriver();
        driver.launch(LPSplashScreen.class);
        until(() -> driver.current instanceof LPLoginView);
    }

    /** Logs in as zhangsan, the password typed on the app's own keyboard popup. */
    private void logIn() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        startApp();
        EditField user = until(() -> driver.find(EditField.class, null));
        user.setText("zhangsan");
        PasswordText password = driver.find(PasswordText.class, null);
        AppDriver.tap(password);
        KeyboardPopup keyboard = password.keyboardPopup;
        keyboard.getContentView().findViewById(R.id.button_mode).performClick();
        for (View key : views(keyboard.getContentView(), KeyboardButton.class)) {
            if ("123456".contains(String.valueOf(keyboard.labels.get(key)))) {
                key.performClick();
            }
        }
        keyboard.getContentView().findViewById(R.id.key_done).performClick();
        AppDriver.tap(shown("登录"));
        until(() -> driver.current instanceof BOCMainView);
    }

    /** A finger on the main menu cell with this label, scrolling the menu to it first. */
    private void tapMenu(String label) throws Exception {
        GridView grid = until(() -> driver.find(GridView.class, null).getChildCount() > 0
                ? driver.find(GridView.class, null) : null);
        grid.setSelection(grid.getCount() - 1);
        LabeledImageView cell = until(() -> {
            for (LabeledImageView each : views(grid, LabeledImageView.class)) {
                if (label.equals(each.getLabel()) && each.getWidth() > 0) {
                    return each;
                }
            }
            return null;
        });
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        until(() -> driver.current instanceof BOCDetailView);
    }

    /** The view showing this text, once it is laid out on screen. */
    private View shown(String text) throws Exception {
        return until(() -> {
            View view = driver.find(TextView.class, text);
            assertTrue(text + " is laid out", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
            return view;
        });
    }

    /** Runs the app until the check gives a value (not null or false), 30 s at most. */
    private <T> T until(Callable<T> check) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            try {
                T value = check.call();
                if (value != null && !Boolean.FALSE.equals(value)) {
                    return value;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out on " + AppDriver.describe(driver.current));
                }
            } catch (AssertionError e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
            }
            driver.settle(100, 1000);
        }
    }

    private void press(View view, int x, int y) throws Exception {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        driver.settle(300, 5000);
    }

    /** The contacts app returns the chosen contact to the activity that asked. */
    private void choose(ShadowActivity.IntentForResult pick, String contactId) throws Exception {
        shadowOf(AppConfig.rootView).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId)));
        driver.settle(300, 5000);
    }

    private EditField phoneField() throws Exception {
        return until(() -> {
            List<LPPhoneNoImport> imports = views(driver.current.getWindow().getDecorView(), LPPhoneNoImport.class);
            return imports.size() == 1 && imports.get(0).getInput().getWidth() > 0 ? imports.get(0).getInput() : null;
        });
    }

    /**
     * Draws the map until its tiles are in, and returns the share of sampled points away from the
     * markers that show the map picture (land or street colours of the server's tiles).
     */
    private double mapPictureShare(MapTileView map) throws Exception {
        double share = 0;
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end && share < 0.9; ) {
            driver.settle(200, 1000);
            Bitmap frame = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
            map.draw(new Canvas(frame));
            int seen = 0;
            int picture = 0;
            for (int y = 40; y < map.getHeight() / 3; y += 37) {
                for (int x = 20; x < map.getWidth(); x += 41) {
                    int colour = frame.getPixel(x, y) & 0xFFFFFF;
                    seen++;
                    if (colour == 0xEDE8DC || colour == 0xFFFFFF || colour == 0xF6CF6A) {
                        picture++;
                    }
                }
            }
            share = (double) picture / seen;
        }
        return share;
    }

    private static String entry(String name, String point, String property) {
        String page = "<div><h3>" + name + "</h3><p>地址：" + name + "</p></div>";
        return "<entry><id>1</id><title>" + name + "</title>" + point + "<property><address>上海市" + name
                + "地址</address>" + property + "</property><content>"
                + page.replace("<", "&lt;").replace(">", "&gt;") + "</content></entry>";
    }

    private static <T extends View> List<T> views(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The phone's contacts as the contacts provider serves them: contact id to phone numbers. */
    public static class Contacts extends ContentProvider {
        static final Map<String, String[]> PHONES = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.getPath().startsWith("/contacts/")) {
                String id = uri.getLastPathSegment();
                MatrixCursor contact = new MatrixCursor(new String[] {"_id", "display_name", "has_phone_number"});
                contact.addRow(new Object[] {id, "联系人" + id, PHONES.get(id).length > 0 ? "1" : "0"});
                return contact;
            }
            MatrixCursor phones = new MatrixCursor(new String[] {"contact_id", "data1"});
            if ("contact_id = ?".equals(selection)) {
                for (String phone : PHONES.get(args[0])) {
                    phones.addRow(new Object[] {args[0], phone});
                }
            }
            return phones;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
