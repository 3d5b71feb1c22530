/*
 * Runs the login and home screen. On a fresh creation it builds the fixed label cells and loads
 * the top page entry of the repository history, or the root entry if there is none. bindData then
 * turns that entry into image cells, phone, address and rating rows, alternating tag and comment
 * rows, parsed category content, and optional footer, extra and login-button cells. The title bar
 * and bottom menu are added as the AppConfig startup flags require. The back key routes to
 * onPageReady, which steps back through the repository history and view stack and rebinds, or
 * shows the logout dialog when no session is ready. Static flags such as reloading,
 * registerPending and suppressUpdate persist across instances and steer these steps.
 */
package com.zalnolia.bankps_bj;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Timer;
import java.util.Vector;

public class LPLoginView extends BaseView {

    /**
     * Pages shown by this screen; each fresh onCreate replaces the list and adds the main
     * container's current page to it.
     */
    static ArrayList items;

    private LabelTextView headerCell;

    private LabelTextView titleView;

    private LabelTextView subtitleView;

    private LabelTextView ratingView;

    /**
     * Cache of tag and comment cells kept across bindData calls, so later pages reuse the first
     * cells instead of creating new ones; the shown code only ever adds to it.
     */
    private Vector scoreCells = new Vector();

    private LabelTextView footerCell;

    LabelTextView extraCell;

    TextButton loginButton;

    PoiEntry currentData;

    /**
     * When true, onPageReady skips history navigation and falls through to the logout dialog.
     */
    static boolean suppressUpdate;

    /**
     * One-shot flag: showRegisterTitle consumes it, leaving SessionState.sessionReady false for
     * that one call.
     */
    static boolean registerPending;

    /**
     * Set by onPageReady when it rebinds an earlier history entry, so the next onDataLoaded posts
     * a LoginRefreshRunnable; onCreate resets it.
     */
    static boolean reloading = false;

    /**
     * Title bar text captured in onCreate right after the title is set from the parsed page title.
     */
    static String savedLoginText;

    /**
     * Set by the page parser: the page carried an ewp_PageTitle hidden input, and an entry's
     * content held the e-bank download address.
     */
    static boolean hasPageTitle, egbContent;

    /**
     * -1 means no image cell is selected; bindData resets it whenever it rebuilds the image cells.
     */
    private int selectedIndex;

    /**
     * Y of the last ACTION_DOWN, the reference point for the scroll extent computed on
     * ACTION_MOVE.
     */
    private int lastTouchY;

    /**
     * 0 when the selected channel is enabled, 1 otherwise, including when no channel is selected;
     * set in onDataLoaded.
     */
    int userLevel;

    /**
     * Lets bindData show the login button for entries without a category, provided the repository
     * channel's extra point is valid.
     */
    boolean showNoticeFlag;

    /**
     * Image cells built by bindData, one per unit of the entry's popularity, in index order.
     */
    protected Vector itemViews;

    /**
     * Also installed as the action bar in onCreate.
     */
    LoginViewFilter listAdapter;

    /**
     * Builds the bottom menu bar with its four icons and labels.
     */
    void refreshDateViewsFromContainer() {

        // each icon is a quarter of the screen wide, at a 5:8 ratio
        final int width = AppUtils.screenWidth >> 2;
        // Example: a 720 px screen gives 180 px wide icons, and 180 * 0.625 = 112.5 is cut to 112
        // px high.
        final int height = (int) (width * 0.625f);

        // load the resources
        if (MenuLayout.normalIcon == null) {
            // Each icon is loaded and scaled once into a static MenuLayout field, and later calls
            // reuse the cached bitmap.
            MenuLayout.normalIcon = ImageHelper.loadBitmap(getResources(),
                    R.drawable.tab_1);
            MenuLayout.normalIcon = AppUtils.scaleBitmap(MenuLayout.normalIcon,
                    width, height, 0);
        }

        if (MenuLayout.pressedIcon == null) {
            MenuLayout.pressedIcon = ImageHelper.loadBitmap(getResources(),
                    R.drawable.buttommenuitem10);
            MenuLayout.pressedIcon = AppUtils.scaleBitmap(
                    MenuLayout.pressedIcon, width, height, 0);
        }
        if (MenuLayout.disabledIcon == null) {
            MenuLayout.disabledIcon = ImageHelper.loadBitmap(getResources(),
                    R.drawable.tab_disable);
            MenuLayout.disabledIcon = AppUtils.scaleBitmap(
                    MenuLayout.disabledIcon, width, height, 0);
        }
        if (MenuLayout.selectedIcon == null) {
            MenuLayout.selectedIcon = ImageHelper.loadBitmap(getResources(),
                    R.drawable.buttommenuitem13);
            MenuLayout.selectedIcon = AppUtils.scaleBitmap(
                    MenuLayout.selectedIcon, width, height, 0);
        }

        if (MenuLayout.hoverIcon == null) {
            MenuLayout.hoverIcon = ImageHelper.loadBitmap(getResources(),
                    R.drawable.tab_2);
            MenuLayout.hoverIcon = AppUtils.scaleBitmap(MenuLayout.hoverIcon,
                    width, height, 0);
        }
        if (MenuLayout.checkedIcon == null) {
            MenuLayout.checkedIcon = ImageHelper.loadBitmap(getResources(),
                    R.drawable.tab_3);
            MenuLayout.checkedIcon = AppUtils.scaleBitmap(MenuLayout.checkedIcon,
                    width, height, 0);
        }
        if (MenuLayout.focusIcon == null) {
            MenuLayout.focusIcon = ImageHelper.loadBitmap(getResources(),
                    R.drawable.tab_4);
            MenuLayout.focusIcon = AppUtils.scaleBitmap(MenuLayout.focusIcon,
                    width, height, 0);
        }
        if (MenuLayout.extraIcon == null) {
            MenuLayout.extraIcon = ImageHelper.loadBitmap(getResources(),
                    R.drawable.tab_six);
            MenuLayout.extraIcon = AppUtils.scaleBitmap(MenuLayout.extraIcon,
                    width, height, 0);
        }

        // assign menu labels
        final int numItems = 4;
        final String[] labels = new String[numItems];
        final Bitmap[] checkedIcons = new Bitmap[numItems];
        final Bitmap[] pressedIcons = new Bitmap[numItems];
        MenuLayout.menuItems = new String[numItems];

        // The pairings are fixed by index; for example, item 1 pairs the tab_1 bitmap as its
        // pressed icon with tab_2 as its checked icon.
        for (int i = 0; i < numItems; i++) {
            if (i == 0) {
                pressedIcons[0] = MenuLayout.pressedIcon;
                checkedIcons[0] = MenuLayout.checkedIcon;
                labels[0] = "手机银行";
            } else if (i == 1) {
                pressedIcons[1] = MenuLayout.normalIcon;
                checkedIcons[1] = MenuLayout.hoverIcon;
                labels[1] = "短信服务";
            } else if (i == 2) {
                pressedIcons[2] = MenuLayout.disabledIcon;
                checkedIcons[2] = MenuLayout.focusIcon;
                labels[2] = "联系我们";
            } else {
                pressedIcons[3] = MenuLayout.selectedIcon;
                checkedIcons[3] = MenuLayout.extraIcon;
                labels[3] = "二维码";
            }
        }

        // The menu receives parallel arrays, so labels[i], checkedIcons[i] and pressedIcons[i] all
        // describe item i.
        statusBar = new MenuLayout(this, labels, checkedIcons, pressedIcons);

        // The bar is created only once, with the root view as its context, and each call adds
        // another MenuLayout to it.
        if (bottomBar == null) {
            bottomBar = new LinearLayout(AppConfig.rootView);
        }
        bottomBar.addView(statusBar);
    }

    // switches the title bar to the self-registration texts
    static void showRegisterTitle(LPLoginView view) {
        // Does nothing without a title bar, so neither session flag changes in that case.
        if (view.titleBar != null) {
            SessionState.registerTitleShown = true;
            view.titleBar.setLeftText(view.getString(R.string.register_left));
            // sessionReady becomes true unless registerPending was set; in that case it ends false
            // and the pending flag is cleared, so only this one call is affected.
            SessionState.sessionReady = true;
            if (registerPending) {
                SessionState.sessionReady = false;
                registerPending = false;
            }
            view.titleBar.setTitle("自助注册");
            view.titleBar.setRightText(view.getString(R.string.register_right));
        }
    }

    /**
     * Returns a new buffer holding inp followed by only the ASCII digits of poi, in order; for
     * example, poi "(12) 345-67" with inp "" gives "1234567", 7 chars.
     */
    private static StringBuffer appendDigits(String poi, String inp) {
        char[] data = poi.toCharArray();
        StringBuffer str2 = new StringBuffer(inp);
        for (int i = 0; i < data.length; i++) {
            if ((data[i] >= '0') && (data[i] <= '9')) {
                str2.append(data[i]);
            }
        }
        return str2;
    }

    /**
     * Calls cancelTimer and layoutContainer first, then adds cells in a fixed order: phone,
     * address, rating, tag and comment rows, parsed category content, footer, extra cell and login
     * button. A null entry only records null as currentData.
     */
    private void bindData(final PoiEntry poi) {
        cancelTimer();

        layoutContainer();

        // Any exception stops binding at that point and is swallowed, so the cells already added
        // stay in place.
        try {
            currentData = poi;
            if (poi != null) {
                StringBuffer tmp;

                // 渲染页面
                tmp = new StringBuffer();
                if (poi.name != null) {
                    tmp.append(poi.name);
                }

                // check if there are pictures
                if (poi.popularity > 0) {

                    poi.updateIconSize();

                    itemViews = new Vector();
                    // no selection initially
                    selectedIndex = -1;

                    for (int i = 0; i < poi.popularity; i++) {

                        // create the list item cell and put in queue
                        LabeledImageView cell = new LabeledImageView(this);

                        // set the icon
                        if (i < poi.images.size()) {
                            cell.setImage((Bitmap) poi.images.elementAt(i));
                        } else {
                            // When there are fewer images than popularity, the remaining cells get
                            // the default bitmap.
                            cell.setImage(AppUtils.loadDzjtBitmap());
                        }

                        // determine the label: badge, else the link
                        String str2 = (String) poi.badges.elementAt(i);
                        // A null badge falls back to the link at the same index; both vectors need
                        // at least popularity elements, or the read throws and binding stops.
                        if (str2 == null) {
                            str2 = (String) poi.links.elementAt(i);
                        }
                        cell.setAltImage(str2);

                        // store the item
                        itemViews.insertElementAt(cell, i);

                        if (i == 0) {
                            selectedIndex = -1;
                        }
                    }
                }

                // 电话编码 电话为空时电话编码不显示
                if ((poi.phone != null)
                        && (appendDigits(poi.phone, "").length() >= 7)) {
                    // Reached only when the phone has at least seven digits: "123-456" has six and
                    // is hidden, while "12-345-67" has seven and is shown.
                    titleView.setText(poi.phone);
                    titleView.pressed = false;
                    addItemToPage(titleView);
                }
                if (poi.address != null) {
                    subtitleView.setText(poi.address);
                    subtitleView.pressed = false;
                    addItemToPage(subtitleView);
                }
                if (poi.rating != null) {
                    ratingView.setText("Rating: " + poi.rating);
                    ratingView.pressed = false;
                    addItemToPage(ratingView);
                }

                if (poi.tags.size() > 0) {
                    // Rows reuse cached cells by index, and even indices show tags[i] while odd
                    // ones show comments[i]. For example, 3 cached cells and 5 tags reuse cells 0
                    // to 2 and create cell 3 (comment 3) and cell 4 (tag 4), growing the cache to
                    // 5. With fewer tags than cached cells, the surplus cells stay cached but are
                    // not added.
                    final int prevSize = scoreCells.size();
                    LabelTextView item;

                    // 复用缓存中的cell
                    for (int i = 0; i < prevSize && i < poi.tags.size(); i++) {
                        item = (LabelTextView) scoreCells.elementAt(i);
                        if (i % 2 == 0) {
                            item.setText((String) poi.tags.elementAt(i));
                        } else {
                            item.setText((String) poi.comments.elementAt(i));
                        }
                        item.setWidth(StyledView.MARGIN_SMALL);
                        addItemToPage(item);
                    }

                    // 挨个添加直到给定数量为止
                    for (int i = prevSize; i < poi.tags.size(); i++) {
                        // Parity counts from zero, as in the loop above.
                        if (i % 2 == 0) {
                            item = new LabelTextView(this,
                                    (String) poi.tags.elementAt(i), false,
                                    false);
                        } else {
                            item = new LabelTextView(this,
                                    (String) poi.comments.elementAt(i), false,
                                    false);
                        }
                        item.setWidth(StyledView.MARGIN_SMALL);
                        addItemToPage(item);
                        scoreCells.addElement(item);
                    }
                }

                // Runs after the tag rows and before the footer cell, with this view as the parse
                // target.
                AppUtils.parsePage(poi.category, this);

                // The footer appears only for a non-empty code, and the extra cell only for an
                // image URL with a positive count.
                if (poi.code != null && poi.code.length() > 0) {
                    footerCell.pressed = false;
                    addItemToPage(footerCell);
                }
                if (poi.imageUrl != null && poi.count > 0) {
                    extraCell.pressed = false;
                    addItemToPage(extraCell);
                }

                GeoPoint channelKey;
                // channelKey stays null when there is no repository or channel, which keeps the
                // notice path from adding the login button.
                if (appState.poiRepository == null || appState.poiRepository.channel == null) {
                    channelKey = null;
                } else {
                    channelKey = appState.poiRepository.channel.extra;
                }

                // && binds tighter than ||, so the button shows when the entry has a category, or
                // when showNoticeFlag is set and channelKey is valid.
                if (poi.hasCategory() || showNoticeFlag
                        && (channelKey != null && channelKey.isValid())) {
                    loginButton.touched = false;
                    addItemToPage(loginButton);

                }

            }
        } catch (final Exception e) {
            AppUtils.noOp();
        }
    }

    /**
     * Sets userLevel from the selected channel, posts a UI task that depends on the history size,
     * then binds the entry.
     */
    final void onDataLoaded(final PoiEntry poi) {
        final ChannelItem channelUrl = BaseView.appState.channelList.getSelectedChannel();
        if (channelUrl != null && channelUrl.enabled) {
            userLevel = 0;
        } else {
            userLevel = 1;
        }

        // A history of exactly seven entries posts ClearAdRunnable instead of the refresh; any
        // other size posts LoginRefreshRunnable, and only while reloading is set.
        if (appState.poiRepository.getHistorySize() == 7) {
            runOnUiThread(new ClearAdRunnable(this));
        } else {
            // 执行刷新
            if (reloading) {
                runOnUiThread(new LoginRefreshRunnable(this));
            }
        }

        bindData(poi);
    }

    /**
     * Back navigation needs a ready session, no suppressUpdate, and a title bar currently held in
     * titleHolder; without all three it shows the logout dialog.
     */
    @Override
    final void onPageReady() {

        if (SpinnerField.popupShowing) {
            SpinnerField.popupShowing = false;
        }
        // check if we have a valid session
        if (titleBar != null && SessionState.sessionReady
                && !LPLoginView.suppressUpdate
                && titleHolder.indexOfChild(titleBar) != -1) {
            // Outcome by history size: up to 2, it pops twice and shows the root entry. Otherwise
            // a stacked view is restored first if popView yields one. At 3 it steps back one entry
            // and trims the rest, and above 3 it steps back one entry and keeps the rest.
            final int histSize = appState.poiRepository.getHistorySize();

            if (histSize <= 1 || histSize == 2) {
                // Two pops: the first result is only logged and the second is discarded, so a
                // history of 2 loses both entries.
                AppUtils.printObject(appState.poiRepository.pop());

                appState.poiRepository.pop();

                // show the root page
                titleHolder.removeAllViews();
                // AppConfig.counter is the root entry, the same fallback that onCreate uses.
                bindData(AppConfig.counter);
                AppUtils.runRefreshOnUi(this);
                return;
            } else {
                final View view;

                // pop the last page
                view = popView();

                // return if successful
                if (view != null) {
                    // Restoring a stacked view ends the call without touching the history; once
                    // the view stack is empty, isSubmitting is cleared.
                    addViewToContainer(view, false);
                    if (isViewStackEmpty()) {
                        isSubmitting = false;
                    }
                    return;
                }
            }

            if (histSize <= 3) {
                if (histSize == 3) {
                    // Example: 3 entries become 2 after the pop and the new top is bound; the loop
                    // then removes index 1, leaving only the first entry.
                    appState.poiRepository.pop();
                    reloading = true;
                    bindData((PoiEntry) appState.poiRepository.peek());
                    AppUtils.runRefreshOnUi(this);

                    // keep only the first history entry
                    final PoiRepository dm = appState.poiRepository;
                    if (dm.history != null && dm.history.size() > 0) {
                        for (int i = dm.history.size() - 1; i > 0; i--) {
                            dm.history.removeElementAt(i);
                        }
                    }
                } else {
                    BaseView.appState.poiRepository.clearHistory();
                    final Timer t = new Timer();
                    t.schedule(new LoginTimerTask(LPLoginView.this), 0);
                    reloading = false;
                }

                return;
            } else {
                // reloading makes the next onDataLoaded post a refresh.
                reloading = true;
                if (titleBar == null) {
                    runOnUiThread(new LoginRunnable(LPLoginView.this));
                }
                // Drops the current entry and binds the one beneath it; the cast requires that new
                // top to be a PoiEntry.
                appState.poiRepository.pop();
                bindData((PoiEntry) appState.poiRepository.peek());
                AppUtils.runRefreshOnUi(this);
            }

            return;
        }

        AppUtils.showLogoutDialog(this);
    }

    /**
     * Walks each page child. Inside every BallContainerLayout, each TextButton whose action is
     * null, or equals ewp_login_app ignoring case, has its configured rule, if one exists, submit
     * the form.
     */
    @Override
    final void onPageShow() {
        // 对没有target或target为ewp_login_app的按钮执行配置的规则
        final int count = mainContainer.getPageChildCount();
        View view = null;
        for (int i = 0; i < count; i++) {
            view = mainContainer.getPageChildAt(i);
            if (view instanceof BallContainerLayout) {
                final BallContainerLayout tempLayout = ((BallContainerLayout) view);
                for (int j = 0; j < tempLayout.getChildCount(); j++) {
                    final View btn = tempLayout.getChildAt(j);
                    if (btn instanceof TextButton) {
                        ImageSpec findViewRuleFor = null;
                        final String target = ((TextButton) btn).action;
                        if (target == null) {// 没有target
                            findViewRuleFor = findViewRuleFor(btn);
                            if (findViewRuleFor != null) {// 有配置规则
                                findViewRuleFor.submitForm((TextButton) btn, this);
                            }
                        } else if (target.equalsIgnoreCase("ewp_login_app")) {// 登录app
                            findViewRuleFor = findViewRuleFor(btn);
                            if (findViewRuleFor != null) {// 有配置规则
                                findViewRuleFor.submitForm((TextButton) btn, this);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Before normal dispatch, gives the shared gesture handler the vertical distance moved since
     * touch-down; the handler is dropped on ACTION_UP.
     */
    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        boolean ret = false;
        final int action = ev.getAction();
        final int touchY = (int) ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = touchY;
                try {
                    // If dispatch throws on touch-down, the shared gesture handler is dropped and
                    // dispatch is retried once; a second failure propagates.
                    ret = super.dispatchTouchEvent(ev);
                } catch (final Exception e) {
                    AppUtils.noOp();
                    BOCDetailView.gestureHandler = null;
                    ret = super.dispatchTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (BOCDetailView.gestureHandler != null) {
                    // Positive when the finger has moved up: down at y=500 and now at y=420 gives
                    // 80.
                    BOCDetailView.gestureHandler.scrollExtent = lastTouchY
                            - touchY;
                    BOCDetailView.gestureHandler.onTouchEvent(ev);
                }
                ret = super.dispatchTouchEvent(ev);
                break;
            case MotionEvent.ACTION_UP:
                BOCDetailView.gestureHandler = null;
                ret = super.dispatchTouchEvent(ev);
                break;
            default:
                ret = super.dispatchTouchEvent(ev);
                break;
        }

        return ret;
    }

    /**
     * Clears the title area and passes the orientation from the current resources configuration to
     * onOrientationChanged before the superclass sees the change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        titleHolder.removeAllViews(); // 移除掉所有的试图
        Configuration cfg = getResources().getConfiguration(); // 判断方向
        onOrientationChanged(cfg.orientation);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Setup runs only on a fresh start with a null state bundle; a recreation from saved state
     * runs only the superclass.
     */
    @Override
    public void onCreate(final Bundle icicle) {
        super.onCreate(icicle);
        if (icicle == null) {
            items = new ArrayList();
            headerCell = new LabelTextView(this, "", true, true);
            headerCell.bgColor = 0xffffffff;
            titleView = new LabelTextView(this, "", false, false);
            subtitleView = new LabelTextView(this, "", false, false);
            ratingView = new LabelTextView(this, "", false, false);

            // The root view must be set before the bottom bar is built, since it becomes that
            // bar's context.
            AppConfig.rootView = this;
            initLayout(this);
            if (appState != null) {
                appState.pushDisplayable2(16, null,
                        IconLoader.DEFAULT_ICON);
            }

            // 设置title背景色 (蓝条)
            topBar.setBackgroundResource(R.drawable.title_bg);

            listAdapter = new LoginViewFilter(this);
            actionBar = listAdapter;
            AppUtils.logLongText("LPLoginView+!!!!!!!!!" + appState);
            if (appState != null) {
                if (appState.poiRepository != null) {
                    // 加载首页数据
                    Object top = appState.poiRepository.peek();
                    // An empty history, or a top that is no page entry (a channel list's String[]),
                    // falls back to the root entry.
                    PoiEntry currentPage = top instanceof PoiEntry ? (PoiEntry) top : AppConfig.counter;
                    onDataLoaded(currentPage);
                }
            }

            // Both startup flags apply to this creation only: each is read and then reset to
            // false.
            if (!AppConfig.hasPermission) {
                addTitleBar(this);
                titleBar.setTitle(PageXmlHandler.pageTitle);
                savedLoginText = titleBar.getTitle();
            }
            AppConfig.hasPermission = false;
            if (!AppConfig.isLoggedIn) {
                refreshDateViewsFromContainer();
            }
            AppConfig.isLoggedIn = false;
            reloading = false;
            AppUtils.runRefreshOnUi(this);
            // The current page is recorded after the refresh, and only then is the history's last
            // entry removed.
            items.add(mainContainer.currentPage);
            // Skipped without app state or repository, as checked above.
            if (appState != null && appState.poiRepository != null) {
                appState.poiRepository.removeLast();
                AppUtils.logLongText("!!!!!!!!!--------:"
                        + appState.poiRepository.getHistorySize());
            }
        }
    }

    /**
     * Back is always consumed and routed to onPageReady; other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean result = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onPageReady();
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }

        return result;
    }

    /**
     * Every trackball event is consumed here and never dispatched further.
     */
    @Override
    public boolean onTrackballEvent(final MotionEvent event) {
        return true;
    }

}
