/*
 * Holds the state shared across the app's screens: one instance, registered in the constructor and
 * reached through getInstance or BaseView.appState, owns the session (ClientConfig), the
 * HttpManager connection, the task queue, the channel lists, the POI repository and the map layer.
 * initApp builds these collaborators lazily and then restores saved state from the DatabaseSet, so
 * it must run before any navigation or network call. Navigation methods record the target in
 * viewStack, start the next activity with an Intent, dismiss the task dialog and finish the
 * current view. Error codes are routed either to session resumption ("badcookie") or to an alert,
 * except that a connection timeout re-parses the connection's error content and returns to the
 * login view.
 */
package com.zalnolia.bankps_bj;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;
import java.util.Timer;
import java.util.Vector;

public final class AppState {

	/**
	 * Created in initApp from the splash screen; restoreState flushes it if needed and then reads
	 * locations and map tiles from it.
	 */
	DatabaseSet screenData;
	boolean enabled = true;

	String platform;

	ChannelList favoriteList;
	ChannelList channelList;
	ChannelList recentList;
	ChannelList historyList;
	ChannelManager channelManager;

	/**
	 * Set by the constructor, so the most recently constructed AppState is the one returned by
	 * getInstance.
	 */
	static AppState instance;

	PoiRepository poiRepository;
	LocationRepository locationRepository;

	/**
	 * Filled only by cacheItems, keyed by the container label, with the snapshot of its children
	 * (itemLists) and its info (itemInfos).
	 */
	protected HashMap itemLists;
	protected HashMap itemInfos;

	String version;

	/**
	 * Key handed to NavigateLoginTask when gotoDetailView detours through the login channel.
	 */
	private final String changeChannelKey = "changeChannel";

	String text = "";

	/**
	 * These values match the literal action codes 0, 1 and 2 that runCommand tests.
	 */
	private final int actionNone = 0;
	private final int actionUpdate = 1;
	private final int actionHome = 2;

	/**
	 * View the last navigation or error call came from; handleErrorCode and the timeout branch of
	 * showMessage use it as the dialog or parse context.
	 */
	BaseView currentView;

	boolean paused;

	/** Set while an opened channel's list is pending; cleared when the list opens. */
	boolean channelPending;
	/** Login forms are checked (startLoginCheck) before the verify step. */
	boolean checkBeforeSubmit;
	/** Channel contents are full URLs: split at '?' into URL and body, and not kept in history. */
	boolean existFullUrl;
	/** Cleared when a login form is submitted. */
	boolean loginRequired;
	/** The channel being opened is the custom branch search. */
	boolean customBranch;

	/**
	 * Reply settings. With settings.enabled, HttpManager decrypts every text reply itself; without
	 * a config (the default) replies reach their tasks as sent, and the tasks decrypt what they
	 * expect encrypted.
	 */
	ReplyConfig config;

	static final class ReplyConfig {
		ReplySettings settings;
	}

	static final class ReplySettings {
		boolean enabled;
	}

	UnusedMarker marker;

	IconLoader strings;
	private DialogHelper flags;
	LocationManager locationManager;
	TaskQueue taskQueue;
	/**
	 * Entries are String[3] arrays: view id as a decimal string, then a title or id, then an
	 * action or title; pushDisplayable2 adds entries and popDisplayable2 removes them.
	 */
	Stack viewStack;

	PageXmlHandler pageXmlHandler;
	ClientConfig session;
	/**
	 * Static, so these outlive any single AppState; savedProperties is parsed from the property
	 * database only while it is still null.
	 */
	static HashMap savedProperties;
	static HashMap cache;

	PoiListLoader poiListLoader;
	HttpManager connection;
	MapTileLayer mapTileLayer;

	boolean ready;
	private Timer timer;
	boolean initialLoad;
	/**
	 * Nonzero makes checkUpdate show the update prompt; runCommand resets it to 0 for actions 1
	 * and 2.
	 */
	int pendingUpdate;
	boolean splashDone;
	boolean forceShow;
	/**
	 * Set by getDetailView to the passed view when it is a BOCDetailView, otherwise null.
	 */
	private BOCDetailView detailView;



	public AppState(final BaseView midlet) 
	{
		// Registered before the package lookup, so getInstance returns this object even when that
		// lookup fails.
		AppState.instance = this;

		try {
			this.currentView = midlet;

			// If the lookup throws NameNotFoundException, everything after it in this block is
			// skipped, leaving platform, version, viewStack and flags unset; a null viewStack
			// makes the stack methods do nothing.
			PackageInfo rom = midlet.getPackageManager().getPackageInfo("com.zalnolia.bankps_bj", PackageManager.GET_ACTIVITIES);
			this.platform = "Android";
			AppConfig.appVersion = "2.0";
			this.version = String.valueOf(rom.versionName);
			viewStack = new Stack();

			initialLoad = true;
			pendingUpdate = 0;
			splashDone = false;
			forceShow = false;
			// Must follow the platform and version assignments because the user agent is built
			// from them.
			AppConfig.buildUserAgent(this.platform, this.version);
			if (flags == null)
				flags = new DialogHelper();
		}
		catch (PackageManager.NameNotFoundException e) { AppUtils.noOp(); }
	}

	public static AppState getInstance() { return instance; }

	/**
	 * Resets navigation to a stack holding only the main view (id 16) before showing the task's
	 * message with the exit flag set.
	 */
	static void showErrorAndGoHome(BaseView view, NetworkTask task) {
		BaseView.debugMode = true;
		BaseView.appState.clearViewStack();
		BaseView.appState.pushDisplayable2(16, null, IconLoader.DEFAULT_ICON);
		BaseView.appState.showAlertDialog(view, task.getMessage(), true);
	}

	/**
	 * URLs ending in ".apk" are downloaded on a new thread after a progress task is shown, with
	 * the last nine characters dropped from the URL first; every other URL is handed to the system
	 * viewer.
	 */
	public static void openLink(String url, BaseView view) {
		if (url.endsWith(".apk"))	{
			BaseView.appState.taskQueue.showTask(view, null, true);
			url = url.substring(0, url.length() - 9);
			try { new Thread(new ApkDownloader(BaseView.appState, url, view)).start(); }
			catch (Exception ex) { AppUtils.noOp(); }
		}
		else view.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * Keeps only the first eight bytes as the session key; an array shorter than eight bytes
	 * throws inside the try, which is swallowed, so the previous key stays in place. Only the
	 * key's length is logged.
	 */
	static void saveSessionKey(byte[] keyMaterialCopy) {
		if (keyMaterialCopy != null) {
			if (!keyMaterialCopy.equals("")) {
				try {
					byte tmp[] = new byte[8];
					for (int i = 0; i < 8; i++)
						tmp[i] = keyMaterialCopy[i];
					BaseView.appState.session.sessionKey = tmp;
					final String keyStr = new String(BaseView.appState.session.sessionKey, "UTF-8");
					AppUtils.logLongText("=== session key length : " + keyStr.length());
				}
				catch (Exception e) {}
			}
		}
	}

	/**
	 * Reads to end of stream in 1 KB chunks and closes the input stream as well, so the caller
	 * must not reuse it.
	 */
	public static byte[] readStream(InputStream inStream) throws IOException {
		ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = inStream.read(buffer)) != -1) {
			outSteam.write(buffer, 0, len);
		}
		outSteam.close();
		inStream.close();
		return outSteam.toByteArray();
	}

	/**
	 * Decrypts with the IV and key cached in AesUtil; on any failure the input string is returned
	 * unchanged.
	 */
	static String decrypt(String ciphertext) {
	    try { ciphertext = AesUtil.decryptFromBase64(ciphertext, AesUtil.cachedIv, AesUtil.cachedResult); }
	    catch (UnsupportedEncodingException e) { AppUtils.noOp(); }
	    catch (Exception e) { AppUtils.noOp(); }
		return ciphertext;
	}

	/**
	 * initPoi must run before parsing so the handler starts from a fresh POI for this view; the
	 * parsed POI is pushed and the channel replaced only after Xml.parse succeeds, so a failed
	 * parse is only logged and leaves the repository untouched.
	 */
	static void parseResponse(BaseView view, String xmlData) {
		try {
			if (BaseView.appState.pageXmlHandler == null)
				BaseView.appState.pageXmlHandler = new PageXmlHandler(BaseView.appState);
			BaseView.appState.pageXmlHandler.initPoi(view);
			Xml.parse(xmlData, BaseView.appState.pageXmlHandler);
			BaseView.appState.poiRepository.push(BaseView.appState.pageXmlHandler.getPoi());
			BaseView.appState.poiRepository.channel = BaseView.appState.pageXmlHandler.getCollection();
		}
		catch (Exception ex) { AppUtils.logLongText(ex.toString()); }
	}

	/**
	 * Requires a non-empty POI repository when the view is already the login view, since the top
	 * entry is dereferenced; otherwise the login activity is restarted with registerPending set.
	 */
	public static void returnToView(final BaseView view) {
		if (view instanceof LPLoginView) {
			LPLoginView lpr = (LPLoginView) view;
			final PoiEntry entry = (PoiEntry) BaseView.appState.poiRepository.peek();
			
			AppUtils.logLongText("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!" + entry.category);
			
			lpr.onDataLoaded(entry);
			AppUtils.runRefreshOnUi(lpr);
			lpr.topBar.postInvalidate();
		}
		else {
			LPLoginView.registerPending = true;
			Intent intent = new Intent();
			intent.setClass(view, LPLoginView.class);
			view.startActivity(intent);
			NetworkTask.dismissDialog(view);
			view.finish();
		}
	}

	/**
	 * Same as returnToLoginView except that it also sets AppConfig.hasPermission.
	 */
	static void gotoLoginView(final BaseView midlet) {
		ClientConfig.zeroText = "0";
		AppConfig.hasPermission = true;
		Intent intent = new Intent();
		intent.setClass(midlet, LPLoginView.class);
		midlet.startActivity(intent);
		NetworkTask.dismissDialog(midlet);
		midlet.finish();
	}

	static void returnToLoginView(final BaseView midlet) {
		ClientConfig.zeroText = "0";
		Intent intent = new Intent();
		intent.setClass(midlet, LPLoginView.class);
		midlet.startActivity(intent);
		NetworkTask.dismissDialog(midlet);
		midlet.finish();
	}

	private static void handleBadCookie(BaseView midlet) {
		try { AppState.instance.session.resumeSession(midlet); }
		catch (Exception e) { e.printStackTrace(); }
	}

	/**
	 * Order matters: storage is flushed before anything reads it, the location is loaded (falling
	 * back to the default location when nothing was saved) before the map is centred on it, and
	 * the repository is attached only when getController finds a channel. Returns whether a saved
	 * location was loaded.
	 */
	final boolean restoreState() {
		try { if (!this.screenData.flushed) this.screenData.flushAll(); }
		catch (Exception e) { Log.d("LPC", "LPMid-restoreRmsStates-ex:" + e.toString()); }

		locationRepository.loadState(this.screenData);

		boolean loadLocation = locationManager.loadState(this.screenData, this.session);
		if (!loadLocation) locationManager.setLocation(AppConfig.defaultLocation);
		mapTileLayer.loadState(this.screenData);
		mapTileLayer.setCenterPoint((locationManager.getLocation()));
		PoiList currentPoiList = getController(this.currentView);
		if (currentPoiList != null) currentPoiList.attach(this.poiRepository);
		return loadLocation;
	}

	/**
	 * Builds the "mk=" login parameter: the user code (loaded from storage when empty), the
	 * version string and an 8-character random key are joined as
	 * Usercode=...&Version=AD-UMP-<version>-080901&Randomkey=..., RSA-encrypted and URL-encoded.
	 * Any failure returns null.
	 */
	private String buildLoginParams() {
		String content = null;

		String usercode = this.session.userCode;
		if (usercode == null || usercode.equals(""))
			usercode = this.session.loadUserCode();

		byte[] keyBuffer1 = null;
		try {
			keyBuffer1 = CertificateUtil.loadCertificate();
		} catch (Exception e) {
			return content;
		}
		// session.reserved first takes the certificate bytes and is then replaced by the random
		// key, so it ends holding the key.
		this.session.reserved = keyBuffer1;
		byte[] keyBuffer2 = generateRandomKey(8);
		this.session.reserved = keyBuffer2;
		String keyStr;
		try {
			keyStr = new String(keyBuffer2, "UTF-8");
		} catch (Exception e) {
			return content;
		}
		AppUtils.logLongText("===== random key length: " + keyStr.length());

		String appVersion = "AD-UMP-" + this.version + "-080901";
		String body = "Usercode=" + usercode + "&Version=" + appVersion + "&Randomkey=" + keyStr;

		String xBuffer = null;

		try {
			xBuffer = CertificateUtil.encryptRsa(body.getBytes(), "RSA/ECB/PKCS1Padding");
		} catch (Exception e) {
			return content;
		}

		content = "mk=".concat(AppUtils.urlEncode(xBuffer));

		return content;
	}

	/**
	 * Each byte is one of 62 ASCII letters or digits, so decoding as UTF-8 yields exactly length
	 * characters; for example, length 8 gives an 8-character key such as the one sent as
	 * Randomkey.
	 */
	private static byte[] generateRandomKey(int length) {
		final String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		SecureRandom random = new SecureRandom();
		byte[] key = new byte[length];
		for (int i = 0; i < length; i++)
			key[i] = (byte) chars.charAt(random.nextInt(chars.length()));
		return key;
	}

	/**
	 * Returns null while the repository has no channel; otherwise returns the single shared
	 * PoiListLoader, created on first use, with its owner view reset on every call to the given
	 * view if it is a detail view, or to null.
	 */
	final PoiList getController(final BaseView view) {
		PoiList poiList = null;
		if (this.poiRepository.channel == null) return poiList;
		if (this.poiListLoader == null) this.poiListLoader = new PoiListLoader(this);
		this.poiListLoader.ownerView = getDetailView(view);
		poiList = this.poiListLoader;
		return poiList;
	}


	/**
	 * Ids 3, 16, 17, 11 and 12 open the map, main, detail (with tab shown), login and help views;
	 * 2, 9, 5 and 14 do nothing; any other id falls back to the main view. Only the help case
	 * leaves the current view running.
	 */
	final void gotoView2(int id, final BaseView view) {
		String[] buffer = new String[] { ""+id, null };

		int view2 = Integer.parseInt(buffer[0]);

		AppUtils.logLongText("###########################################  gotoView() view = " + view2);

		switch (view2) {
			case 3:
				gotoMapView(view);
				break;
			case 16:
				this.gotoMainView(view, false, false);
				break;
			case 17:
				this.gotoDetailView(view, false, true, false, false, 0, false);
				break;
			case 11:
				gotoLoginView(view);
				break;
			case 2:
			case 9:
			case 5:
			case 14:
				break;
			case 12:
				Intent intent = new Intent();
				intent.setClass(view, LPHelpView.class);
				view.startActivity(intent);
				break;
			default:
				this.gotoMainView(view, false, false);
				break;
		}
	}

	/**
	 * Pushes unless the top entry repeats both the view id and the title (two null titles count as
	 * equal); the action is not compared. Example: with top {16, null, x}, push(16, null, y) is
	 * skipped, while push(16, "a", y) and push(3, null, y) are pushed; an empty stack always
	 * accepts.
	 */
	final void pushDisplayable2(int view, final String title, final String action) {
		if (this.viewStack != null) {
			final String[] peekValue = this.peekDisplayable2();
			int top = -1;
			try {
				if (peekValue != null)
					top = Integer.parseInt(peekValue[0]);
				AppUtils.logLongText("############################### pushDisplayable() current topView = " + top + ", id = " + peekValue[1] + ", title = " + peekValue[2]);
			} catch (Exception e) {
			}

			if (peekValue != null) {
				if (top != view) {
					this.viewStack.push(new String[] { ""+view, title, action });
					AppUtils.logLongText("############################### pushDisplayable() into view = " + view	+ ", id = " + title + ", title = " + action);
				} else if (title != null) {
					if (!title.equals(peekValue[1])) {
						this.viewStack.push(new String[] { "" + view, title, action });
						AppUtils.logLongText("############################### pushDisplayable() into view = "	+ view + ", id = " + title + ", title = " + action);
					}
				} else if (peekValue[1] != null) {
					this.viewStack.push(new String[] { "" + view, title, action });
					AppUtils.logLongText("############################### pushDisplayable() into view = "	+ view + ", id = " + title + ", title = " + action);
				}
			} else {
				this.viewStack.push(new String[] { "" + view, title, action });
				AppUtils.logLongText("############################### pushDisplayable() into view = " + view + ", id = " + title + ", title = " + action);
			}
		}
	}

	/**
	 * Action 0 records the login view, action 1 clears the pending update and opens the update
	 * link, and action 2 clears initialLoad and runs InitTask at once with a loading-home-page
	 * message; other values do nothing.
	 */
	public final void runCommand(final BaseView view, final int action) {
		if (action == 0) {
			pushDisplayable2(11, null, null);
		}
		else {
			if (action == 1) {
				try {
					pendingUpdate = 0;
					this.currentView = view;
					try {				
						AppUtils.logLongText("buf:" + new StringBuffer().append(this.session.sessionId).append("?a=").append(AppUtils.urlEncode(AppConfig.userAgent)).toString());
						openLink("http://wap.bank.example", view);
					}
					catch (Exception e) {
						AppUtils.logDebug("LPC", "LPMid-versionUpdate-ex:" + e.toString());
					}
				}
				catch (Exception e) { AppUtils.logDebug("LPC", "LPMid-commandAction-ex:" + e.toString()); }
			}
			else if (action == 2) {
				this.initialLoad = false;
				pendingUpdate = 0;
				taskQueue.runNow(this.currentView, new InitTask(this, view));
				this.taskQueue.setMessage("载入首页");
			}
		}
	}

	/**
	 * The channel must be stored in the repository before getController is called, because
	 * getController returns null while no channel is set; the previous response is cleared so the
	 * loader starts fresh and afterTask follows the channel load.
	 */
	final void showChannelPage(BaseView displayable1, ChannelItem channel, NetworkTask afterTask) {
		currentView = displayable1;
		if (channel != null) {
			PoiRepository repository = BaseView.appState.poiRepository;
			repository.baseView = displayable1;
			repository.responseData = null;
			repository.channel = channel;
			BaseView.appState.getController(displayable1).attach(repository);
			repository.showChannel(BaseView.appState.taskQueue, afterTask,	channel);
		}
	}

	/**
	 * Logs the session out first whatever the code; "signup" and "wrongpin" show the same
	 * wrong-password message, "badcookie" resumes the session, and any other text is shown as it
	 * stands. A null message throws and ends in an alert with the exception text.
	 */
	public final void handleError(BaseView view, String messageToShow) {
		try {
			this.currentView = view;

			session.logout();

			if (!messageToShow.equals("badcookie")) {
				if (messageToShow.equals("signup")) {
					this.showMessage(view, "密码错误，请重试！", false);
					return;
				}
				if (messageToShow.equals("wrongpin")) {
					this.showMessage(view, "密码错误，请重试！", false);
					return;
				}
				AppUtils.logLongText("无连接fuw······" + messageToShow);
				this.showMessage(view, messageToShow, false);
				return;
			}
			handleBadCookie(view);
		} catch (Exception e) {
			this.showAlertDialog(view, e.getMessage(), true);
		}
	}

	/**
	 * Same routing as showMessage: a connection timeout re-parses the connection's error content
	 * and returns to the login view, ignoring messageToShow.
	 */
	final void showErrorPage(BaseView view, String messageToShow, boolean exit) {
		if (connection != null && connection.errorType != null
				&& connection.errorType.equalsIgnoreCase("timeout")) {
			parseResponse(this.currentView, AppUtils.decodeHtmlEntities(connection.errorContent));
			returnToView(view);
		} else {
			this.currentView = view;
			flags.showAlert(this.currentView, this, messageToShow, exit);
		}
	}

	/**
	 * A reload passes RefreshTask2 to runNow; otherwise SyncTask is passed to enqueue. Exceptions
	 * are ignored.
	 */
	public final void runPage(BaseView view, boolean reload) {
		try {
			if (reload)
				BaseView.appState.taskQueue.runNow(view, new RefreshTask2(AppState.this, view));
			else
				BaseView.appState.taskQueue.enqueue(view, new SyncTask(AppState.this, view));
		} catch (Exception e) { AppUtils.noOp(); }
	}

	/**
	 * Cleanup failures are only logged so navigation still happens; the page handler is replaced
	 * with a fresh one before the main view starts.
	 */
	final void gotoMainView(BaseView view, boolean showMessage, boolean returnFromFeedback) {
		try {
			view.refreshOnUiThread();
			if(view.mainContainer != null)
				view.layoutContainer();

			pageXmlHandler.release();
			this.pageXmlHandler = null;
			this.pageXmlHandler = new PageXmlHandler(this);
			view.releaseResources();
		} catch (Exception e) {
			AppUtils.logLongText("清空资源时的警告，可以忽略：" + e.getMessage());
		}

		// pushDisplayable2 skips this entry when the main view is already on top with a null
		// title.
		pushDisplayable2(16, null, IconLoader.DEFAULT_ICON);

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isShowMessage", showMessage);
		bundle.putBoolean("isMobileBanking", returnFromFeedback);
		intent.putExtras(bundle);
		intent.setClass(view, BOCMainView.class);
		view.startActivity(intent);
		NetworkTask.dismissDialog(view);
		view.finish();
	}

	/**
	 * Three paths: an existing detail view is reconfigured in place unless isRunChangeChannal is
	 * set; a selected "bank_login" favourite goes through NavigateLoginTask; otherwise a new
	 * BOCDetailView starts. isClickChangeChannel travels as the "isRunChangeChannel" extra, while
	 * isRunChangeChannal only picks the path.
	 */
	final void gotoDetailView(BaseView view, boolean getPreTitle, boolean showTab, boolean isAddChannelHistory, boolean isClickChangeChannel, int detailType, boolean isRunChangeChannal) {
		if (view instanceof BOCDetailView && !isRunChangeChannal) {
			BOCDetailView detailView = (BOCDetailView) view;
			detailView.detailType = detailType;
			detailView.setShowTab(showTab);
			detailView.setPreTitleEnabled(getPreTitle);
			AppUtils.runRefreshOnUi(detailView);
		} else if ("bank_login".equalsIgnoreCase(BaseView.appState.favoriteList.getSelectedId())){
			BaseView.appState.taskQueue.runNow(view, new NavigateLoginTask(
					this, changeChannelKey, view));
		}else {
			Intent intent = new Intent();
			intent.setClass(view, BOCDetailView.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("getPreTitle", getPreTitle);
			bundle.putBoolean("showTab", showTab);
			bundle.putBoolean("isRunChangeChannel", isClickChangeChannel);
			bundle.putBoolean("isAddChannelHistory", isAddChannelHistory);
			bundle.putBoolean("showUp", true);
			bundle.putInt("detailType", detailType);
			intent.putExtras(bundle);
			view.startActivity(intent);
			NetworkTask.dismissDialog(view);
			view.finish();
		}
	}

	/**
	 * Each collaborator is created only when null, so repeated calls keep existing objects; the
	 * connection and storage are built before the session because the session is constructed from
	 * both.
	 */
	final void initApp(LPSplashScreen screen) {
		this.marker = new UnusedMarker();
		
		if (connection == null)
			connection = new HttpManager(this, currentView);

		if (this.screenData == null)
			this.screenData = new DatabaseSet(screen);
		this.screenData.lightPoleDb.loadRecords();

		if (this.session == null)
			this.session = new ClientConfig(this, connection, screenData, screen);
		try {
			this.session.loadState();
			// The splash image is Base64-decoded from the saved session data; a decode failure
			// clears that data so it is not retried.
			if (this.session.gogoData != null) {
				byte[] data = Base64.decode(session.gogoData);
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				if (bitmap != null)
					screen.splashImage = bitmap;
			}
		} catch (Exception e) {
			this.session.gogoData = null;
			AppUtils.logDebug("LPC","LPMid-initLightPoleApp:" + e.toString());
		}

		if (this.pageXmlHandler == null)
			this.pageXmlHandler = new PageXmlHandler(this);

		if (locationManager == null)
			locationManager = new LocationManager(this, connection);
		if (strings == null)
			strings = new IconLoader(currentView);
		if (this.favoriteList == null)
			this.favoriteList = new ChannelList(this);
		if (channelList == null)
			channelList = new ChannelList(this);
		if (recentList == null)
			recentList = new ChannelList(this);
		if (historyList == null)
			historyList = new ChannelList(this);
		if (channelManager == null)
			channelManager = new ChannelManager(this);

		if (this.taskQueue == null)
			this.taskQueue = new TaskQueue(this);
		if (this.mapTileLayer == null)
			this.mapTileLayer = new MapTileLayer(currentView);
		if (this.poiRepository == null)
			this.poiRepository = new PoiRepository(this);
		if (this.locationRepository == null)
			this.locationRepository = new LocationRepository();

		this.screenData.flushAll();

		this.mapTileLayer.initTilesAndIcons();

		// If the stored properties string parses to null, an empty map is used instead.
		if ((savedProperties == null)
				&& (savedProperties = AppUtils.parseParamMap(this.screenData.propertyDb.readString("SAVEPROPERTY_DB") )) == null) {
			savedProperties = new HashMap();
		}

		if (cache == null)
			cache = new HashMap();

		// A logged-out session reports "badcookie" to the splash screen instead of restoring
		// state; splashDone is set on both paths.
		if (!this.session.isLoggedIn())
			screen.onInitError("badcookie");
		else {
			try {
				restoreState();
			} catch (Exception s) {
				Log.d("LPC", "LPMid-initLightPoleApp:" + s.toString());
				screen.onInitError(s.getMessage());
			}
		}
		this.splashDone = true;
	}

	/**
	 * Snapshots children only for container "div1" on channel URL "16" with an empty repository
	 * history; children that throw while being read are skipped, and a container with no children
	 * stores nothing.
	 */
	public final void cacheItems(ItemContainerLayout item) {
		if (item != null) {
			PoiList controller = getController(currentView);
			if (controller.channel.getUrl().equals("16")
					&& item.label.equals("div1")
					&& controller.repository.getHistoryLength() == 0) {
				if (itemLists == null)
					itemLists = new HashMap();

				if (itemInfos == null)
					itemInfos = new HashMap();

				int k = item.getChildCount2();
				if (k > 0) {
					ArrayList array = new ArrayList();
					for (int v = 0; v < k; ++v) {
						try {
							array.add(item.getChild(v));
						} catch (Exception ex) {
						}
					}
					itemLists.put(item.label, array);
					itemInfos.put(item.label, item.info);
				}
			}
		}
	}

	/**
	 * Same mapping as handleError but without logging out; the messages appear on currentView.
	 */
	final void handleErrorCode(String errorCode) {
		try {
			if (errorCode.equals("badcookie")) {
				handleBadCookie(this.currentView);
			} else if (errorCode.equals("signup")) {
				showMessage(this.currentView, "密码错误，请重试！", false);
			} else if (errorCode.equals("wrongpin")) {
				showMessage(this.currentView, "密码错误，请重试！", false);
			} else {
				showMessage(this.currentView, errorCode, false);
			}
		} catch (Exception e) {
			showMessage(this.currentView, e.getMessage(), false);
		}
	}

	/**
	 * URLs that are null or contain "local" are skipped. The request is baseUrl + mapPicPath +
	 * "url=<encoded>&w=<width>&h=<height>", e.g. url "x" at 40×30 ends in url=x&w=40&h=30. The
	 * decoded bitmap, which may be null for undecodable data, is inserted at index, which must not
	 * exceed the vector's size; errors are logged and rethrown.
	 */
	public final void downloadImage(String url, int index, int width, int height, Vector elements) throws IOException {
		if(url==null||url.contains("local"))
			return;

		StringBuffer buffer = new StringBuffer();
		buffer.append(AppConfig.baseUrl);
		buffer.append(AppConfig.mapPicPath);
		buffer.append("url=");
		buffer.append(AppUtils.urlEncode(url));
		buffer.append("&w=");
		buffer.append(width);
		buffer.append("&h=");
		buffer.append(height);
		AppUtils.logLongText("download image : url=" + buffer + " index=" + index);
		try {
			ByteArrayOutputStream byteArray = new ByteArrayOutputStream(1024);
			connection.downloadTo(buffer.toString(), byteArray);
			byte[] data = byteArray.toByteArray();
			byteArray.close();

			Bitmap bitmap = BitmapFactory
					.decodeByteArray(data, 0, data.length);
			elements.insertElementAt(bitmap, index);
		} catch (Exception e) {
			AppUtils.logDebug("LPC", "LPMid-downloadImage-e:" + e.toString());
			throw e;
		} catch (OutOfMemoryError oe) {
			AppUtils.logDebug("LPC", "LPMid-downloadImage-oe:" + oe.toString());
			throw oe;
		}
	}

	final void startLogin(String string1, String string2, boolean bool1, boolean bool2,
			boolean isClickChangeChannel, BaseView view) {
		currentView = view;
		taskQueue
				.runNow(
						view,
						new LoginTask(
								this, string1, string2, bool1, view, view,bool2,isClickChangeChannel));
	}

	final BOCDetailView getDetailView(BaseView view) {
		if (view instanceof BOCDetailView) {
			this.detailView = (BOCDetailView) view;
		} else {
			this.detailView = null;
		}
		return this.detailView;
	}


	/**
	 * Pops entries until one has a non-null third element, pushes the popped entries back in their
	 * original order and returns that element. Example: stack [A, B{t}, C] pops C, then B, returns
	 * t and restores [A, B, C]; when no entry has one, the stack is left empty and null is
	 * returned.
	 */
	final String popAndReturnTitle() {
		if (this.viewStack != null && !this.viewStack.empty()) {
			String[][] resultStrings = new String[this.viewStack.size()][3];
			try {
				for (int index = 0; index < resultStrings.length; ++index) {
					resultStrings[index] = popDisplayable2();
					String title;
					if ((title = resultStrings[index][2]) != null) {
						for (int i = resultStrings.length - 1; i >= 0; i--) {
							if(resultStrings[i]!=null){
								String resultString[] = resultStrings[i];
								if ((resultString[0] != null)
										|| (resultString[1] != null)
										|| (resultString[2] !=null)) {
									pushDisplayable2( Integer.parseInt(resultString[0]), resultString[1], resultString[2]);
								}
							}
						}
						return title;
					}
				}
				return null;
			} catch (Exception ex) {	}
		}
		return null;
	}


	/**
	 * The dialog is posted to the UI thread, so this can be called from worker threads; the flag
	 * is passed to the OK button's listener.
	 */
	final void showAlertDialog(final BaseView view, final String message, final boolean flag) {
		AlertDialog.Builder builder;
		(builder = new AlertDialog.Builder(view))
				.setTitle(AppUtils.useFriendlyTitle ? "温馨提示" : "错误提示")
				.setMessage(message).setPositiveButton("确定",
						new ExitDialogListener(this, flag, view));
		view.runOnUiThread(new ShowDialogTask2(this, builder));
	}

	/**
	 * The map's dial dialog: records the entry as pushDisplayable2 does, then offers the phone
	 * number of the POI selected on the map under the given title; choosing it dials.
	 */
	final void showDialog(int view, String id, String title) {
		pushDisplayable2(view, id, title);
		BaseView mapView = MapTileView.instance.mapView;
		// Requires a selected POI on the map view's controller, and a channel in the repository so
		// that getController is not null.
		String phone = getController(mapView).getSelected().source.phone;
		AlertDialog.Builder builder = new AlertDialog.Builder(mapView).setTitle(title)
				.setItems(new String[] { phone }, new DialClickListener(mapView, phone));
		mapView.runOnUiThread(new ShowDialogTask2(this, builder));
	}


	final void clearViewStack() {
		if (viewStack != null)
			viewStack.removeAllElements();
	}

	/**
	 * In the timeout case the parse uses currentView as context but returns to the passed view.
	 */
	final void showMessage(BaseView view, String messageToShow, boolean exit)
	{
		if (connection != null && connection.errorType != null && connection.errorType.equalsIgnoreCase("timeout")) {


			parseResponse(currentView, AppUtils.decodeHtmlEntities(connection.errorContent));
			returnToView(view);
		}
		else {
			this.currentView = view;
			flags.showAlert(view, this, messageToShow, exit);
		}
	}


	/**
	 * A pending update shows the update prompt unless the view is finishing; otherwise a missing
	 * channelRealId sets forceShow and opens the main view, a set showLaunchScreen opens it too,
	 * and in any other case nothing happens.
	 */
	public final void checkUpdate(final BaseView view) {
		if (this.pendingUpdate != 0) {
			int action = this.pendingUpdate;
			AlertDialog.Builder builder;
			(builder = new AlertDialog.Builder(view))
					.setTitle("提示")
					.setMessage(
							"欢迎您使用新版手机银行，我们增加了新的服务功能，希望为您提供更好的服务。 请按确定进行更新!")
					.setCancelable(true).setPositiveButton("确 定", new ChoiceOneListener(this, view))
					.setNegativeButton("忽略", new ChoiceTwoListener(this, view));
			if (!view.isFinishing())
				view.runOnUiThread(new ShowDialogTask2(this, builder));
		}
		else if (session.channelRealId == null ) {
			forceShow = true;
			gotoMainView(view, false, false);
		}
		else if (session.showLaunchScreen) {
			gotoMainView(view, false, false);
		}
	}


	/**
	 * Logs every entry from bottom to top, then removes and returns the top entry; null when the
	 * stack is empty or absent.
	 */
	final String[] popDisplayable2() {
		if (this.viewStack != null && !this.viewStack.empty()) {
			String[][] arrayStrings = new String[this.viewStack.size()][];
			this.viewStack.copyInto(arrayStrings);
			int arrayLength = arrayStrings.length;
			for (int index = 0; index < arrayLength; index++) {
				AppUtils.logLongText("############################### popDisplayable() see stack view  " + index + " = "
						+ arrayStrings[index][0] + ", and id = " + arrayStrings[index][1] + ", title = " + arrayStrings[index][2]);
			}
			String[] popStr = null;
			try {
				popStr = (String[]) this.viewStack.pop();
				AppUtils.logLongText("############################### popDisplayable() out view  = " + popStr[0]
						+ ", and id = " + popStr[1] + ", title = " + popStr[2]);
			} catch (Exception ex) { }
			return popStr;

		}
		return null;
	}

	final String[] peekDisplayable2() {
		if (this.viewStack != null && !this.viewStack.empty()) {
			String[][] arrayStrings = new String[this.viewStack.size()][];
			this.viewStack.copyInto(arrayStrings);
			int arrayLength = arrayStrings.length;
			for (int index = 0; index < arrayLength; index++) {
				AppUtils.logLongText("############################### peekDisplayable() see stack view  " + index + " = " + arrayStrings[index][0] + ", and id = " + arrayStrings[index][1] + ", title = " + arrayStrings[index][2]);
			}
			try { return(String[])this.viewStack.peek(); }
			catch (Exception ex) { }
		}
		return null;
	}

	/**
	 * The current view is finished only when it is already a map view; any other view stays
	 * beneath the new map activity.
	 */
	final void gotoMapView(BaseView view) {
		pushDisplayable2(3, null, view.getString(R.string.map_title));
		Intent intent = new Intent();
		intent.setClass(view, MapViewAndroid.class);
		view.startActivity(intent);
		if (view instanceof MapViewAndroid) {
			NetworkTask.dismissDialog(view);
			view.finish();
		}
	}

	/**
	 * Returns the entry just below the top; with a single entry the index is -1, the exception is
	 * swallowed and null is returned.
	 */
	final String[] getPreviousDisplayable() {
		if (this.viewStack != null && !this.viewStack.empty()) {
			try {
				return (String[]) this.viewStack.elementAt(this.viewStack.size() - 1 - 1);
			} catch (Exception ex) {}
		}
		return null;
	}

	final Timer getTimer() {
		if (this.timer == null) {
			this.timer = new Timer();
		}
		return this.timer;
	}

	/**
	 * Regenerates the random key in session.reserved and clears the POI history before resuming
	 * the session; the built parameter string itself is not used here.
	 */
	public final void resetSession(final BaseView view) {
		buildLoginParams();
		BaseView.appState.poiRepository.clearHistory();
		try { this.session.resumeSession(view); } catch (Exception e) {
			AppUtils.noOp();
		}
	}
}
