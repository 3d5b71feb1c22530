package com.zalnolia.bankps_bj;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Timer;

/**
 * Launcher: sets up the application state, shows the splash image over the loading view while
 * the slogan is written out one part at a time, then goes on to the secure session.
 */
public final class LPSplashScreen extends BaseView {

	/**
	 * Told by SplashTextTask once the last part of the text has been written.
	 */
	interface SplashListener {
		void onFinish();
	}

	/** The stored advertisement image when initApp finds one, otherwise the welcome image. */
	Bitmap splashImage;
	String[] textParts;
	StringBuffer textBuilder;
	TextView textLabel;
	SplashListener splashListener;

	private LoadingView loadingView;
	private Timer timer;
	/** The start-up task handed over by TaskQueue.enqueue. */
	private NetworkTask task;
	/** The code initApp reported; handled once the splash time is over. */
	private String initError;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Screen metrics first: BaseView.onCreate and the views below read AppUtils.screenWidth,
		// and the width constants of StyledView and ReportTable are fixed when those classes load.
		AppUtils.initScreenMetrics(this);
		AppUtils.initCachedBitmap(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		appState = new AppState(this);
		AppConfig.rootView = this;
		splashImage = ImageHelper.loadBitmap(getResources(), R.drawable.welcome);
		// May replace splashImage and report an error code through onInitError.
		appState.initApp(this);

		// The top three fifths show the image, the text starts below it, and the loading view
		// behind them draws the spinner and the version.
		int imageHeight = 3 * AppUtils.screenHeight / 5;
		FrameLayout root = new FrameLayout(this);
		// The loading view draws its version text in black over a transparent fill.
		root.setBackgroundColor(Color.WHITE);
		loadingView = new LoadingView(this);
		loadingView.setFocusable(true);
		root.addView(loadingView);
		ImageView image = new ImageView(this);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setImageBitmap(splashImage);
		root.addView(image, new FrameLayout.LayoutParams(-1, imageHeight, Gravity.TOP));
		textLabel = new TextView(this);
		textLabel.setGravity(Gravity.CENTER_HORIZONTAL);
		textLabel.setTextColor(Color.BLACK);
		textLabel.setTextSize(AppConfig.fontSizeMedium);
		FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(-1,
				AppUtils.scaleDimension(40), Gravity.TOP);
		labelParams.topMargin = imageHeight;
		root.addView(textLabel, labelParams);
		setContentView(root);
		loadingView.requestFocus();

		// One part per character of the slogan; the first is shown at once, the others are
		// added every 300 ms by SplashTextTask.
		String text = loadingView.progressText;
		textParts = new String[text.length()];
		for (int i = 0; i < textParts.length; i++) {
			textParts[i] = text.substring(i, i + 1);
		}
		textBuilder = new StringBuffer(textParts[0]);
		textLabel.setText(textBuilder.toString());
		splashListener = new SplashListener() {
			public void onFinish() {
				loadingView.startSpinner();
			}
		};
		new Thread(new SplashTextTask(this)).start();

		// The splash lasts as long as the text takes to appear, with its final pause.
		timer = new Timer();
		timer.schedule(new SplashTimerTask(this), 300L * (textParts.length + 1));
	}

	/**
	 * initApp could not restore a logged-in session; code is "badcookie" or an error message.
	 */
	final void onInitError(String code) {
		initError = code;
	}

	final void setTask(NetworkTask task) {
		this.task = task;
	}

	/**
	 * Called on the timer's thread when the splash time is over: a reported code starts the
	 * handshake or shows its message, a restored session goes on to the main view.
	 */
	final void onTimer() {
		String code = initError;
		initError = null;
		if (code != null) {
			appState.handleErrorCode(code);
		} else {
			appState.checkUpdate(this);
		}
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		// A start-up task that has not run yet is dropped with the screen.
		if (task != null) {
			task.cancelled = true;
		}
		LoadingView.finished = true;
		loadingView.releaseBitmap();
		super.onDestroy();
	}
}
