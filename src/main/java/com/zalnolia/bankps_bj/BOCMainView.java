package com.zalnolia.bankps_bj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.util.Vector;

/**
 * Main menu screen. On a fresh start it builds a four-entry bottom menu and a two-column grid of
 * the session's channels, then sends the login token.
 */
public class BOCMainView extends BaseView {

	/** The Menu items. */
	Vector menuItems;

	/** The layout and GUI stuff. */
	static int columnWidth;
	private int headerHeight;

	static Bitmap customIcon;

	int padding = 10;

	/** Sets the presentation message type and the update message code. */
	private void refreshDateViewsFromContainer() {
		setMessageType(1, null);
		setMessageCode(4);
	}

	/**
	 * Shows the session time-out prompt when the logout prompt flag is set,
	 * otherwise the logout dialog.
	 */
	@Override
	final void onPageReady() {
		if (AppUtils.isLogoutPrompt) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					AppConfig.rootView);
			builder.setTitle("提示");
			builder.setMessage(getResources().getString(
					R.string.session_time_out));
			builder.setCancelable(true).setPositiveButton(
					"确定",
					new ConfirmDialogListener(this));
			builder.setNegativeButton("取消", null);
			// The builder already takes rootView as its context, but the dialog is only shown when
			// rootView is set, and it is posted to that activity's UI thread.
			if (AppConfig.rootView != null) {
				AppConfig.rootView.runOnUiThread(new ShowDialogRunnable(this,
						builder));
			}
		} else {
			AppUtils.showLogoutDialog(this);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The title views are cleared before the orientation handler runs. The orientation is read
		// from the current resources configuration, not from newConfig.
		titleHolder.removeAllViews();
		onOrientationChanged(getResources().getConfiguration().orientation);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加入退出列表，以便统一关闭
		ExitApplication.getInstance().addActivity(this);
		// All setup below runs only on a fresh start. When the activity is restored from saved
		// state, none of it is rebuilt.
		if (savedInstanceState == null) {
			Intent intent = getIntent();
			boolean isShowMessage = false;
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				isShowMessage = bundle.getBoolean("isShowMessage");
				// 判断此次时间是否是用户超时
				AppUtils.isLogoutPrompt = bundle.getBoolean("isMobileBanking");
			}
			// columnWidth is static, so each fresh create multiplies it again. For example, 80
			// with a factor of 1.5 becomes 120, and 180 on the next create. A factor of 0 leaves
			// it unchanged.
			if (AppUtils.scaleFactor != 0.0F)
				columnWidth *= AppUtils.scaleFactor;

			// Set before anything below uses rootView as a context, such as the bottomBar and the
			// dialogs.
			AppConfig.rootView = this;
			try {
				// Both branches set the same message type and code. Any exception while reading
				// the page items is swallowed.
				String[] invalued = appState.screenData.channelHistoryDb.listKeys();
				if (null != invalued && invalued.length > 0) {
					refreshDateViewsFromContainer();
				} else {
					refreshDateViewsFromContainer();
				}
			} catch (Exception ex) {
				AppUtils.noOp();
			}

			initLayout(this);

			// Icon size is a quarter of the screen width, with height at 0.625 of that width. A
			// 480 px screen gives 120 x 75.
			int iconWidth = AppUtils.screenWidth >> 2;
			int iconHeight = (int) (0.625f * iconWidth);
			// The icons are static on MenuLayout, so they are loaded and scaled only once. Later
			// creates reuse them at their first size.
			if (MenuLayout.normalIcon == null) {
				MenuLayout.normalIcon = ImageHelper.loadBitmap(
						getResources(), R.drawable.button_04);
				MenuLayout.normalIcon = AppUtils.scaleBitmap(
						MenuLayout.normalIcon, iconWidth, iconHeight, 0);
			}
			if (MenuLayout.pressedIcon == null) {
				MenuLayout.pressedIcon = ImageHelper.loadBitmap(
						getResources(), R.drawable.button_01);
				MenuLayout.pressedIcon = AppUtils.scaleBitmap(
						MenuLayout.pressedIcon, iconWidth, iconHeight, 0);
			}
			if (MenuLayout.disabledIcon == null) {
				MenuLayout.disabledIcon = ImageHelper.loadBitmap(
						getResources(), R.drawable.button_02);
				MenuLayout.disabledIcon = AppUtils.scaleBitmap(
						MenuLayout.disabledIcon, iconWidth, iconHeight, 0);
			}
			if (MenuLayout.selectedIcon == null) {
				MenuLayout.selectedIcon = ImageHelper.loadBitmap(
						getResources(), R.drawable.button_03);
				MenuLayout.selectedIcon = AppUtils.scaleBitmap(
						MenuLayout.selectedIcon, iconWidth, iconHeight, 0);
			}
			if (MenuLayout.hoverIcon == null) {
				MenuLayout.hoverIcon = ImageHelper.loadBitmap(getResources(),
						R.drawable.button_05);
				MenuLayout.hoverIcon = AppUtils.scaleBitmap(
						MenuLayout.hoverIcon, iconWidth, iconHeight, 0);
			}
			if (MenuLayout.checkedIcon == null) {
				MenuLayout.checkedIcon = ImageHelper.loadBitmap(
						getResources(), R.drawable.button_06);
				MenuLayout.checkedIcon = AppUtils.scaleBitmap(
						MenuLayout.checkedIcon, iconWidth, iconHeight, 0);
			}
			if (MenuLayout.focusIcon == null) {
				MenuLayout.focusIcon = ImageHelper.loadBitmap(getResources(),
						R.drawable.button_07);
				MenuLayout.focusIcon = AppUtils.scaleBitmap(
						MenuLayout.focusIcon, iconWidth, iconHeight, 0);
			}
			if (MenuLayout.extraIcon == null) {
				MenuLayout.extraIcon = ImageHelper.loadBitmap(getResources(),
						R.drawable.button_09);
				MenuLayout.extraIcon = AppUtils.scaleBitmap(
						MenuLayout.extraIcon, iconWidth, iconHeight, 0);
			}

			final String[] texts = new String[4];
			final Bitmap[] selectedImages = new Bitmap[4];
			final Bitmap[] normalImages = new Bitmap[4];
			MenuLayout.menuItems = new String[4];
			// hoverIcon is non-null here because the loads above ran.
			headerHeight = MenuLayout.hoverIcon.getHeight();
			// Each index pairs a normal image, a selected image and a label. The order sets the
			// position in the menu bar.
			for (int i = 0; i < 4; i++) {
				if (i == 0) {
					// 手机银行
					normalImages[0] = MenuLayout.pressedIcon;
					selectedImages[0] = MenuLayout.checkedIcon;
					texts[0] = "手机银行";
				} else if (i == 1) {
					// 短信服务
					normalImages[1] = MenuLayout.normalIcon;
					selectedImages[1] = MenuLayout.hoverIcon;
					texts[1] = "短信服务";
				} else if (i == 2) {
					// 联系我们
					normalImages[2] = MenuLayout.disabledIcon;
					selectedImages[2] = MenuLayout.focusIcon;
					texts[2] = "联系我们";
				} else {
					// 二维码
					normalImages[3] = MenuLayout.selectedIcon;
					selectedImages[3] = MenuLayout.extraIcon;
					texts[3] = "二维码";
				}
			}
			statusBar = new MenuLayout(this, texts, selectedImages,
					normalImages);
			// An existing bottomBar is reused, and the menu is added to it again.
			if (bottomBar == null)
				bottomBar = new LinearLayout(AppConfig.rootView);
			bottomBar.addView(statusBar);

			topBar.setBackgroundResource(R.drawable.title_background);
			addTitleBar(this);
			if (titleBar != null) {
				SessionState.isLoading = true;
				titleBar.setTitle(getString(R.string.bocview_titlebartext));
				SessionState.isVisible = false;
				titleBar.setSubtitle(getString(R.string.title_message));
			}
			// Skipped for a time-out start. Otherwise the first start saves channels as the
			// backup, and later starts restore channels from that backup.
			if (!AppUtils.isLogoutPrompt) {
				if (appState.session.backupChannels == null) {
					appState.session.backupChannels = appState.session.shortcuts;
				} else {
					appState.session.shortcuts = appState.session.backupChannels;
				}
			}
			menuItems = appState.session.shortcuts;
			if (menuItems != null) {
				menuItems.size();
			}
			customIcon = appState.strings.load("custom");
			LinearLayout la = new LinearLayout(this);
			LinearLayout.LayoutParams paramFill = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			la.setLayoutParams(paramFill);

			Vector items = menuItems;
			GridView listView = new GridView(this);
			listView
					.setAdapter(new ItemListAdapter(this, items));
			listView.setNumColumns(2);
			Paint p = new Paint();
			// The column is at least as wide as the back-home label measured with a default Paint,
			// plus 4 px.
			int width = Math.max(columnWidth,
					(int) p.measureText(getString(R.string.leftMenuBackHome))) + 4;
			listView.setColumnWidth(width);
			listView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			// Spacing is applied only when it is positive. For example, screen 480 and width 150
			// give 480 / 4 - 150 = -30, so the default is kept.
			int horizontalSpacing = AppUtils.screenWidth
					/ (AppUtils.screenWidth / width + 1);
			horizontalSpacing -= width;
			if (horizontalSpacing > 0) {
				listView.setHorizontalSpacing(horizontalSpacing);
			}
			listView.setGravity(Gravity.CENTER);
			listView.setOnItemClickListener(new MainMenuItemClickListener(this));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			listView.setLayoutParams(params);
			// The margins go onto the same params object already set on the grid.
			params.leftMargin = AppUtils.scaleDimension(25);
			params.rightMargin = AppUtils.scaleDimension(25);
			la.setGravity(Gravity.CENTER);
			la.addView(listView);
			mainContainer.addView2(la);
			try {
				postIfAlive(this);
				appState.session.send(appState.session.cachedToken);
			} catch (PlaceholderException confirmEx) {
				String errorDesc = confirmEx.getMessage();
				// An "Access denied" message resets the session and opens the login view. If the
				// reset throws, an error is shown and the view does not navigate.
				if (errorDesc.startsWith("Access denied")) {
					boolean sessionReset = true;
					try {
						appState.session.logout();
					} catch (Exception ex) {
						appState.showErrorPage(this, getString(R.string.error_message_1), false);
						sessionReset = false;
					}
					if (sessionReset) {
						appState.gotoLoginView(this);
					}
				} else {
					appState.showErrorPage(this, errorDesc, true);
				}
			} catch (ValidationException e) {
				// ignored
			} catch (Exception ex) {
				Log.d("LPC", "BOCMainView-initView-ex1:" + ex.toString());
				appState.showErrorPage(this, ex.toString(), true);
			}
			mainContainer.setGravity(Gravity.TOP);
			mainContainer.setCenterGravity();

			// The reservation info is shown only after the page layout has been refreshed.
			if (isShowMessage) {
				AppUtils.showReservationInfo(appState, this);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		AppUtils.logLongText("keycode_home:"+"3"+"==="+keyCode);
		switch (keyCode) {
		// Back shows the prompt or logout dialog, dispatches the exit callback and consumes the
		// key.
		case KeyEvent.KEYCODE_BACK:
			onPageReady();
			appState.taskQueue.enqueue(new EncryptedLoginTask(this));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		// Trackball events are consumed and ignored.
		return true;
	}

}
