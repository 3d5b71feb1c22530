package com.zalnolia.bankps_bj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The page parts of J3 as a user meets them on the 优惠活动 channel: pictures fetched through
 * map/get_pic and straight from their address, the cover flow whose centre cover opens its
 * promotion, the page's sub-menu and its linked rows, also on the login view; and the picture and
 * map pins of the branch entries.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class PagePartsJobTest {
    final BranchSteps user = new BranchSteps();
    AppDriver driver = user.driver;

    @After
    public void stop() {
        user.stop();
    }

    void openPromotions() throws Exception {
        user.logIn();
        user.tapMenu("优惠活动");
        driver.settle(2000, 30000);
    }

    /**
     * Pictures and covers take the server's pictures; the centre cover opens its promotion, with its
     * place shown; BACK returns to the promotions.
     */
    @Test
    public void picturesAndCoverFlowShowAndACoverOpensItsPromotion() throws Exception {
        openPromotions();
        int width = BaseView.getThreeQuartersWidth();
        List<LabeledImageView> images = ChannelJobTest.all(driver.current.getWindow().getDecorView(), LabeledImageView.class);
        // map/get_pic draws the picture as wide as asked; the one fetched directly comes at its own 240 px
        assertEquals(width, images.get(0).image.getWidth());
        assertEquals(240, images.get(1).image.getWidth());
        LPCoverFlow covers = driver.find(LPCoverFlow.class, null);
        assertEquals(3, covers.getAdapter().getCount());
        // the row gives the cover flow its height (less the margins it overlaps its neighbours with)
        assertTrue(((View) covers.getParent()).getHeight() > covers.getHeight() / 2);
        for (int i = 0; i < 3; i++) {
            Bitmap cover = ((LabeledImageView) covers.getAdapter().getItem(i)).image;
            assertEquals(width, cover.getWidth());
        }

        View centre = covers.getSelectedView();
        ChannelJobTest.press(covers, centre.getLeft() + 20, centre.getTop() + 20);
        driver.settle(1500, 20000);
        String page = AppDriver.describe(driver.current);
        assertTrue(page, page.contains("理财节") && page.contains("年化收益最高4.2%"));
        // its place among the promotions, in the title bar
        DotIndicator place = driver.find(DotIndicator.class, null);
        assertEquals(3, place.dotCount);
        assertEquals(3, place.selectedIndex);

        // BACK shows the page the promotion was opened from again (PaymentTask)
        driver.pressBack();
        page = AppDriver.describe(driver.current);
        assertTrue(page, page.contains("热门活动") && page.contains("本月推荐") && !page.contains("年化收益"));
    }

    /** A cover flow takes as many covers as its shortest list allows, and none without a coverNumber. */
    @Test
    public void coverFlowTakesTheShortestOfItsLists() throws Exception {
        openPromotions();
        BaseView page = (BaseView) driver.current;
        AppUtils.parsePage("<coverflow src=\"a;b\" url=\"lp:x;lp:y;lp:z\" values=\"1;2;3\" coverNumber=\"5\"/>", page);
        assertEquals(2, page.coverFlow.getAdapter().getCount());
        AppUtils.parsePage("<coverflow src=\"a;b\" url=\"lp:x;lp:y\" values=\"1;2\"/>", page);
        assertEquals(0, page.coverFlow.getAdapter().getCount());
    }

    /** The arrow opens the sub-menu, BACK closes it, and an entry opens its page. */
    @Test
    public void subMenuEntryOpensItsPage() throws Exception {
        openPromotions();
        LPMenuController menu = driver.find(LPMenuController.class, null);
        AppDriver.tap(menu.arrowView);
        assertTrue(menu.popupWindow.isShowing());
        View content = menu.popupWindow.getContentView();
        content.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        content.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(menu.popupWindow.isShowing());

        AppDriver.tap(menu.arrowView);
        AppDriver.tap((View) menu.entries.get(1));
        driver.settle(1500, 20000);
        assertFalse(menu.popupWindow.isShowing());
        String page = AppDriver.describe(driver.current);
        assertTrue(page, page.contains("手机银行转账免费") && page.contains("跨行转账手续费全免"));
    }

    /**
     * A branch entry's picture is fetched through map/get_pic when the branch shows (ChannelUpdateTask);
     * the feed's map pins (CachedImage) are fetched with the list.
     */
    @Test
    public void branchEntryFetchesItsPicture() throws Exception {
        user.logIn();
        user.tapMenu("网点查询");
        user.shown("021-68880004");
        PoiEntry branch = BaseView.appState.getController((BaseView) driver.current).getSelected().source;
        assertEquals(1, branch.popularity);
        Bitmap picture = user.until(() -> branch.images.isEmpty() ? null : (Bitmap) branch.images.get(0));
        assertEquals(BaseView.getThreeQuartersWidth(), picture.getWidth());
        assertEquals(2, PoiRepository.imageCache.size());
        for (Object pin : PoiRepository.imageCache) {
            assertEquals("branch", ((CachedImage) pin).name);
            assertEquals(32, ((CachedImage) pin).bitmap.getHeight());
        }
    }

    /**
     * A linked row of the login page opens its page on the login view (LoginLinkTask), and so do the
     * rows on it; the page seven deep clears the title bar's strips, leaving its own (ClearAdRunnable).
     */
    @Test
    public void loginPageRowsOpenTheirPagesOnTheLoginView() throws Exception {
        user.startApp();
        user.until(() -> driver.find(ReportTable.class, null));
        List<ReportTable> loginRows = ChannelJobTest.all(driver.current.getWindow().getDecorView(), ReportTable.class);
        AppDriver.tap(loginRows.get(loginRows.size() - 1));  // the promotions' row, under the login form
        driver.settle(1500, 20000);
        assertTrue(driver.current instanceof LPLoginView);
        String page = AppDriver.describe(driver.current);
        assertTrue(page, page.contains("热门活动") && page.contains("本月推荐") && !page.contains("用户名"));

        for (String next : new String[] {"手机银行转账免费", "理财节"}) {
            List<ReportTable> rows = ChannelJobTest.all(driver.current.getWindow().getDecorView(), ReportTable.class);
            AppDriver.tap(rows.get(rows.size() - 1));
            driver.settle(1500, 20000);
            assertTrue(AppDriver.describe(driver.current).contains(next));
        }
        assertEquals(7, BaseView.appState.poiRepository.getHistorySize());
        List<DotIndicator> strips = ChannelJobTest.all(driver.current.getWindow().getDecorView(), DotIndicator.class);
        assertEquals(1, strips.size());
        assertEquals(3, strips.get(0).selectedIndex);
    }
}
