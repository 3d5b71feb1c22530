package com.zalnolia.bankps_bj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * J5 branch search and map: run as a user would, logged in as zhangsan on the bank server
 * stand-in; then the rules it rests on (points, boxes, branch entries and their order).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class BranchJobTest {
    private final BranchSteps user = new BranchSteps();

    @After
    public void stopServer() {
        user.stop();
    }

    @Test
    public void branchSearchListsNearbyBranchesShowsThemOnTheMapAndDialsOne() throws Exception {
        AppDriver driver = user.driver;
        user.logIn();
        user.tapMenu("网点查询");
        // the branch nearest to the map's centre (the app's default place, Lujiazui) comes first
        user.shown("021-68880004");
        assertTrue(AppDriver.describe(driver.current).contains("陆家嘴支行"));

        AppDriver.tap(user.shown("附近网点"));
        user.shown("3.世纪大道支行");
        String list = AppDriver.describe(driver.current);
        assertTrue(list, list.matches("(?s).*1\\.陆家嘴支行.*2\\.浦东南路支行.*3\\.世纪大道支行.*"));

        AppDriver.tap(user.shown("2.浦东南路支行"));
        user.shown("021-68880007");
        assertTrue(AppDriver.describe(driver.current).contains("地址：上海市浦东新区浦东南路500号"));

        AppDriver.tap(user.shown(driver.current.getString(R.string.Change_net)));
        MapTileView map = user.until(() -> driver.current instanceof MapViewAndroid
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
        user.press(map, x, y);
        assertEquals("its callout", branch, map.selectedPoint);
        user.press(map, x, y);
        AlertDialog dial = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("the dial prompt", dial != null && dial.isShowing());
        assertEquals(driver.current.getString(R.string.popNowDial), shadowOf(dial).getTitle().toString());
        shadowOf(dial).clickOnItem(0);
        Intent call = user.until(() -> driver.outsideIntents.isEmpty() ? null
                : driver.outsideIntents.get(driver.outsideIntents.size() - 1));
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:021-68880007", call.getDataString());
    }

    @Test
    public void titleBarBackOnABranchDoesWhatTheBackKeyDoes() throws Exception {
        user.logIn();
        user.tapMenu("网点查询");
        AppDriver.tap(user.shown("附近网点"));
        AppDriver.tap(user.shown("2.浦东南路支行"));
        user.shown("021-68880007");
        // the branch's history holds only its channel's name: back goes home, as the Back key does there
        SessionState bar = ((BaseView) user.driver.current).titleBar;
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
        user.press(bar, 15, 15);
        user.until(() -> user.driver.current instanceof BOCMainView);
    }

    @Test
    public void branchEntriesParseIntoPoisSortedByDistanceFromTheMapCentre() throws Exception {
        user.startApp();
        AppState app = BaseView.appState;
        app.mapTileLayer.setCenterPoint(new GeoPoint(121516700, 31238000));
        app.mapTileLayer.updateEdges();
        assertTrue("the request box holds the centre", app.mapTileLayer.minX < 121516700
                && 121516700 < app.mapTileLayer.maxX && app.mapTileLayer.maxY < 31238000 && 31238000 < app.mapTileLayer.topY);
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
    public void pointsParseLatitudeFirstAndBoxesHoldTheirLeftAndTopEdges() {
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
        // north is drawn on top: the box's larger latitude is screen row 0
        BoundingBox box = new BoundingBox(121500000, 31230000, 121520000, 31250000);
        assertTrue(box.contains(121500000, 31230000));
        assertFalse(box.contains(121520000, 31240000));
        assertFalse(box.contains(121510000, 31250000));
        assertEquals(0, box.scaleY(31250000, 960));
        assertEquals(960, box.scaleY(31230000, 960));
        assertEquals(270, box.scaleX(121510000, 540));
    }

    /**
     * Draws the map until its tiles are in, and returns the share of sampled points in its upper
     * third (away from the markers) where the topmost picture the map draws shows the map picture:
     * the server's land and street colours. The pictures drawn into the canvas are read, not the
     * screen's pixels, so this needs no pixel rendering.
     */
    private double mapPictureShare(MapTileView map) throws Exception {
        double share = 0;
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end && share < 0.9; ) {
            user.driver.settle(200, 1000);
            List<Object[]> drawn = new ArrayList<>();
            Bitmap frame = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
            map.draw(new Canvas(frame) {
                @Override
                public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
                    drawn.add(new Object[] {bitmap, new Rect(src), new Rect(dst)});
                    super.drawBitmap(bitmap, src, dst, paint);
                }
            });
            int seen = 0;
            int picture = 0;
            for (int y = 40; y < map.getHeight() / 3; y += 37) {
                for (int x = 20; x < map.getWidth(); x += 41) {
                    seen++;
                    for (int i = drawn.size() - 1; i >= 0; i--) {
                        Rect src = (Rect) drawn.get(i)[1];
                        Rect dst = (Rect) drawn.get(i)[2];
                        if (dst.contains(x, y)) {
                            int colour = ((Bitmap) drawn.get(i)[0]).getPixel(
                                    src.left + (x - dst.left) * src.width() / dst.width(),
                                    src.top + (y - dst.top) * src.height() / dst.height()) & 0xFFFFFF;
                            if (colour == 0xEDE8DC || colour == 0xFFFFFF || colour == 0xF6CF6A) {
                                picture++;
                            }
                            break;
                        }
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
}
