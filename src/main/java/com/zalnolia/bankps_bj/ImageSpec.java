/*
 * Builds and sends the request bodies for dynamic form pages, checks the user's input first, and
 * negotiates per-submission encryption keys. An `ImageSpec` holds an ordered `fields` vector of
 * views plus routing data (`targetUrl`, `extraParams`, `keyPrefix`). `submitForm` is the entry
 * point: it handles reset, cancel and relogin buttons, shows a confirmation page built from
 * another spec, or runs `validateField` and queues a task. The static senders (`sendLoginForm`,
 * `sendDetailForm`, `sendCheckedOptions`) walk `fields` up to the pressed button, encode each
 * value through `encryptValue`, and rewrite the target URL into its secured form. They then hand
 * the possibly AES-wrapped body to the app's connection layer.
 */
package com.zalnolia.bankps_bj;

import android.telephony.TelephonyManager;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

final class ImageSpec {
	/**
	 * Subtitle of the last radio child with a non-null `trueSave` found by `sendLoginForm` on a
	 * login page; the same subtitle is also the only key left in `AppState.cache`.
	 */
	static String lastRadioValue;
	static boolean debugEnabled = false;
	/**
	 * Checked by `sendLoginForm`: while false, a login submit rescans the root view's radio groups
	 * and rewrites the cache.
	 */
	static boolean radioCaptured = false;
	// Set by ActionDispatcher for a dycode jump from the login page and for a login submit.
	static boolean dynamicCodeJump = false;
	static boolean loggingIn = false;
    /**
     * Shared application state that supplies the session, connection, task queue and channel list
     * used by every sender.
     */
    AppState app;
    /**
     * Raw query text appended after all field pairs and the button pair; it should not start with
     * '&', because the separator is already there.
     */
    String extraParams;
    BaseView baseView;
    /**
     * Key text returned by the verify exchange in `extractPasswordKey`; each sender resets it to
     * null so it does not outlive one submission.
     */
    byte[] passwordKey;
    /**
     * When true, `submitForm` skips the confirmation-page lookup by `keyPrefix` and validates and
     * sends directly.
     */
    boolean skipPrompt;
    /**
     * Submission target; it may be an absolute URL, a `channel:` link, a relative path, or a
     * `test:` marker, and each sender routes on its prefix.
     */
    String targetUrl;
    /**
     * AES IV paired with `sessionKey`; both are null until `encryptValue` negotiates them and are
     * reset at the start of each send.
     */
    byte[] sessionIv;
    byte[] sessionKey;
    /**
     * Prefix used to find a confirmation-page spec and to build cache keys as `keyPrefix +
     * targetUrl + fieldName` for remembered values.
     */
    String keyPrefix;
    /**
     * When true, `sendDetailForm` and `sendCheckedOptions` prepend the payload from
     * `requestVerifyPayload` before any field pairs.
     */
    boolean needsVerify;
    /**
     * Ordered form views; senders and validation stop at the pressed button, so only views added
     * before it are checked or sent.
     */
    Vector fields;

    public ImageSpec(AppState app, BaseView baseView) {
        super();
        this.app = app;
        this.baseView = baseView;
    }

    /**
     * Runs the verification handshake and returns a query fragment ending in '&' so field pairs
     * can follow it directly. It posts the AES-encrypted user code, treats a reply containing
     * "<error" as a failure carrying its `string` attribute, and decrypts the rest. Session index
     * 0 does a second round trip to the returned url/params and reads three hidden inputs. Index 1
     * just sends the default user id. Any other index returns null, which callers skip.
     */
    private String requestVerifyPayload(NetworkTask task) {
        try {
            String payload = null;
            // Both halves are passed through `String.valueOf`, so a null base URL yields the
            // literal text "null" rather than throwing.
            String url = String.valueOf(AppConfig.baseUrl) + AppConfig.askPhonePath;
            String encrypted = AesUtil.encryptToBase64("n=" + AppUtils.urlEncode(this.app.session.userCode), AesUtil.cachedKey, AesUtil.cachedData);
            this.app.taskQueue.setMessage("正在请求验证");
            String response = (String) this.app.connection.request(url, encrypted, task, null);
            // A null reply means no usable answer; the maintenance message is thrown so the task's
            // error path can show it.
            if(response == null) {
                throw new NullPointerException("系统正在维护中，请稍后重试。");
            }
            if(response.indexOf("<error") != -1) {
                // The text is read from the `string="..."` attribute up to the next double quote,
                // e.g. `<error string="busy"/>` gives "busy".
                String message = AppUtils.substringBetween(response, "string=\"", 0, '"');
                throw new Exception(message);
            }
            // The reply body is decrypted with the cached IV and result material, not with the
            // per-submission session key.
            String status = AesUtil.decryptFromBase64(response, AesUtil.cachedIv, AesUtil.cachedResult);
            if(this.app.session.sessionIndex == 0) {
                StringBuffer urlBuffer = new StringBuffer();
                StringBuffer paramsBuffer = new StringBuffer();
                // The password key has to be taken from this reply before the second request,
                // which does not return it.
                this.extractPasswordKey(status);
                String verifyUrl = AppUtils.substringBetween(status, "url=\"", 0, '"');
                if(verifyUrl != null) {
                    urlBuffer.append(verifyUrl);
                }
                String params = AppUtils.substringBetween(status, "params=\"", 0, '"');
                if(params != null) {
                    paramsBuffer.append(params);
                }
                // An empty `url` attribute leaves `requestUrl` null; an empty `params` attribute
                // leaves `payload` null, and it is entity-decoded before posting.
                String requestUrl = urlBuffer.length() > 0 ? urlBuffer.toString() : null;
                if(paramsBuffer.length() > 0) {
                    payload = paramsBuffer.toString();
                }
                this.app.taskQueue.setMessage("获取验证信息");
                String form = this.app.connection.postString(requestUrl, AppUtils.decodeHtmlEntities(payload), task);
                if(form == null) {
                    throw new NullPointerException("系统正在维护中，请稍后重试。");
                }

                if(form.indexOf("<error") != -1) {
                    String message = AppUtils.substringBetween(form, "string=\"", 0, '"');
                    throw new Exception(message);
                }
                StringBuffer builder = new StringBuffer();
                // Each lookup starts at the position of the named hidden input, so the first
                // `value="` after `name="SIGN"` is taken. If that name is absent, `indexOf` gives
                // -1 and the search starts from the helper's handling of -1.
                String sign = AppUtils.substringBetween(form, "value=\"", form.indexOf("name=\"SIGN\""), '"');
                builder.append("sign").append("=").append(AppUtils.urlEncode(sign));
                String payInfo = AppUtils.substringBetween(form, "value=\"", form.indexOf("name=\"PAYINFO\""), '"');
                builder.append("&").append("payInfo").append("=").append(AppUtils.urlEncode(payInfo));
                String userInfo = AppUtils.substringBetween(form, "value=\"", form.indexOf("name=\"USERINFO\""), '"');
                // The result has the form `sign=...&payInfo=...&userInfo=...&`, with every value
                // URL-encoded and a trailing '&'.
                payload = builder.append("&").append("userInfo").append("=").append(AppUtils.urlEncode(userInfo)).append("&").toString();
            }
            else if(this.app.session.sessionIndex == 1) {
                this.extractPasswordKey(status);
                payload = "scode=" + this.app.session.defaultUserId + "&";
            }
            this.app.taskQueue.setMessage("正在提交数据");
            return payload;
        }
        catch(Throwable throwable) {
            // Checked exceptions from the network and crypto helpers pass through without a throws
            // clause.
            throw rethrowUnchecked(throwable);
        }
    }

    private static String parseFormId(String data) {
        int start = data.indexOf("chform/");
        int slash = data.indexOf('/', start + 7);
        // Searching from `slash` itself returns `slash` again when one exists, so `end` is the
        // slash that closes the id.
        int end = data.indexOf('/', slash);
        if(start != -1 && slash == -1) {
            end = data.indexOf("?", start + 7) == -1 ? data.length() : data.indexOf("?", start + 7);
        }

        if(start == -1 || end <= start) {
            return null;
        }

        return data.substring(start + 7, end);
    }

    /**
     * Turns one field value into the text that is submitted, according to the field's encryption
     * type. "01" sends AES of the plain value, "A0" sends the RSA result only, and "A1" sends AES
     * over the RSA result. Any other non-null type yields an empty string. AES applies only once a
     * session key exists, and the first AES field of a submission creates one. A null value or
     * null type returns the value unchanged.
     */
    final String encryptValue(String encodingType, String rawValue, NetworkTask task) {
        try {
            boolean encryptionNeeded = true;
            String result;
            if(rawValue != null && encodingType != null) {
                String plaintext = "";
                if(encodingType.equals("01")) {
                    plaintext = rawValue;
                }
                else if(encodingType.equals("A0")) {
                    plaintext = ImageSpec.rsaEncryptWithCert(rawValue);
                    encryptionNeeded = false;
                }
                else if(encodingType.equals("A1")) {
                    plaintext = ImageSpec.rsaEncryptWithCert(rawValue);
                }
                else {
                    encryptionNeeded = false;
                }

                // Negotiation runs only when both key and IV are still null; senders null them
                // first, so this happens at most once per submission and later fields reuse the
                // pair.
                if(encryptionNeeded && this.sessionKey == null && this.sessionIv == null) {
                    // Negotiate a session key: client random + server random, expanded to key and IV.
                    byte[] timeBytes = this.app.session.currentHourMinute();
                    byte[] randomBytes = this.app.session.randomBytes(28);
                    byte[] keyMaterial = new byte[32];
                    System.arraycopy(timeBytes, 0, keyMaterial, 0, timeBytes.length);
                    System.arraycopy(randomBytes, 0, keyMaterial, timeBytes.length, randomBytes.length);
                    String keyMaterialText = Base64.encode(keyMaterial);
                    // The client random is sent Base64 and URL-encoded; the server answers with
                    // `serverrandom="..."` in Base64.
                    String response = (String) this.app.connection.request(String.valueOf(AppConfig.baseUrl) + AppConfig.dynamicKeyPath,
                            "clientrandom=" + AppUtils.urlEncode(keyMaterialText), task, null);
                    if(response == null) {
                        throw new NullPointerException("通讯异常。请咨询12345。");
                    }

                    if(response.indexOf("<error") != -1) {
                        String message = AppUtils.substringBetween(response, "string=\"", 0, '"');
                        throw new Exception(message);
                    }

                    byte[] serverRandom = Base64.decode(AppUtils.substringBetween(response, "serverrandom=\"", 0, '"'));
                    // The PRF seed is the client random followed by the server random; a 32-byte
                    // client part and a 32-byte server part give a 64-byte seed.
                    byte[] clientRandom = new byte[keyMaterial.length + serverRandom.length];
                    System.arraycopy(keyMaterial, 0, clientRandom, 0, keyMaterial.length);
                    System.arraycopy(serverRandom, 0, clientRandom, keyMaterial.length, serverRandom.length);
                    // 48 bytes are derived from the session's server secret with the master-secret
                    // label; the session helpers then split them into AES key and IV.
                    byte[] fullRandom = Hmac.prf(this.app.session.serverSecret, Hmac.masterSecretLabel(), clientRandom, 48);
                    byte[] key = this.app.session.firstRandomBytes(fullRandom);
                    byte[] sessionIv = this.app.session.extractIv(fullRandom);
                    this.sessionKey = key;
                    this.sessionIv = sessionIv;
                    // UTF-8 bytes of the plaintext are encrypted and Base64-encoded, so the caller
                    // still URL-encodes the result before adding it to the query.
                    result = Base64.encode(AesUtil.encrypt(plaintext.getBytes("UTF-8"), key, sessionIv));
                }
                else {
                    // This branch also covers "A0" and unknown types, where `encryptionNeeded` is
                    // false and the plaintext (RSA text or empty) is returned as is.
                    result = encryptionNeeded && this.sessionKey != null && this.sessionIv != null
                            ? Base64.encode(AesUtil.encrypt(plaintext.getBytes("UTF-8"), this.sessionKey, this.sessionIv))
                            : plaintext;
                }
            }
            else {
                result = rawValue;
            }
            return result;
        }
        catch(Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Builds and sends the body for a login-style page. It starts with the device id, adds the
     * pairs of shown fields before the pressed button, then the button pair and `extraParams`, and
     * drops the trailing '&'. The target URL is then routed by prefix. A `channel:` target is
     * encrypted and handed to `loadLink` immediately. Other targets are optionally switched to the
     * secured path, and their bodies may be AES-wrapped before `startLogin`. The reload and
     * history flags depend on the button.
     */
    static void sendLoginForm(ImageSpec spec, BaseView view, TextButton button, NetworkTask task) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        StringBuffer buffer = new StringBuffer();
        // Clearing the key pair forces `encryptValue` to negotiate a fresh session key for this
        // submission.
        spec.sessionKey = null;
        spec.sessionIv = null;
        int size = spec.fields.size();
        // The telephony service is looked up by its "phone" name string; `getDeviceId` can return
        // null, which would then be sent as the text "null".
        String deviceId = ((TelephonyManager) spec.baseView.getSystemService("phone")).getDeviceId();
        buffer.append("deviceid=" + deviceId);
        buffer.append("&");
        AppUtils.logLongText("deviceid===" + deviceId);
        // Only fields positioned before the pressed button are sent; hidden fields are skipped
        // entirely in this sender.
        for(int i = 0; i < size; i++) {
            View field = (View) spec.fields.elementAt(i);
            if(field == button) {
                break;
            }
            if(field.isShown()) {
                if(field instanceof EditField) {
                    EditField edit = (EditField) field;
                    buffer.append(edit.value);
                    buffer.append("=");
                    String value = edit.getText2().trim();
                    // A value equal to the input hint counts as empty and is sent as an empty
                    // string without going through `encryptValue`.
                    buffer.append(AppUtils.urlEncode(value.equals(spec.baseView.getString(R.string.input_hint)) ? "" : spec.encryptValue(edit.encryptType, value, task)));
                    buffer.append("&");
                }
                else if(field instanceof PasswordText) {
                    PasswordText text = (PasswordText) field;
                    buffer.append(text.flagText);
                    buffer.append("=");
                    String value;
                    // Fields whose flag contains "00000000" keep their raw text including spaces;
                    // other password text is trimmed.
                    if(text.flagText != null && text.flagText.contains("00000000")) {
                        value = text.getText2();
                    }
                    else {
                        value = text.getText2().trim();
                    }
                    buffer.append(AppUtils.urlEncode(!value.equals(spec.baseView.getString(R.string.input_hint)) ? spec.encryptValue(text.encryptType, value, task) : ""));
                    buffer.append("&");
                    ((PasswordText) field).clearInput(field);
                }
                else if(field instanceof DateTextView) {
                    DateTextView date = (DateTextView) field;
                    buffer.append(date.dataValue);
                    buffer.append("=");
                    String value = date.getText2().trim();
                    buffer.append(AppUtils.urlEncode(value.equals(spec.baseView.getString(R.string.input_hint)) ? "" : spec.encryptValue(date.encryptType, value, task)));
                    buffer.append("&");
                }
                else if(field instanceof CheckBoxView && ((CheckBoxView) field).isChecked()) {
                    CheckBoxView checkBox = (CheckBoxView) field;
                    buffer.append(checkBox.valueText);
                    buffer.append("=");
                    buffer.append(AppUtils.urlEncode(spec.encryptValue(checkBox.encryptType, checkBox.alternateText, task)));
                    buffer.append("&");
                }
                else if(field instanceof ContainerView) {
                    // Every child of a container is cast to `RadioButtonField`, so a container
                    // holding any other view type would throw here.
                    ContainerView group = (ContainerView) field;
                    int childCount = group.getChildCount();
                    for(int j = 0; j < childCount; j++) {
                        RadioButtonField child = (RadioButtonField) group.getChildAt(j);
                        if(child.isChecked()) {
                            buffer.append(child.subtitle);
                            buffer.append("=");
                            buffer.append(AppUtils.urlEncode(spec.encryptValue(child.encryptType, child.ticketCode, task)));
                            buffer.append("&");
                        }
                    }
                }
                else if(field instanceof RadioButtonField && ((RadioButtonField) field).isChecked()) {
                    RadioButtonField radio = (RadioButtonField) field;
                    buffer.append(radio.subtitle);
                    buffer.append("=");
                    buffer.append(AppUtils.urlEncode(spec.encryptValue(radio.encryptType, radio.ticketCode, task)));
                    buffer.append("&");
                }
                else if(field instanceof SpinnerField) {
                    SpinnerField option = (SpinnerField) field;
                    buffer.append(option.hint);
                    buffer.append("=");
                    // With no options the pair is sent as `name=` with an empty value; otherwise
                    // the selected item's value is used.
                    if(!option.options.isEmpty()) {
                        buffer.append(AppUtils.urlEncode(spec.encryptValue(option.encryptType, ((SpinnerItem) option.options.elementAt(option.selectedIndex)).value, task)));
                    }
                    buffer.append("&");
                }
                else if(field instanceof LabelTextView && ((LabelTextView) field).locked) {
                    LabelTextView label = (LabelTextView) field;
                    buffer.append(label.placeholder);
                    buffer.append("=");
                    buffer.append(AppUtils.urlEncode(spec.encryptValue(label.encryptType, label.summary, task)));
                    buffer.append("&");
                }
            }
        }
        // On a login page, each radio child with a non-null `trueSave` clears the whole cache and
        // stores its subtitle as "true", so only the last such child stays cached.
        if(view instanceof LPLoginView && !radioCaptured) {
            int count = AppConfig.rootView.addedViews.size();
            for(int i = 0; i < count; i++) {
                Object item = AppConfig.rootView.addedViews.elementAt(i);
                if(!(item instanceof EmptyLayoutItem)) {
                    View itemView = (View) item;
                    if(itemView instanceof ContainerView) {
                        ContainerView group = (ContainerView) itemView;
                        int childCount = group.getChildCount();
                        for(int j = 0; j < childCount; j++) {
                            View child = group.getChildAt(j);
                            if(child instanceof RadioButtonField && ((RadioButtonField) child).trueSave != null) {
                                AppState.cache.clear();
                                AppState.cache.put(((RadioButtonField) child).subtitle, "true");
                                lastRadioValue = ((RadioButtonField) child).subtitle;
                            }
                        }
                    }
                }
            }
        }
        // Checked items are saved after the field walk and before the button pair is appended.
        AppUtils.saveCheckedItems(view, spec.fields);
        if(button.action != null) {
            buffer.append(button.action);
            buffer.append("=");
            buffer.append(AppUtils.urlEncode(spec.encryptValue(button.encryptType, button.label, task)));
            buffer.append("&");
        }
        if(spec.extraParams != null) {
            buffer.append(spec.extraParams);
        }
        // Removes the one trailing '&' left by the last pair; a body that ends with `extraParams`
        // without '&' is left as is.
        if(buffer.length() > 0 && buffer.charAt(buffer.length() - 1) == '&') {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        spec.passwordKey = null;
        String body = buffer.toString();
        // The buffer is reused below to build the request URL.
        buffer.delete(0, buffer.length());
        // Targets that already point at the form endpoint under the base or the fallback URL are
        // used unchanged.
        if(!spec.targetUrl.startsWith(String.valueOf(AppConfig.baseUrl) + "atompub/form")
                && !spec.targetUrl.startsWith(String.valueOf(AppConfig.fallbackUrl) + "atompub/form")) {
            if(spec.targetUrl.startsWith(String.valueOf(AppConfig.baseUrl) + "hrb_s/question/")) {
                buffer.append(spec.targetUrl);
            }
            else {
                if(spec.targetUrl.startsWith("channel:")) {
                    if(spec.targetUrl.indexOf('?') == -1) {
                        spec.targetUrl = String.valueOf(spec.targetUrl) + "?";
                    }
                    String formId = parseFormId(spec.targetUrl);
                    String url = "http" + spec.targetUrl.substring(7);
                    int channelIndex = url.indexOf("/channel/");
                    int atompubIndex = url.indexOf("/atompub/");
                    if(channelIndex != -1) {
                        // Both markers are 9 characters long, so `channelIndex + 9` is the text
                        // after "/channel/", e.g. "/a/channel/x" becomes "/a/channel_s/x".
                        url = url.substring(0, channelIndex) + "/channel_s/" + url.substring(channelIndex + 9);
                    }
                    else if(atompubIndex != -1) {
                        url = url.substring(0, atompubIndex) + "/atompub_s/" + url.substring(atompubIndex + 9);
                    }
                    String encryptedBody = AesUtil.encryptToBase64(body, AesUtil.cachedKey, AesUtil.cachedData);
                    // `channel:` submissions go through the channel manager with an encrypted body
                    // and skip the reload handling below.
                    spec.app.channelManager.loadLink(view, formId, url, encryptedBody, button.noCancel);
                    return;
                }
                if(spec.targetUrl.indexOf("/runc") != -1) {
                    if(!spec.targetUrl.startsWith("http://")) {
                        buffer.append(AppConfig.baseUrl);
                    }
                    buffer.append(spec.targetUrl);
                }
                else if(!spec.targetUrl.contains("getui") && !spec.targetUrl.contains("getuc")) {
                    // Login actions (names ending in "ewp_login_app" or "ewp_login_success") post
                    // to the target URL itself, add the user code as `n`, and set
                    // `AppConfig.isReady`.
                    if(button.action != null && button.action.length() > 0
                            && (button.action.endsWith("ewp_login_app") || button.action.endsWith("ewp_login_success"))) {
                        if(spec.app.session.userCode != null) {
                            body = String.valueOf(body) + "&n=" + AppUtils.urlEncode(spec.app.session.userCode);
                        }
                        AppConfig.isReady = true;
                        buffer.append(spec.targetUrl);
                    }
                    else {
                        // For any other action, the URL text becomes the URL-encoded target alone,
                        // with no base URL in front.
                        buffer.append(AppUtils.urlEncode(spec.targetUrl));
                    }
                }
                else {
                    buffer.append(spec.targetUrl);
                }
            }
        }
        else {
            buffer.append(spec.targetUrl);
        }
        ChannelItem channel = spec.app.channelList.getSelectedChannel();
        String url = buffer.toString();
        // With a selected channel, the first "/channel/" (or else "/atompub/") segment is switched
        // to its "_s" form.
        if(channel != null && channel.selected) {
            int channelIndex = url.indexOf("/channel/");
            int atompubIndex = url.indexOf("/atompub/");
            if(channelIndex != -1) {
                url = url.substring(0, channelIndex) + "/channel_s/" + url.substring(channelIndex + 9);
            }
            else if(atompubIndex != -1) {
                url = url.substring(0, atompubIndex) + "/atompub_s/" + url.substring(atompubIndex + 9);
            }
        }
        AppUtils.logLongText("请求体长度:" + body.length());
        // Bodies sent to a secured path are AES-encrypted with the cached key and data.
        if(url.indexOf("/channel_s/") != -1 || url.indexOf("/atompub_s/") != -1) {
            body = AesUtil.encryptToBase64(body, AesUtil.cachedKey, AesUtil.cachedData);
        }
        spec.passwordKey = null;
        try {
            // When a cached token exists the body is wrapped again with the same cached material,
            // so a secured-path body is then encrypted twice; exceptions here are swallowed and
            // the body is left as it was.
            if(spec.app.session.cachedToken != null) {
                body = AesUtil.encryptToBase64(body, AesUtil.cachedKey, AesUtil.cachedData);
            }
        }
        catch(Exception e) {
            AppUtils.noOp();
        }
        boolean forceReload = false;
        boolean keepHistory = true;
        boolean showWaiting = true;
        // Login actions force a reload and clear `loginRequired`. A label ending in "更新" reloads
        // with no waiting display and no history. Labels containing either reload keyword only
        // force a reload.
        if(button.action != null && button.action.length() > 0
                && (button.action.endsWith("ewp_login_app") || button.action.endsWith("ewp_login_success"))) {
            forceReload = true;
            spec.app.loginRequired = false;
        }
        else if(button.label.endsWith("更新")) {
            showWaiting = false;
            forceReload = true;
            keepHistory = false;
        }
        else if(button.label.indexOf(view.getString(R.string.reload_keyword_refresh)) != -1) {
            forceReload = true;
        }
        else if(button.label.indexOf(view.getString(R.string.reload_keyword_again)) != -1) {
            forceReload = true;
        }
        // Login pages post to `targetUrl` as stored, not to the rewritten URL; other pages use the
        // rewritten URL.
        if(view instanceof LPLoginView) {
            spec.app.startLogin(spec.targetUrl, body, forceReload, showWaiting, keepHistory, view);
        }
        else {
            spec.app.startLogin(url, body, forceReload, showWaiting, keepHistory, view);
        }
    }

    /**
     * RSA-encrypts UTF-8 text with the public key of the embedded X.509 certificate, using PKCS#1
     * v1.5 padding, and returns the result in Base64. The certificate is parsed again on every
     * call.
     */
    private static String rsaEncryptWithCert(String plaintext) throws IOException, CertificateException {
        AppState.getInstance().currentView.getAssets();
        String base64Cert = "MIIC/TCCAmagAwIBAgIQMDAwMDAwMDUxMDk3Nzk4MDANBgkqhkiG9w0BAQUFADBuMQswCQYDVQQGEwJDTjELMAkGA1UEAxMCY2ExCzAJBgNVBAgTAnNkMQswCQYDVQQHEwJqbjEOMAwGA1UEChMFZGF0Y2gxDDAKBgNVBAsTA3BraTEaMBgGCSqGSIb3DQEJARYLMTIzQDEyMy4xMjMwHhcNMTEwODE5MDIwNzM4WhcNMTIwMjE5MDIwNzM4WjCBgzELMAkGA1UEBhMCQ04xFTATBgNVBAMTDGNoaW5hIHVuaWNvbTENMAsGA1UECB4EUxdOrDEQMA4GA1UEBxMHYmVpamluZzEPMA0GA1UEChMGdW5pY29tMQ8wDQYDVQQLEwZ1bmljb20xGjAYBgkqhkiG9w0BCQEWCzEzMkAxMjMuMTIzMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCmeS/oPghGXqjp3GHLX9a3xt8jidbYc1oYwrIbZEHazR17cBvoIhD8X220jXZzaYRIzCg8MeOjgEP6wwCJ/uK6SWsSb3+1LEorgHTgn/H6Vdh2grgrI/6JZicJWRm61CMD9FiaBtb/5alx8iMZUhgU4CDAZBYrMlZi+tfI2MvciQIDAQABo4GFMIGCMCsGA1UdIAQkMCIwIAYDVR0XMBkwFwYIKwYBBQUHAgEWC3d3dy4xMjMuY29tMAwGA1UdEwQFMAMCAQEwDgYDVR0PAQH/BAQDAgTwMBwGA1UdHwQVMBMwEaAPoA2GC3d3dy4xMjMuY29tMBcGA1UdEQQQMA6BDDAwMDAwMDA1QFZQTjANBgkqhkiG9w0BAQUFAAOBgQDTUeTR9NaHuP4mlD4HRN0VEm1QcVEm+xZcgwduPmMAYnvmUypTp/rUa4DEnCLOujbKae1BVUh9cm9OGcksrJwfZugQjRKqATIgVCK3Gu/K/0M14wfGkbyoBmsDTvkKBv88mCVHongZvIk8nI6FmAAYj0OP8BLXvffHHmiJm43LFA==";
        InputStream certIs = new ByteArrayInputStream(Base64.decode(base64Cert));
        X509Certificate cert = CertificateUtil.readCertificate(certIs);
        certIs.close();
        PublicKey publicKey = cert.getPublicKey();
        byte[] encrypted = CertificateUtil.encrypt(plaintext.getBytes("UTF-8"), (RSAPublicKey) publicKey, "RSA/ECB/PKCS1Padding");

        return Base64.encode(encrypted);
    }

    /**
     * Fills a locked label on a confirmation page from the matching input field of this spec. The
     * match is the label's `placeholder` against the field's submit name. `setText` gets the
     * displayed text and `summary` gets the value the senders later submit for that label. The
     * scan stops at the first match, and also at the first field that is none of the handled
     * types.
     */
    private void bindFieldValue(View view) {
        if(view instanceof LabelTextView && this.fields != null) {
            LabelTextView label = (LabelTextView) view;
            if(label.locked) {
                for(int i = 0; i < this.fields.size(); i++) {
                    // Every element is cast to `StyledView`, so `fields` must hold only that type
                    // for this scan.
                    StyledView field = (StyledView) this.fields.elementAt(i);
                    if(field instanceof EditField) {
                        EditField edit = (EditField) field;
                        if(edit.value != null && edit.value.equals(label.placeholder)) {
                            String text = edit.getText2().trim();
                            // A hint-equal value is shown and stored as empty, the same rule the
                            // senders apply.
                            if(text.equals(this.baseView.getString(R.string.input_hint))) {
                                text = "";
                            }
                            label.setText(text);
                            label.summary = text;
                            return;
                        }
                    }
                    else if(field instanceof DateTextView) {
                        DateTextView date = (DateTextView) field;
                        if(date.dataValue != null && date.dataValue.equals(label.placeholder)) {
                            String text = field.getText2().trim();
                            if(text.equals(this.baseView.getString(R.string.input_hint))) {
                                text = "";
                            }
                            label.setText(text);
                            label.summary = text;
                            return;
                        }
                    }
                    else if(field instanceof CheckBoxView) {
                        CheckBoxView checkBox = (CheckBoxView) field;
                        if(checkBox.valueText != null && checkBox.valueText.equals(label.placeholder) && checkBox.isChecked()) {
                            label.setText(field.getText2());
                            // A checked checkbox shows its text but submits `alternateText`,
                            // mirroring what `sendLoginForm` would send for it.
                            label.summary = checkBox.alternateText;
                            return;
                        }
                    }
                    else if(field instanceof RadioButtonField) {
                        RadioButtonField radio = (RadioButtonField) field;
                        if(radio.subtitle != null && radio.subtitle.equals(label.placeholder) && radio.isChecked()) {
                            label.setText(field.getText2());
                            label.summary = radio.ticketCode;
                            return;
                        }
                    }
                    else {
                        if(!(field instanceof SpinnerField)) {
                            // Any field type not handled above ends the search without binding the
                            // label.
                            return;
                        }
                        SpinnerField option = (SpinnerField) field;
                        if(option.hint != null && option.hint.equals(label.placeholder)) {
                            // Unlike the senders, this does not check for an empty option list
                            // before reading the selected item.
                            SpinnerItem item = (SpinnerItem) option.options.elementAt(((SpinnerField) field).selectedIndex);
                            label.setText(item.text);
                            label.summary = item.value;
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds and sends the body for a detail (transaction) page. An optional verify payload comes
     * first, then pairs for the fields before the button. Radios and checkboxes are included even
     * when hidden. Selected spinner values and normalized dates can be remembered in the cache.
     * Non-absolute targets are wrapped in the form endpoint with channel id and encoded target.
     * The body is encrypted when the URL is secured, and the request goes to `sendForm` unless the
     * target is a `channel:` link.
     */
    static void sendDetailForm(ImageSpec spec, BaseView view, TextButton button, NetworkTask task) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // Resetting the key pair first makes the first AES field negotiate a fresh pair; they are
        // reset again after the body is built.
        spec.passwordKey = null;
        spec.sessionKey = null;
        spec.sessionIv = null;
        StringBuffer buffer = new StringBuffer();
        if(spec.needsVerify) {
            String payload = spec.requestVerifyPayload(task);
            if(payload != null) {
                buffer.append(payload);
            }
        }
        int size = spec.fields.size();
        for(int i = 0; i < size; i++) {
            View field = (View) spec.fields.elementAt(i);
            if(field == button) {
                break;
            }
            // Radios and checkboxes pass even when not shown, so hidden checked choices are still
            // submitted.
            if(field.isShown() || field instanceof RadioButtonField || field instanceof CheckBoxView) {
                if(field instanceof EditField) {
                    EditField edit = (EditField) field;
                    buffer.append(edit.value);
                    buffer.append("=");
                    String value = edit.getText2().trim();
                    // Unlike the login sender, a hint-equal value is replaced by "" and still
                    // passed through `encryptValue`.
                    if(value.equals(spec.baseView.getString(R.string.input_hint))) {
                        value = "";
                    }
                    buffer.append(AppUtils.urlEncode(spec.encryptValue(edit.encryptType, value, task)));
                    buffer.append("&");
                }
                else if(field instanceof PasswordText) {
                    PasswordText text = (PasswordText) field;
                    buffer.append(text.flagText);
                    buffer.append("=");
                    String value;
                    if(text.flagText != null && text.flagText.contains("00000000")) {
                        value = text.getText2();
                    }
                    else {
                        value = text.getText2().trim();
                    }
                    if(value.equals(spec.baseView.getString(R.string.input_hint))) {
                        value = "";
                    }
                    buffer.append(AppUtils.urlEncode(spec.encryptValue(text.encryptType, value, task)));
                    buffer.append("&");
                    ((PasswordText) field).clearInput(field);
                }
                else if(field instanceof ButtonPanel) {
                    ButtonPanel select = (ButtonPanel) field;
                    buffer.append(select.label);
                    buffer.append("=");
                    String value = "";
                    // Hints of the selected buttons are joined with '|', e.g. hints "3A" and "3B"
                    // give "3A|3B" after the last separator is cut; no selection sends an empty
                    // value.
                    if(select.selectedButtons != null && select.selectedButtons.size() != 0) {
                        for(int j = 0; j < select.selectedButtons.size(); j++) {
                            value = String.valueOf(value) + ((SelectableButton) select.selectedButtons.elementAt(j)).hint + "|";
                        }
                        value = value.substring(0, value.length() - 1);
                    }
                    buffer.append(AppUtils.urlEncode(value));
                    buffer.append("&");
                }
                else if(field.isShown() && field instanceof DateTextView) {
                    DateTextView date = (DateTextView) field;
                    buffer.append(date.dataValue);
                    buffer.append("=");
                    String value = date.getText2().trim();
                    if(value != null && !value.equals("")) {
                        // Only non-empty dates are normalized and encoded; an empty date leaves
                        // the pair as `name=`.
                        String normalized = AppUtils.normalizeDate(value);
                        buffer.append(AppUtils.urlEncode(spec.encryptValue(date.encryptType, normalized, task)));
                        buffer.append("&");
                        if(date.rememberValue) {
                            if(AppState.cache != null && spec.keyPrefix != null && spec.targetUrl != null && date.dataValue != null) {
                                // Only the part before the first space is cached, e.g. "2020-01-02
                                // 10:00" is stored as "2020-01-02".
                                if(normalized.contains(" ")) {
                                    normalized = normalized.substring(0, normalized.indexOf(" "));
                                }
                                AppState.cache.put(spec.keyPrefix.concat(spec.targetUrl).concat(date.dataValue), normalized);
                            }
                        }
                    }
                    else {
                        buffer.append(value);
                        buffer.append("&");
                    }
                }
                else if(field instanceof CheckBoxView && ((CheckBoxView) field).isChecked()) {
                    CheckBoxView checkBox = (CheckBoxView) field;
                    buffer.append(checkBox.valueText);
                    buffer.append("=");
                    buffer.append(AppUtils.urlEncode(spec.encryptValue(checkBox.encryptType, checkBox.alternateText, task)));
                    buffer.append("&");
                }
                else if(field instanceof RadioButtonField && ((RadioButtonField) field).isChecked()) {
                    RadioButtonField radio = (RadioButtonField) field;
                    buffer.append(radio.subtitle);
                    buffer.append("=");
                    buffer.append(AppUtils.urlEncode(spec.encryptValue(radio.encryptType, radio.ticketCode, task)));
                    buffer.append("&");
                }
                else if(field instanceof ContainerView) {
                    ContainerView group = (ContainerView) field;
                    int childCount = group.getChildCount();
                    for(int j = 0; j < childCount; j++) {
                        RadioButtonField child = (RadioButtonField) group.getChildAt(j);
                        if(child.isChecked()) {
                            buffer.append(child.subtitle);
                            buffer.append("=");
                            buffer.append(AppUtils.urlEncode(spec.encryptValue(child.encryptType, child.ticketCode, task)));
                            buffer.append("&");
                        }
                    }
                }
                else if(field instanceof SpinnerField) {
                    SpinnerField option = (SpinnerField) field;
                    buffer.append(option.hint);
                    buffer.append("=");
                    if(!option.options.isEmpty()) {
                        buffer.append(AppUtils.urlEncode(spec.encryptValue(option.encryptType, ((SpinnerItem) option.options.elementAt(option.selectedIndex)).value, task)));
                    }
                    buffer.append("&");
                    if(option.rememberValue) {
                        if(AppState.cache != null && spec.keyPrefix != null && spec.targetUrl != null && option.hint != null && !option.options.isEmpty()) {
                            // The whole selected `SpinnerItem` is cached, not just its value,
                            // under `keyPrefix + targetUrl + hint`.
                            AppState.cache.put(spec.keyPrefix.concat(spec.targetUrl).concat(option.hint), (SpinnerItem) option.options.elementAt(option.selectedIndex));
                        }
                    }
                }
                else if(field instanceof LabelTextView && ((LabelTextView) field).locked) {
                    LabelTextView label = (LabelTextView) field;
                    buffer.append(label.placeholder);
                    buffer.append("=");
                    buffer.append(AppUtils.urlEncode(spec.encryptValue(label.encryptType, label.summary, task)));
                    buffer.append("&");
                }
                else if(field instanceof LotteryBetView) {
                    // Lottery, table and phone-import values are appended without URL encoding or
                    // `encryptValue`.
                    LotteryBetView valueField = (LotteryBetView) field;
                    if(valueField.isShown()) {
                        buffer.append(valueField.name);
                        buffer.append("=");
                        buffer.append(valueField.getText2());
                        buffer.append("&");
                    }
                }
                else if(field instanceof LPLotteryTable) {
                    LPLotteryTable table = (LPLotteryTable) field;
                    if(table.isShown()) {
                        buffer.append(table.getParamName());
                        buffer.append("=");
                        buffer.append(table.getParamValue());
                        buffer.append("&");
                    }
                }
                else if(field instanceof LPPhoneNoImport) {
                    LPPhoneNoImport phoneImport = (LPPhoneNoImport) field;
                    if(phoneImport.isShown()) {
                        buffer.append(phoneImport.getLabelText());
                        buffer.append("=");
                        buffer.append(phoneImport.getText2());
                        buffer.append("&");
                    }
                }
            }
        }
        if(button.action != null) {
            buffer.append(button.action);
            buffer.append("=");
            buffer.append(AppUtils.urlEncode(spec.encryptValue(button.encryptType, button.label, task)));
            buffer.append("&");
        }
        if(spec.extraParams != null) {
            buffer.append(spec.extraParams);
        }
        if(buffer.length() > 0 && buffer.charAt(buffer.length() - 1) == '&') {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        spec.passwordKey = null;
        spec.sessionKey = null;
        spec.sessionIv = null;
        String body = buffer.toString();
        AppUtils.logLongText("body ====" + body);
        buffer.delete(0, buffer.length());
        if(!spec.targetUrl.startsWith(String.valueOf(AppConfig.baseUrl) + "atompub/form")
                && !spec.targetUrl.startsWith(String.valueOf(AppConfig.fallbackUrl) + "atompub/form")) {
            // For `channel:` targets the secured path is always used here and the body encrypted,
            // regardless of channel selection.
            if(spec.targetUrl.startsWith("channel:")) {
                if(spec.targetUrl.indexOf('?') == -1) {
                    spec.targetUrl = String.valueOf(spec.targetUrl) + "?";
                }
                String formId = parseFormId(spec.targetUrl);
                String url = "http" + spec.targetUrl.substring(7);
                int channelIndex = url.indexOf("/channel/");
                int atompubIndex = url.indexOf("/atompub/");
                String securedUrl;
                if(channelIndex != -1) {
                    securedUrl = url.substring(0, channelIndex) + "/channel_s/" + url.substring(channelIndex + 9);
                }
                else {
                    securedUrl = atompubIndex != -1
                            ? url.substring(0, atompubIndex) + "/atompub_s/" + url.substring(atompubIndex + 9)
                            : url;
                }
                String encryptedBody = AesUtil.encryptToBase64(body, AesUtil.cachedKey, AesUtil.cachedData);
                spec.app.channelManager.loadLink(view, formId, securedUrl, encryptedBody, button.noCancel);
                return;
            }
            if(spec.targetUrl.indexOf("/runc") != -1) {
                if(!spec.targetUrl.startsWith("http://")) {
                    buffer.append(AppConfig.baseUrl);
                }
                buffer.append(spec.targetUrl);
            }
            else if(!spec.targetUrl.contains("getui") && !spec.targetUrl.contains("getuc")) {
                // Login actions keep the target URL and append `n=` with the user code; the body
                // is otherwise unchanged.
                if(button.action != null && button.action.length() > 0
                        && (button.action.endsWith("ewp_login_app") || button.action.endsWith("ewp_login_success"))) {
                    body = spec.app.session.userCode != null
                            ? String.valueOf(body) + "&n=" + AppUtils.urlEncode(spec.app.session.userCode)
                            : body;
                    buffer.append(spec.targetUrl);
                }
                else {
                    // Other targets are sent through the form endpoint, e.g. base +
                    // "atompub/form?c=" + channel id + "&n=" + encoded target; with no channel,
                    // `c` is left empty.
                    buffer.append(AppConfig.baseUrl);
                    buffer.append("atompub/form?c=");
                    if(spec.app.channelList.getSelectedChannel() != null) {
                        buffer.append(spec.app.channelList.getSelectedChannel().getChannelId());
                    }
                    buffer.append("&n=");
                    buffer.append(AppUtils.urlEncode(spec.targetUrl));
                }
            }
            else {
                buffer.append(spec.targetUrl);
            }
        }
        else {
            buffer.append(spec.targetUrl);
        }
        ChannelItem channel = spec.app.channelList.getSelectedChannel();
        String url = buffer.toString();
        // The path is secured when the selected channel is marked selected, and also when no
        // channel is selected at all.
        if(channel != null && channel.selected || channel == null) {
            int channelIndex = url.indexOf("/channel/");
            int atompubIndex = url.indexOf("/atompub/");
            if(channelIndex != -1) {
                url = url.substring(0, channelIndex) + "/channel_s/" + url.substring(channelIndex + 9);
            }
            else if(atompubIndex != -1) {
                url = url.substring(0, atompubIndex) + "/atompub_s/" + url.substring(atompubIndex + 9);
            }
        }
        if(url.indexOf("/channel_s/") != -1 || url.indexOf("/atompub_s/") != -1) {
            body = AesUtil.encryptToBase64(body, AesUtil.cachedKey, AesUtil.cachedData);
        }
        // If the encryption step produced null, a fixed "app=ebank" body is encrypted and sent
        // instead.
        if(body == null) {
            body = AesUtil.encryptToBase64("app=ebank", AesUtil.cachedKey, AesUtil.cachedData);
        }
        // A `test:` target empties the URL and sends the target text itself as the body.
        if(spec.targetUrl.startsWith("test:")) {
            url = "";
            body = spec.targetUrl;
        }
        spec.app.channelManager.sendForm(url, body, button.noCancel, view);
    }

    /**
     * Throws any throwable without wrapping; T is inferred as an unchecked type, so checked
     * exceptions pass unseen. The declared return type lets callers write `throw
     * rethrowUnchecked(t)` to end a code path.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
		throw (T)throwable;
    }

    /**
     * Login pages queue a `LoginSendTask` on the task queue without opening a dialog.
     */
    private void startLoginSend(TextButton button, BaseView baseView) {
        BaseView.appState.taskQueue.enqueue(baseView, new LoginSendTask(this, baseView, button));
    }

    /**
     * Checks shown fields up to `stopAt` in order and returns the first error message, or null
     * when all pass; the failing field gets focus. Error codes: 1 empty, 2 shorter than the
     * minimum, 3 phone number not 11 characters, 4 choice missing or special case, 11
     * non-alphanumeric text. The final message is built from the field's hint or the label just
     * before it.
     */
    private String validateField(View stopAt) {
        String message = null;
        int minLength = 0;
        int inputType = 0;
        int errorType = 0;
        int size = this.fields.size();
        for(int index = 0; index < size; index++) {
            View field = (View) this.fields.elementAt(index);
            if(field == stopAt) {
                break;
            }
            if(field.isShown()) {
                if(field instanceof EditField) {
                    EditField edit = (EditField) field;
                    if(edit.isRequired) {
                        inputType = edit.getInputType();
                        String value = edit.getText2().trim();
                        // Input type 5 is a phone number and must be exactly 11 characters; here
                        // an empty value fails the same way.
                        if(inputType == 5) {
                            if(value != null && value.length() != 11) {
                                errorType = 3;
                                message = "手机号码输入有误，请重新输入。";
                            }
                        }
                        else if(value != null && value.length() != 0 && !value.equals(this.baseView.getString(R.string.input_hint))) {
                            if(inputType == 7) {
                                // Input type 7 allows only ASCII letters and digits, e.g. "ab12"
                                // passes and "ab-12" fails.
                                if(!Pattern.matches("^[0-9a-zA-Z]+$", value)) {
                                    errorType = 11;
                                }
                            }
                            else if(value.length() < edit.maxLines) {
                                // maxLines holds the field's minleng (maxLength its maxleng)
                                errorType = 2;
                                minLength = edit.maxLines;
                                if(edit.getHint() != null) {
                                    message = edit.getHint().toString();
                                    errorType = 2;
                                }
                                else {
                                    // Reads `index - 1` with no check for index 0, so a hint-less
                                    // first field shorter than the minimum would throw here.
                                    View previous = (View) this.fields.elementAt(index - 1);
                                    if(previous instanceof LabelTextView) {
                                        message = ((LabelTextView) previous).getText2();
                                        errorType = 2;
                                    }
                                }
                            }
                        }
                        else {
                            errorType = 1;
                            message = edit.getHintText();
                            // A missing hint falls back to the text of a directly preceding label,
                            // e.g. "Account:".
                            if((message == null || message.equals("")) && index > 0) {
                                View previous = (View) this.fields.elementAt(index - 1);
                                if(previous instanceof LabelTextView) {
                                    message = ((LabelTextView) previous).getText2();
                                    errorType = 1;
                                }
                            }
                        }
                    }
                    // Type 3 fields that report valid and whose message contains '-' are turned
                    // into error 4, whose text is later replaced by the seat-selection string.
                    if(edit.getInputType() == 3 && edit.isValid() && message != null && message.contains("-")) {
                        errorType = 4;
                    }
                }
                else if(field instanceof LPPhoneNoImport) {
                    // Phone-import views are checked through their inner edit field with the same
                    // rules as a plain `EditField`.
                    EditField input = ((LPPhoneNoImport) field).getInput();
                    if(input.isRequired) {
                        inputType = input.getInputType();
                        String value = input.getText2().trim();
                        if(inputType == 5) {
                            if(value != null && value.length() != 11) {
                                message = "手机号码输入有误，请重新输入。";
                                errorType = 3;
                            }
                        }
                        else if(value != null && value.length() != 0 && !value.equals(this.baseView.getString(R.string.input_hint))) {
                            if(inputType == 7) {
                                if(!Pattern.matches("^[0-9a-zA-Z]+$", value)) {
                                    errorType = 11;
                                }
                            }
                            else if(value.length() < input.maxLines) {
                                errorType = 2;
                                minLength = input.maxLines;
                                if(input.getHint() != null) {
                                    message = input.getHint().toString();
                                }
                                else {
                                    View previous = (View) this.fields.elementAt(index - 1);
                                    if(previous instanceof LabelTextView) {
                                        message = ((LabelTextView) previous).getText2();
                                    }
                                }
                            }
                        }
                        else {
                            errorType = 1;
                            message = input.getHintText();
                            if(message == null || message.equals("")) {
                                View previous = (View) this.fields.elementAt(index - 1);
                                if(previous instanceof LabelTextView) {
                                    message = ((LabelTextView) previous).getText2();
                                }
                            }
                        }
                    }
                    if(input.getInputType() == 3 && input.isValid() && message != null && message.contains("-")) {
                        errorType = 4;
                    }
                }
                else if(field instanceof PasswordText) {
                    PasswordText text = (PasswordText) field;
                    // Password fields are checked only when their keyboard is enabled; otherwise
                    // they pass.
                    if(text.keyboardEnabled) {
                        if(text.flagText != null && text.flagText.contains("00000000")) {
                            inputType = text.getInputType();
                            // For keyboard-entered passwords the length is the count of typed
                            // keys, not the shown text, which may be masked.
                            int length = text.keyboardPopup.typedKeys.size();
                            AppUtils.logLongText("密码校验问题pwdLenth：" + length);
                            if(inputType == 5) {
                                // Here an empty phone entry passes; only a non-empty entry of a
                                // length other than 11 fails.
                                if(length > 0 && length != 11) {
                                    message = "手机号码输入有误，请重新输入。";
                                    errorType = 3;
                                }
                            }
                            else if(length == 0) {
                                errorType = 1;
                                message = text.getHintText();
                                if(message == null || message.equals("")) {
                                    View previous = (View) this.fields.elementAt(index - 1);
                                    if(previous instanceof LabelTextView) {
                                        message = ((LabelTextView) previous).getText2();
                                    }
                                }
                            }
                            else if(length < text.inputStyle) {
                                errorType = 2;
                                minLength = text.inputStyle;
                                if(text.getHint() != null) {
                                    message = text.getHint().toString();
                                }
                                else {
                                    View previous = (View) this.fields.elementAt(index - 1);
                                    if(previous instanceof LabelTextView) {
                                        message = ((LabelTextView) previous).getText2();
                                    }
                                }
                            }
                        }
                        else {
                            inputType = text.getInputType();
                            String value = text.getText2().trim();
                            if(inputType == 5) {
                                if(value != null && value.length() != 11) {
                                    message = "手机号码输入有误，请重新输入。";
                                    errorType = 3;
                                }
                            }
                            else if(value != null && value.length() != 0 && !value.equals(this.baseView.getString(R.string.input_hint))) {
                                if(inputType == 7) {
                                    if(!Pattern.matches("^[0-9a-zA-Z]+$", value)) {
                                        errorType = 11;
                                    }
                                }
                                else if(value.length() < text.inputStyle) {
                                    errorType = 2;
                                    minLength = text.inputStyle;
                                    if(text.getHint() != null) {
                                        message = text.getHint().toString();
                                    }
                                    else {
                                        View previous = (View) this.fields.elementAt(index - 1);
                                        if(previous instanceof LabelTextView) {
                                            message = ((LabelTextView) previous).getText2();
                                        }
                                    }
                                }
                            }
                            else {
                                errorType = 1;
                                message = text.getHintText();
                                if(message == null || message.equals("")) {
                                    View previous = (View) this.fields.elementAt(index - 1);
                                    if(previous instanceof LabelTextView) {
                                        message = ((LabelTextView) previous).getText2();
                                    }
                                }
                            }
                        }
                    }
                    if(text.getInputType() == 3 && text.isReady() && message != null && message.contains("-")) {
                        errorType = 4;
                    }
                }
                else if(field instanceof DateTextView) {
                    DateTextView date = (DateTextView) field;
                    // Dates are required only when the view is enabled; its parsed text becomes
                    // the message.
                    if(date.enabled) {
                        String value = date.getText2().trim();
                        if(value == null || value.length() == 0 || value.equals(this.baseView.getString(R.string.input_hint))) {
                            errorType = 1;
                            message = date.getParsedText();
                        }
                    }
                }
                else if(field instanceof ButtonPanel) {
                    ButtonPanel select = (ButtonPanel) field;
                    // A button panel with nothing selected always fails with the seat-selection
                    // message.
                    if(select.selectedButtons == null || select.selectedButtons.size() == 0) {
                        errorType = 4;
                        message = AppConfig.rootView.getString(R.string.select_seat);
                    }
                }
                if(errorType > 0) {
                    // A last fallback for the label: the preceding label's text, when one exists.
                    if(message == null && index > 0) {
                        View previous = (View) this.fields.elementAt(index - 1);
                        if(previous instanceof LabelTextView) {
                            message = ((LabelTextView) previous).getText2();
                        }
                    }
                    // Code 3 keeps the phone message as written and code 4 uses the seat text; the
                    // others are trimmed labels with a suffix appended.
                    if(message != null && message.trim().length() != 0) {
                        if(errorType == 4) {
                            message = AppConfig.rootView.getString(R.string.select_seat);
                        }
                        else if(errorType != 3) {
                            message = message.trim();
                            int length = message.length();
                            char last = message.charAt(length - 1);
                            // Drop a trailing ASCII or full-width colon from the label
                            if(last == ':' || last == '：') {
                                length--;
                                message = message.substring(0, length);
                            }
                            if(errorType == 1) {
                                // Example: label "账号：" loses its colon and becomes "账号不能为空。".
                                message = String.valueOf(message) + "不能为空。";
                            }
                            else if(errorType == 2) {
                                // For these input types the field is treated as an `EditField`.
                                // Equal min and max length gives an exact-length message, e.g.
                                // "…的长度应是6位数字…". Otherwise a not-shorter-than message is used. A
                                // failed cast falls back to the generic too-short text.
                                switch(inputType) {
                                    case 0:
                                    case 2:
                                    case 3:
                                    case 6:
                                    case 7:
                                        try {
                                            EditField edit = (EditField) field;
                                            if(edit.maxLength == edit.maxLines) {
                                                message = String.valueOf(message) + "的长度应是" + String.valueOf(minLength) + "位数字，请重新输入。";
                                                break;
                                            }
                                            message = String.valueOf(message) + "输入的数字长度不能" + "小于" + String.valueOf(minLength) + "位。";
                                            break;
                                        }
                                        catch(Exception e) {
                                            message = String.valueOf(message) + "不能" + "小于" + String.valueOf(minLength) + "位，请重新输入。";
                                            break;
                                        }
                                    default:
                                        message = String.valueOf(message) + "不能" + "小于" + String.valueOf(minLength) + "位，请重新输入。";
                                        break;
                                }
                            }
                            else if(errorType == 11) {
                                message = String.valueOf(message) + "不能输入特殊字符,请重新输入。";
                            }
                        }
                    }
                    else if(errorType == 1) {
                        message = "您的输入不完整，请重新输入。";
                    }
                    else {
                        message = "您的输入不正确，请重新输入。";
                    }
                    field.requestFocus();
                    return message;
                }
            }
        }

        return null;
    }

    /**
     * Submits only the checked radio buttons before the pressed button, plus the button pair,
     * which is sent unencrypted, and `extraParams`. A `channel:` target goes to `loadLink`, and
     * its body is encrypted only when a channel is selected. Other targets are wrapped in the form
     * endpoint unless they already point there. The final body is always encrypted before
     * `sendRequest`.
     */
    static void sendCheckedOptions(ImageSpec spec, BaseView view, TextButton button, NetworkTask task) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        spec.passwordKey = null;
        spec.sessionKey = null;
        spec.sessionIv = null;
        StringBuffer buffer = new StringBuffer();
        if(spec.needsVerify) {
            String payload = spec.requestVerifyPayload(task);
            if(payload != null) {
                buffer.append(payload);
            }
        }
        int size = spec.fields.size();
        for(int i = 0; i < size; i++) {
            View field = (View) spec.fields.elementAt(i);
            if(field == button) {
                break;
            }
            // Visibility 4 is `View.INVISIBLE`; gone views (8) are not excluded, so a checked gone
            // radio is still sent.
            if(field.getVisibility() != 4 && field instanceof RadioButtonField && ((RadioButtonField) field).isChecked()) {
                RadioButtonField radio = (RadioButtonField) field;
                buffer.append(radio.subtitle);
                buffer.append("=");
                buffer.append(AppUtils.urlEncode(spec.encryptValue(radio.encryptType, radio.ticketCode, task)));
                buffer.append("&");
            }
        }
        if(button.action != null) {
            buffer.append(button.action);
            buffer.append("=");
            // The button label is URL-encoded only, without `encryptValue`, unlike the other
            // senders.
            buffer.append(AppUtils.urlEncode(button.label));
            buffer.append("&");
        }
        if(spec.extraParams != null) {
            buffer.append(spec.extraParams);
        }
        if(buffer.length() > 0 && buffer.charAt(buffer.length() - 1) == '&') {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        spec.passwordKey = null;
        spec.sessionKey = null;
        spec.sessionIv = null;
        String body = buffer.toString();
        AppUtils.logLongText("body ====" + body);
        buffer.delete(0, buffer.length());
        if(!spec.targetUrl.startsWith(String.valueOf(AppConfig.baseUrl) + "atompub/form")
                && !spec.targetUrl.startsWith(String.valueOf(AppConfig.fallbackUrl) + "atompub/form")) {
            if(spec.targetUrl.startsWith("channel:")) {
                if(spec.targetUrl.indexOf('?') == -1) {
                    spec.targetUrl = String.valueOf(spec.targetUrl) + "?";
                }
                String formId = parseFormId(spec.targetUrl);
                String url = "http" + spec.targetUrl.substring(7);
                if(spec.app.channelList.getSelectedChannel() != null && spec.app.channelList.getSelectedChannel().selected) {
                    int channelIndex = url.indexOf("/channel/");
                    int atompubIndex = url.indexOf("/atompub/");
                    if(channelIndex != -1) {
                        url = url.substring(0, channelIndex) + "/channel_s/" + url.substring(channelIndex + 9);
                    }
                    else if(atompubIndex != -1) {
                        url = url.substring(0, atompubIndex) + "/atompub_s/" + url.substring(atompubIndex + 9);
                    }
                    body = AesUtil.encryptToBase64(body, AesUtil.cachedKey, AesUtil.cachedData);
                }
                spec.app.channelManager.loadLink(view, formId, url, body, button.noCancel);
                return;
            }
            buffer.append(AppConfig.baseUrl);
            buffer.append("atompub/form?c=");
            if(spec.app.channelList.getSelectedChannel() != null) {
                buffer.append(spec.app.channelList.getSelectedChannel().getChannelId());
            }
            buffer.append("&n=");
            buffer.append(AppUtils.urlEncode(spec.targetUrl));
        }
        else {
            buffer.append(spec.targetUrl);
        }
        String url = buffer.toString();
        if(spec.app.channelList.getSelectedChannel() != null && spec.app.channelList.getSelectedChannel().selected) {
            int channelIndex = url.indexOf("/channel/");
            int atompubIndex = url.indexOf("/atompub/");
            if(channelIndex != -1) {
                url = url.substring(0, channelIndex) + "/channel_s/" + url.substring(channelIndex + 9);
            }
            else if(atompubIndex != -1) {
                url = url.substring(0, atompubIndex) + "/atompub_s/" + url.substring(atompubIndex + 9);
            }
            else {
                // With a selected channel and no "/channel/" or "/atompub/" segment, the URL
                // becomes null before `sendRequest`.
                url = null;
            }
        }
        // The body is encrypted here whatever URL was chosen.
        String encryptedBody = AesUtil.encryptToBase64(body, AesUtil.cachedKey, AesUtil.cachedData);
        spec.app.channelManager.sendRequest(view, url, encryptedBody, button.noCancel);
    }

    /**
     * Detail pages run a `LoginVerifyTask` with a progress dialog; the dialog's cancel option
     * follows the button's `noCancel` flag.
     */
    private void startLoginVerify(TextButton button, BaseView baseView) {
        this.app.taskQueue.runWithDialog(baseView, new LoginVerifyTask(this, baseView, button), button.noCancel);
        this.app.taskQueue.setMessage(ImageHelper.getProgressMessage(2));
    }

    /**
     * Reads the `passwordKey` attribute from a decrypted verify reply, decrypts it with the cached
     * IV and result material, and stores the bytes in the platform default charset. A null reply
     * or one containing "<error" is thrown as an exception instead.
     */
    private void extractPasswordKey(String response) {
        try {
            if(response == null) {
                throw new NullPointerException("系统正在维护中，请稍后重试。");
            }

            if(response.indexOf("<error") != -1) {
                String message = AppUtils.substringBetween(response, "string=\"", 0, '\"');
                throw new Exception(message);
            }

            String encryptedKey = AppUtils.substringBetween(response, "passwordKey=\"", 0, '\"');
            this.passwordKey = AesUtil.decryptFromBase64(encryptedKey, AesUtil.cachedIv, AesUtil.cachedResult).getBytes();
        }
        catch(Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Starts the pre-submit check task with a progress dialog; it is chosen when
     * `checkBeforeSubmit` is set on the app.
     */
    private void startLoginCheck(TextButton button, BaseView baseView) {
        this.app.taskQueue.runWithDialog(baseView, new LoginCheckTask(this, baseView, button), button.noCancel);
        this.app.taskQueue.setMessage(ImageHelper.getProgressMessage(2));
    }

    /**
     * Appends a view to this spec, creating the vector on first use, and also registers it in the
     * shared `BOCDetailView.pendingItems`. Call order fixes submit order, and only fields added
     * before the button are sent.
     */
    final void addField(StyledView field) {
        if(this.fields == null) {
            this.fields = new Vector();
        }
    
        this.fields.addElement(field);
        BOCDetailView.pendingItems.add(field);
    }

    /**
     * Dispatches a button press on a detail page or a login page; other view types and buttons
     * without a caption do nothing. "ewp_relogin" clears the server MAC key and queues a
     * completion task. "reset" reloads the current data and "cancel" restores the selected
     * controller's source. A spec with `keyPrefix` and no `skipPrompt` shows the matching
     * confirmation spec. Otherwise the input is validated and a check, verify or send task starts.
     * Exceptions are swallowed.
     */
    final void submitForm(TextButton button, BaseView view) {
        // The view is replaced first so validation messages and queued tasks use the page that was
        // pressed.
        this.baseView = view;
        try {
            if(button.caption != null) {
                if(this.baseView instanceof BOCDetailView) {
                    BOCDetailView detailView = (BOCDetailView) this.baseView;
                    if(button.action != null && button.action.equals("ewp_relogin")) {
                        this.app.session.serverMacKey = null;
                        BaseView.appState.taskQueue.setMessage("登录中..");
                        BaseView.appState.taskQueue.enqueue(this.baseView, new LoginCompleteTask(this));
                    }
                    else if(button.caption.equals("reset")) {
                        detailView.resumeChannel(detailView.currentBranch);
                        AppUtils.runRefreshOnUi(detailView);
                    }
                    else if(button.caption.equals("cancel")) {
                        this.app.channelManager.clearBusy();
                        BankResponse delegate = this.app.getController(this.baseView).getSelected();
                        // Cancel falls back to the current branch when the selected controller has
                        // no source.
                        detailView.resumeChannel(delegate != null && delegate.source != null ? (Object) delegate.source : (Object) detailView.currentBranch);
                        detailView.topBar.postInvalidate();
                        AppUtils.runRefreshOnUi(detailView);
                    }
                    else if(this.keyPrefix != null && !this.skipPrompt) {
                        // When a spec is registered under `keyPrefix`, its fields replace the page
                        // and locked labels are filled from this spec's input; nothing is sent at
                        // this step.
                        ImageSpec spec = detailView.findViewRule(this.keyPrefix);
                        if(spec != null && spec.fields != null) {
                            detailView.mainContainer.clearPage();
                            for(int i = 0; i < spec.fields.size(); i++) {
                                View field = (View) spec.fields.elementAt(i);
                                this.bindFieldValue(field);
                                detailView.addItemToPage(field);
                            }
                        }
                        else if(this.targetUrl != null) {
                            // Without a confirmation spec, the input is validated and sent
                            // straight away, with no `checkBeforeSubmit` step on this path.
                            String message = this.validateField(button);
                            if(message != null) {
                                this.app.showMessage(detailView, message, false);
                            }
                            else {
                                this.startLoginVerify(button, this.baseView);
                            }
                        }
                    }
                    else if(this.targetUrl != null) {
                        String message = this.validateField(button);
                        if(message != null) {
                            this.app.showMessage(this.baseView, message, false);
                        }
                        else if(this.app.checkBeforeSubmit) {
                            this.startLoginCheck(button, this.baseView);
                        }
                        else {
                            this.startLoginVerify(button, this.baseView);
                        }
                    }
                }
                else if(this.baseView instanceof LPLoginView) {
                    LPLoginView loginView = (LPLoginView) this.baseView;
                    if(button.action != null && button.action.equals("ewp_relogin")) {
                        this.app.session.serverMacKey = null;
                        BaseView.appState.taskQueue.setMessage("登录中..");
                        BaseView.appState.taskQueue.enqueue(this.baseView, new LoginCompleteRetryTask(this));
                    }
                    else if(button.caption.equals("reset")) {
                        loginView.onDataLoaded(loginView.currentData);
                    }
                    else if(button.caption.equals("cancel")) {
                        this.app.channelManager.clearBusy();
                        BankResponse delegate = this.app.getController(this.baseView).getSelected();
                        loginView.onDataLoaded(delegate != null && delegate.source != null ? delegate.source : loginView.currentData);
                    }
                    else if(this.keyPrefix != null && !this.skipPrompt) {
                        ImageSpec spec = loginView.findViewRule(this.keyPrefix);
                        if(spec != null && spec.fields != null) {
                            loginView.mainContainer.clearPage();
                            for(int i = 0; i < spec.fields.size(); i++) {
                                View field = (View) spec.fields.elementAt(i);
                                this.bindFieldValue(field);
                                loginView.addItemToPage(field);
                            }
                        }
                        else if(this.targetUrl != null) {
                            String message = this.validateField(button);
                            if(message != null) {
                                this.app.showMessage(this.baseView, message, false);
                            }
                            else {
                                this.startLoginSend(button, this.baseView);
                            }
                        }
                    }
                    else if(this.targetUrl != null) {
                        String message = this.validateField(button);
                        if(message != null) {
                            // A validation failure on the login page also sets
                            // `DialogHelper.confirmEnabled` to false before the message is shown.
                            DialogHelper.confirmEnabled = false;
                            this.app.showMessage(this.baseView, message, false);
                        }
                        else if(this.app.checkBeforeSubmit) {
                            this.startLoginCheck(button, this.baseView);
                        }
                        else {
                            this.startLoginSend(button, this.baseView);
                        }
                    }
                }
            }
        }
        catch(Exception ex) {
            AppUtils.noOp();
        }
    }

    /**
     * Compares by reference, so only the same view instance counts; it returns false when no
     * fields were ever added.
     */
    final boolean containsField(View field) {
        if(this.fields != null) {
            int index = 0;
            while(true) {
                if(index >= this.fields.size()) {
                    break;
                }
    
                View candidate = (View)this.fields.elementAt(index);
                if(field == candidate) {
                    return true;
                }
    
                ++index;
            }
    
            return false;
        }
    
        return false;
    }
}
