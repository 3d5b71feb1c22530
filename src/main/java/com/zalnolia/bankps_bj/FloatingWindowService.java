package com.zalnolia.bankps_bj;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

/**
 * Shows an overlay bar with a warning text and a logo near the bottom of the screen. onStart
 * drives a repeating timer.
 */
public class FloatingWindowService extends Service {

	static WindowManager windowManager;
	static WindowManager.LayoutParams layoutParams;
	private TextView textView;
	private ImageView iconView;
	boolean running = false;
	Timer timer = null;
	Handler handler = new FloatingMessageHandler(this);
	static LinearLayout container;
	private List homePackages;
	private ActivityManager activityManager;

	/**
	 * Collects the package of every activity that answers the HOME intent. A package with several
	 * such activities appears more than once.
	 */
	private List queryHomePackages() {
		List homePackages = new ArrayList();
		// 获取包管理器
		PackageManager pm = this.getPackageManager();
		// 获取动作是android.intent.action.MAIN，类目是android.intent.category.HOME的活动
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		List resolveInfo = pm.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		for (Iterator iterator = resolveInfo.iterator(); iterator.hasNext();) {
			ResolveInfo resolveInfo2 = (ResolveInfo) iterator.next();
			homePackages.add(resolveInfo2.activityInfo.packageName);
		}
		return homePackages;
	}

	/**
	 * 判断当前界面是否属于HOME界面。
	 * 
	 * @return 属于HOME界面则返回true，否则返回false。
	 */
	public final boolean isHomeForeground() {
		if (activityManager == null) {
			activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		}
		// Only the top task is checked, so the list must be non-empty. homePackages is filled in
		// onCreate.
		List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager.getRunningTasks(1);
		// 判断包名
		return homePackages.contains(runningTaskInfo.get(0).topActivity
				.getPackageName());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AppUtils.logLongText("在服务启动的currentview="+AppConfig.rootView);
		homePackages = queryHomePackages();
		container = new LinearLayout(getApplicationContext());
		container.setBackgroundColor(Color.GRAY);
		container.setGravity(Gravity.CENTER_HORIZONTAL);
		textView = new TextView(getApplicationContext());
		textView.setText("示例手机银行正在后台运行，请注意信息安全。");
		float textSize;
		// The font scale is capped at 1.4 once it reaches 1.5. A scale of 1.2 gives 12 sp, and 2.0
		// gives 14 sp.
		if (AppUtils.fontScale >= 1.5)
			textSize = 1.4F;
		else {
			textSize = AppUtils.fontScale;
		}
		AppUtils.logLongText("textSize" + textSize);
		textView.setTextSize(textSize * 10.0F);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setPadding(7, 0, 7, 0);
		textView.setSingleLine(true);
		TextPaint textPaint = textView.getPaint();
		String text = "示例手机银行正在后台运行，请注意信息安全。";
		// Measured before fake bold is set. The extra 14 px covers the 7 px padding on each side.
		float width = textPaint.measureText(text) + 14;
		textPaint.setFakeBoldText(true);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(int) (width), ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		textView.setLayoutParams(params);
		container.addView(textView);
		iconView = new ImageView(getApplicationContext());
		iconView.setImageResource(R.drawable.newlogo);
		iconView.setAlpha(150);
		int smallLogoWidth = AppUtils.scaleDimension(25);
		int smallLogoHeight = smallLogoWidth;
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				smallLogoWidth, smallLogoHeight);
		AppUtils.logLongText("LPUtils.getScaledValue(25):=="
				+ AppUtils.scaleDimension(25));
		params2.gravity = Gravity.CENTER;
		iconView.setLayoutParams(params2);
		iconView.setPadding(2, 0, 2, 0);
		container.addView(iconView);
		iconView.setOnClickListener(new FloatingClickListener(this));
		windowManager = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		layoutParams = new WindowManager.LayoutParams();
		// System alert windows need overlay permission. Not-focusable plus not-touch-modal lets
		// touches outside the bar reach the app below.
		layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
		// The window is the text width plus the logo width.
		layoutParams.width = (int) (width) + AppUtils.scaleDimension(25);
		layoutParams.height = AppUtils.scaleDimension(30);
		// Gravity is LEFT | BOTTOM, so x centers the bar and y lifts it up from the bottom edge.
		layoutParams.x = (AppUtils.screenWidth - layoutParams.width) / 2;
		// Fixed offsets by screen height. Above 2000 the offset is height / 6.5, so 2400 gives
		// 369.
		if (AppUtils.screenHeight <= 320) {
			layoutParams.y = 45;
		} else if (AppUtils.screenHeight > 320 && AppUtils.screenHeight <= 500) {
			layoutParams.y = 60;
		} else if (AppUtils.screenHeight > 500 && AppUtils.screenHeight <= 1000) {
			layoutParams.y = 100;
		} else if (AppUtils.screenHeight > 1000 && AppUtils.screenHeight <= 1200) {
			layoutParams.y = 150;
		} else if (AppUtils.screenHeight > 1200 && AppUtils.screenHeight <= 1500) {
			layoutParams.y = 235;
		} else if (AppUtils.screenHeight > 1500 && AppUtils.screenHeight <= 2000) {
			layoutParams.y = 310;
		} else {
			layoutParams.y = (int) (AppUtils.screenHeight / 6.5);
		}

		Rect rectgle = new Rect();
		int statusBarHeight = rectgle.top;
		GradientDrawable drawable = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
						Color.rgb(60, 60, 60), Color.rgb(0, 0, 0) });
		container.setBackgroundDrawable(drawable);
		container.getBackground().setAlpha(150);
		windowManager.addView(container, layoutParams);
		running = true;
	}

	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (container != null && container.isShown()) {
			container.setVisibility(View.INVISIBLE);
			WindowManager windows = (WindowManager) getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE);
			windows.removeView(container);
		}
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		int operation;
		// A null intent, as on a service restart, is treated as operation 100.
		if (intent != null) {
			operation = intent.getIntExtra("operation", 100);
		} else {
			operation = 100;
		}
		switch (operation) {
		case 100:
			// Operation 100 starts a timer that fires every 1500 ms with no initial delay.
			timer = null;
			timer = new Timer();
			timer.schedule(new FloatingTimerTask(this), 0, 1500);
			break;
		// Operation 101 cancels the timer and then falls into default, which does nothing.
		case 101:
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		default:
			break;
		}
	}
}
