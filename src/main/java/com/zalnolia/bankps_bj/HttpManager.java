/*
 * Sends HTTP requests to the banking server and turns the replies into strings or byte arrays,
 * reporting progress and honouring cancellation through a NetworkTask. The request, getString and
 * postString methods add fixed query parameters and then call sendRequest. sendRequest signs the
 * body, opens either a direct or a proxied connection, retries once when a WML page comes back,
 * gunzips and verifies the reply, optionally decrypts it, and raises any server error element as
 * an exception. downloadTo instead uses openConnection2 and copies raw bytes into a caller's
 * buffer. One instance shares the cookie, the signing sequence counter, the error fields and the
 * noWmlRetry flag across these calls.
 */
package com.zalnolia.bankps_bj;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Per-session request state lives in instance fields, so a single instance's calls share the
 * cookie, the sequence counter and the last error details.
 */
final class HttpManager {

    
    
    /**
     * Connection mode: 0 opens the URL directly, and 1 sends it through a fixed proxy address with
     * the real host carried in X-Online-Host.
     */
    int netType;
    /**
     * When true, sendRequest accepts a WML reply on its first attempt instead of retrying; request
     * and getString clear it, and postString sets it.
     */
    boolean noWmlRetry = false;
    /**
     * Set from the attributes of an <error> element in the last reply; all three are reset to null
     * at the start of each sendRequest.
     */
    String errorString;
    String errorType;
    String errorContent;
    final String cancelLabel = "取消";
    //context
    private final AppState app;
    // X-Emp-Cookie value
    private String cookie;

    /**
     * Passed to AppUtils.readAssetText when a reply contains "timeout".
     */
    BaseView view;

    /**
     * The platform check is case-insensitive, and on a match it sets AppUtils.isFlagB, which later
     * stops both sendRequest and openConnection2 from asking for gzip.
     */
    public HttpManager(AppState appObj, BaseView view) {
        this.app = appObj;
        this.cookie = null;
        this.view = view;
        String platform = System.getProperty("microedition.platform");
        AppUtils.logDebug("LPC", "platform:" + platform);
        if (platform != null
                && (platform.toLowerCase().indexOf("sonyericsson") != -1 || platform
                        .toLowerCase().indexOf("nokia6682") != -1)) {
            AppUtils.isFlagB = true;
        }
    }


    /**
     * Returns a byte array when contentType is application/octet-stream, and otherwise a String,
     * which is decrypted when settings allow. Any throwable is rethrown unchanged through
     * sneakyThrow, so checked exceptions escape even though none are declared.
     */
    private Object sendRequest(String url, Object requestStr,
            String requestType, String contentType, NetworkTask listener) {
        try {
            // Callers always leave a '?' in the URL first, so appending with '&' keeps the query
            // well formed.
            url += "&qdbs=00";
            AppUtils.logLongText("HttpManager url------------->" + url);
            AppUtils.logLongText("requestStr------>");
            AppUtils.printObject(requestStr);
            Object ret = null;
            String resultString = null;
            HttpURLConnection conn = null;
            OutputStream out = null;
            InputStream in = null;
            errorString = null;
            errorType = null;
            errorContent = null;
            // Gives at most two attempts: the first drops this to 1, so a WML reply can loop, and
            // the second drops it to 0, so the WML check is skipped and that reply is processed.
            int triesLeft = 2;
            //请求体是String时先加上序号前缀
            if(this.app.session.serverMacKey!=null && requestStr instanceof String){
                requestStr = this.prependSequence( (String)requestStr);
            }
            try {
                // Stops a request that was already cancelled before any connection is opened.
                if (listener != null && listener.cancelled) {
                    throw new ProtocolIOException("取消");
                }
                do {
                    // A second pass only happens after the first attempt received a WML
                    // Content-Type.
                    if (triesLeft != 2) {
                        AppUtils.logDebug("LPC", "得到收费提示页");
                    }
                    // Number of attempts
                    triesLeft--;
                    // Close the previous output stream and connection
                    try {
                        // Releases the previous attempt's stream and connection before a new one
                        // is opened.
                        if (out != null)
                            out.close();
                        if (conn != null)
                            conn.disconnect();
                    } catch (IOException ioe) {
                        AppUtils.noOp();
                    }
                    // Gets the connection
                    URL httpUrl = new URL(url);
                    String targetUrl = url;
                    String prefix = null;
                    String authString = null;
                    int atSign = url.indexOf('@');
                    if (atSign != -1) {
                        int prefixEnd = url.indexOf("://");
                        if (prefixEnd == -1)
                            prefixEnd = 0;
                        else
                            prefixEnd += 3;
                        authString = "Basic "
                                + Base64.encode(url.substring(prefixEnd,
                                        atSign).getBytes());
                        prefix = "http://";
                        targetUrl = prefix + url.substring(atSign + 1);
                    }
                    prefix = null;
                    String cmwapTargetURL = null;
                    if (netType == 1) {
                        int sIndex = targetUrl.indexOf("//");
                        int eIndex = 0;
                        sIndex += 2;
                        if ((eIndex = targetUrl.indexOf('/', sIndex)) > 0) {
                            prefix = targetUrl.substring(sIndex, eIndex);
                            cmwapTargetURL = targetUrl.substring(eIndex);
                        } else {
                            eIndex = targetUrl.indexOf('?', sIndex);
                            if (eIndex < 0) {
                                eIndex = targetUrl.length();
                            }
                            prefix = targetUrl.substring(sIndex, eIndex);
                            cmwapTargetURL = "/" + targetUrl.substring(eIndex);
                        }
                        System.err
                                .println("~~~~~~~~~~~~~~~~~~CMWAP~~~~~~~~~~~~~~~~~~~~~");
                    }
                    if (netType == 0) {
                        conn = (HttpURLConnection) httpUrl.openConnection();
                        System.err
                                .println("~~~~~~~~~~~~~~~~~~CMNET~~~~~~~~~~~~~~~~~~~~~");
                    } else {
                        // The proxy address is prepended to the path alone, and the real host
                        // travels in X-Online-Host, set below.
                        cmwapTargetURL = "http://10.0.0.172:80".concat(cmwapTargetURL);
                        conn = (HttpURLConnection) new URL(cmwapTargetURL)
                                .openConnection();
                        System.err
                                .println("~~~~~~~~~~~~~~~~~~CMWAP~~~~~~~~~~~~~~~~~~~~~");
                    }
                    if (authString != null) {
                        conn.setRequestProperty("Authorization", authString);
                    }
                    if (netType == 1) {
                        conn.setRequestProperty("X-Online-Host", prefix);
                    }
                    // Request method
                    conn.setRequestMethod(requestType);
                    // WML requested
                    String accept = "text/vnd.wap.wml";
                    conn.setRequestProperty("Accept", accept);
                    AppUtils.logLongText("request Accept ---> " + accept);
                    // Sets the User-Agent
                    conn.setRequestProperty("User-Agent", AppConfig.userAgent);
                    // The same user-agent value is sent under a second header name.
                    conn.setRequestProperty("Android-Version", AppConfig.userAgent);
                    // Not through the cache
                    conn.setRequestProperty("Pragma", "no-cache");
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.setRequestProperty("Proxy-Connection", "Keep-Alive");
                    // Compressed replies are only requested when the device flag from the
                    // constructor is unset; decompression below still follows Content-Encoding.
                    if (!AppUtils.isFlagB) {
                        conn.setRequestProperty("Accept-Encoding", "gzip,deflate");
                    }
                    // Request variables
                    if (requestType.equals("POST")) {
                        // A POST with no content type defaults to form encoding.
                        if (contentType == null) {
                            contentType = "application/x-www-form-urlencoded";
                        }
                        conn.setRequestProperty("Content-Type", contentType);
                        AppUtils.logLongText("request Content-Type ---> "
                                + contentType);
                    }
                    // cookie requested
                    if (cookie != null) {
                        conn.setRequestProperty("X-Emp-Cookie", cookie);
                    }
                   //针对POST请求进行签名
                    if (requestStr != null && this.app.session.clientMacKey!=null) {
                    	byte[] signatureBytes = (requestStr instanceof String)
                    		? ((String)requestStr).getBytes("UTF-8") : (byte[])requestStr;
                    	byte[] signatureKey = this.app.session.clientMacKey;
                        conn.setRequestProperty("X-Emp-Signature", Base64.encode(Hmac.sign(
                        		signatureBytes,signatureKey, "HmacSHA1")));
                    }
                    AppUtils.logLongText("request cookie ---> " + cookie);
                    if (listener != null) {
                        if (listener.cancelled) {
                            throw new ProtocolIOException("取消");
                        }
                    }
                    // A GET reaches here with a null body, so it sends Content-Length 0 and no
                    // output stream is opened.
                    if (requestStr != null) {
                    	byte[] requestBytes =  
                    		(requestStr instanceof String ) ? ((String)requestStr).getBytes("UTF-8") : (byte[])requestStr;
                        conn.setRequestProperty("Content-Length", ""
                                + requestBytes.length);
                        conn.setDoOutput(true);
                        out = conn.getOutputStream();
                        out.write(requestBytes);
                    } else {
                        conn.setRequestProperty("Content-Length", "0");
                    }
                    int rspCode = 0;
                    if (listener != null && listener.cancelled)
                        throw new ProtocolIOException("取消");
                    // Response Code
                    rspCode = conn.getResponseCode();
                    AppUtils.logLongText("ResponseCode--->" + rspCode);
                    // Judgement
                    if (rspCode != HttpURLConnection.HTTP_OK) {
                        throw new ServerException("无法连接服务器！");
                    }
                    // Access to the response content
                    resultString = null;
                    String responseType = conn.getHeaderField("Content-Type");
                    //返回WAP页面（收费提示页）时重试，设置了不重试时除外
                    if (triesLeft > 0 && (!this.noWmlRetry) && responseType != null) {
                        if (responseType.indexOf("text/vnd.wap.wml") != -1) {
                            continue;
                        } else if (responseType.indexOf("application/vnd.wap.wmlc") != -1) {
                            continue;
                        }
                    }
                    in = conn.getInputStream();
                    // The length can be -1 when the server omits it; it only feeds the progress
                    // total, since the copy below reads until the end of the stream.
                    long length = conn.getContentLength();
                    if (listener != null) {
                        listener.setStatus((int) length);
                    }
                    ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
                    copyStream(in, -1, bos, listener);
                    byte[] responseBytes = bos.toByteArray();
                    ret = responseBytes;
                    String encode = null;
                    bos.close();
                    //取得响应的压缩编码标识
                    encode = conn.getHeaderField("Content-Encoding");
                    // A missing header becomes a placeholder, so only a literal "gzip" triggers
                    // decompression.
                    if (encode == null) {
                        encode = "not gzip";
                    }
                    AppUtils.logLongText("encodeing gzip---->" + encode);
                    if (encode != null && encode.trim().equals("gzip")) {
                        responseBytes = AppUtils.gunzip(responseBytes);
                        ret = responseBytes;
                    }
                    // The signature is checked against the decompressed bytes. A reply containing
                    // "timeout" skips the check and is replaced with the local "timeout" asset, or
                    // with empty bytes if that asset is null.
                    if(ret!=null && this.app.session.serverMacKey!=null){
                    	//SIGN校验
                    	String signInputStr = Base64.encode(Hmac.sign(responseBytes, this.app.session.serverMacKey, "HmacSHA1"));
                    	String serverSign = conn.getHeaderField("X-Emp-Signature");
                    	resultString = new String(responseBytes, "UTF-8");
                    	AppUtils.logLongText("result--->"+resultString);
                    	if(resultString.contains("timeout")){
                    		resultString = AppUtils.readAssetText("timeout",this.view);
                    		responseBytes = resultString != null ? resultString.getBytes("UTF-8") : new byte[0];
                    		ret = responseBytes;
                    		SessionState.timedOut=false;
                    	}
                    	else{
                    		// A missing or different server signature is raised as a plain
                    		// Exception, which the catch below turns into the generic
                    		// communication IOException.
                    		if(serverSign ==null || !serverSign.equals(signInputStr)){
                    			throw new Exception("网络异常，请退出稍候再试！");
                    		}                		
                    	}
                    }    
                    AppUtils.logLongText("response Content-Type ---> "
                            + (responseType));
                    // For octet-stream the byte array stays the result, and the text form is only
                    // used for the error scan after the loop.
                    if (contentType != null
                            && contentType.equals("application/octet-stream")) {
                        resultString = new String(responseBytes, "UTF-8");
                    } else {
                      if (resultString == null) {
                          resultString = new String(responseBytes, "UTF-8");
                      }
                      AppUtils.logLongText("result--->"+resultString);
                      // 按配置对结果解密
                      if (BaseView.appState.config != null && BaseView.appState.config.settings != null && BaseView.appState.config.settings.enabled) {
                          resultString = AppState.decrypt(resultString);
                      }
                        ret = resultString;
                    }
                    if (listener != null && listener.cancelled) {
                        throw new ProtocolIOException("取消");
                    }
                    break;
                } while (triesLeft > 0);
            } catch (ProtocolIOException cancel) {
                throw cancel;
            } catch (ConnectException ce) {
                throw new IOException("网络繁忙，请稍后重试!");
            } catch (SecurityException se) {
                throw new ServerException("通信异常，请检查您的网络设置及通讯情况，同时确认您的手机是否允许使用网络!");
            } catch (Exception e) {
                AppUtils.noOp();
                // Only messages mentioning "HMAC" are kept; every other exception from the loop is
                // reported with the same generic network message.
                if(e.getMessage() != null && e.getMessage().indexOf("HMAC") != -1){
                	throw new IOException(e.getMessage());
                }else{
                	throw new IOException("通信异常，请检查您的网络设置及通讯情况!");
                }
            } catch (Error e) {
                AppUtils.logDebug("LPC", "HttpManager-sendHttpRequest-err:" + e.toString());
                this.app.showMessage(AppConfig.rootView, "系统资源不足，退出重新登录可缓解这个问题.", false);
                throw new Exception("系统资源不足，退出重新登录可缓解这个问题.");
            } finally {
                try {
                    if (in != null)
                        in.close();
                    if (out != null)
                        out.close();
                    if (conn != null)
                        conn.disconnect();
                } catch (IOException ioe) {
                }
            }
            // A reply consisting only of "(" is treated as a failed exchange.
            if (resultString.equals("(")) {
                throw new RuntimeException("与服务器建立通信失败，请重试.");
            }
            AppUtils.logLongText("result--->" + resultString);
            // 服务器返回错误信息时取出并抛出
            if (resultString != null && resultString.indexOf("<error") != -1) {
                String message = errorString = AppUtils.substringBetween(resultString, "string=\"", 0, '"');
                errorType = AppUtils.substringBetween(resultString, "type=\"", 0, '"');
                errorContent = AppUtils.substringBetween(resultString, "content=\"", 0, '"');
                throw new Exception(message);
            }
            return ret;
        } catch (Throwable undeclared) {
            // Rethrows unchanged whatever escaped, including the checked exceptions raised above.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * With len -1 it copies until the end of the stream. Otherwise it stops after len bytes and
     * never asks for more than remain: for len 1300 the requests are for 512, 512 and then at most
     * 276 bytes. Progress is counted before each write and cancellation is checked after it, so
     * chunks already copied stay in os.
     */
    private static void copyStream(InputStream is, long len,
            ByteArrayOutputStream os, NetworkTask listener)
            throws IOException {
        byte[] buf = new byte[512];
        int n = 0;
        // contentLength unknow
        if (len == -1) {
            while ((n = is.read(buf, 0, buf.length)) != -1) {
                if (listener != null) {
                    listener.addProgress(n);
                }
                os.write(buf, 0, n);
                if (listener != null) {
                    if (listener.cancelled)
                        throw new ProtocolIOException("取消");
                }
            }
        } else {
            while (len > 0 && (n = is.read(buf, 0, (int) (len < buf.length ? len : buf.length))) != -1) {
                len -= n;
                if (listener != null) {
                    listener.addProgress(n);
                }
                os.write(buf, 0, n);
                if (listener != null) {
                    if (listener.cancelled)
                        throw new ProtocolIOException("取消");
                }
            }
        }
    }

    /**
     * Broken contact and release resources
     */
    static void disconnect(HttpURLConnection conn) {
        // A null connection is ignored.
        if (conn != null) {
            conn.disconnect();
        }
    }
    
    /**
     * 请求签名用量 每次递增
     */
    public long sequence = 0L;
    
    /**
     * @param requestBodyStr 请求HTTP Body
     * @return 加上序号前缀的请求HTTP Body
     */
    private String prependSequence(String requestBodyStr){
    	if(requestBodyStr!=null){
        	//output seq
    		int seqLen = 8 ; //SEQ 8字节
    		byte[] seqBytes = new byte[seqLen];
        	this.sequence++;
        	long tseq = this.sequence;
        	for (int i = 0; i < seqBytes.length; i++) {
        		
                seqBytes[i] = (byte) (tseq >> (8 * (seqLen - 1 - i)));
            }
        	String enc = Base64.encode(seqBytes);
        	return enc+requestBodyStr;
        }
    	else{
    		return null;
    	}

    }

    /**
     * Remote requests
     * 
     * @param url
     *            Request address
     * @param requestStr
     *            Requested Details
     * @param listener
     *            Progress bar
     * @return Server answers
     * @throws IOException
     *             Contains the contact information and resource error information
     */
    final Object request(String url, Object requestStr,
            NetworkTask listener, String contentType) throws IOException {
        // Clears the flag so a WML reply is retried once.
        this.noWmlRetry = false;
        if (url.indexOf("?") == -1) {
            url += "?";
        }
        if (url.endsWith("?")) {
            url = url + "app=ebank";
        } else {
            url = url + "&app=ebank";
        }
        url = url + "&o=j";
        // Activation parameters are added when a code is stored and the URL has none yet. A POST
        // to a URL containing "login" only gets them if its body already mentions "is_active=".
        if (app.session.activeCode.length() > 0 && !url.contains("is_active")
                && (requestStr == null
                || !url.contains("login")
                || requestStr.toString().contains("is_active="))) {

            url = url + "&is_active=" + app.session.activeCode
                    + "&mobileNo=" + app.session.mobileNo;

        }
        AppUtils.logLongText("url-->" + url);
        // A null body makes this a GET and any other body a POST; contentType only matters for a
        // POST.
        if (requestStr == null) {
            return sendRequest(url, null, "GET", null, listener);
        } else {
            return sendRequest(url, requestStr, "POST", contentType, listener);
        }
    }

    /**
     * Receive String
     * 
     * @param url
     *            Request address
     * @param listener
     *            Progress bar
     * @return Server response information
     * @throws IOException
     *             Abnormal contact
     */
    final String getString(String url, NetworkTask listener) {
        AppUtils.logLongText("url-->" + url);
        this.noWmlRetry = false;
        if (url.indexOf("?") == -1) {
            url += "?";
        }
        if (url.endsWith("?")) {
            url = url + "app=ebank";
        } else {
            url = url + "&app=ebank";
        }
        url = url + "&o=j";
        Object ret = sendRequest(url, null, "GET", null, listener);
        String result = null;
        if (ret != null) {
            if (ret instanceof String) {
                result = (String) ret;
            }
        }
        return result;
    }

    final String postString(String url, String parms, NetworkTask listener) {
        AppUtils.logLongText("url-->" + url);
        // WML retry is off for this call. If the reply lacks name="SIGN", the whole POST is sent
        // once more, still without WML retry and with a new sequence number when the server key is
        // set. The flag is cleared only after a String reply and stays set if an exception
        // escapes.
        this.noWmlRetry = true;
        if (url.indexOf("?") == -1) {
            url += "?";
        }
        if (url.endsWith("?")) {
            url = url + "app=ebank";
        } else {
            url = url + "&app=ebank";
        }
        url = url + "&o=j";
        
        Object ret = sendRequest(url, parms, "POST", null, listener);
        String result = null;
        if (ret != null) {
            if (ret instanceof String) {
                result = (String) ret;
                if (result != null && result.indexOf("name=\"SIGN\"") == -1) {
                    ret = sendRequest(url, parms, "POST", null, listener);
                    if (ret != null) {
                        if (ret instanceof String) {
                            result = (String) ret;
                        }
                    }
                }
                noWmlRetry = false;
            }
        }
        return result;
    }

    /**
     * Returns a configured connection that has not been sent yet. It sets the same routing,
     * authorization, Accept, cache, encoding, form content type and cookie headers as sendRequest,
     * but no User-Agent, signature or Content-Length.
     */
    final HttpURLConnection openConnection2(String url,
    		String requestType)
    		throws IOException {
    	AppUtils.logLongText("url------------->" + url);
    	HttpURLConnection conn = null;
    	// As in sendRequest, httpUrl keeps any credentials, while the proxy branch uses the
    	// stripped URL.
    	URL httpUrl = new URL(url);
    	String prefix = null;
    	String authString = null;
    	int atSign = url.indexOf('@');
    	if (atSign != -1) {
    		int prefixEnd = url.indexOf("://");
    		if (prefixEnd == -1)
    			prefixEnd = 0;
    		else
    			prefixEnd += 3;
    		authString = "Basic "
    				+ Base64.encode(url.substring(prefixEnd, atSign)
    						.getBytes());
    		prefix = "http://";
    		url = prefix + url.substring(atSign + 1);
    	}
    	prefix = null;
    	String cmwapTargetURL = null;
    	if (netType == 1) {
    		int sIndex = url.indexOf("//");
    		int eIndex = 0;
    		sIndex += 2;
    		if ((eIndex = url.indexOf('/', sIndex)) > 0) {
    			prefix = url.substring(sIndex, eIndex);
    		} else {
    			prefix = url;
    		}
    		cmwapTargetURL = (url.substring(url.indexOf('/', sIndex)));
    	}
    	if (netType == 0) {
    		conn = (HttpURLConnection) httpUrl.openConnection();
    	} else {
    		cmwapTargetURL = "http://10.0.0.172:80".concat(cmwapTargetURL);
    		conn = (HttpURLConnection) new URL(cmwapTargetURL).openConnection();
    	}
    	if (authString != null) {
    		conn.setRequestProperty("Authorization", authString);
    	}
    	if (netType == 1) {
    		conn.setRequestProperty("X-Online-Host", prefix);
    	}
    	// Request method
    	conn.setRequestMethod(requestType);
    	// WML requested
    	String accept = "text/vnd.wap.wml";
    	conn.setRequestProperty("Accept", accept);
    	conn.setRequestProperty("Android-Version", AppConfig.userAgent);
    	// Not through the cache
    	conn.setRequestProperty("Pragma", "no-cache");
    	conn.setRequestProperty("Connection", "Keep-Alive");
    	conn.setRequestProperty("Proxy-Connection", "Keep-Alive");
    	if (!AppUtils.isFlagB) {
    		conn.setRequestProperty("Accept-Encoding", "gzip,deflate");
    	}
    	// Request variables
    	if (requestType.equals("POST")) {
    		String contentType = "application/x-www-form-urlencoded";
    		conn.setRequestProperty("Content-Type", contentType);
    	}
    	if (cookie != null) {
    		conn.setRequestProperty("X-Emp-Cookie", cookie);
    	}
    	return conn;
    }

    /**
     * The value is sent as X-Emp-Cookie by both sendRequest and openConnection2 from then on; null
     * stops the header.
     */
    public final void setCookie(String cookie) {
        this.cookie = cookie;
    }

    /**
     * GETs the URL through openConnection2 and appends the body to baos, with the same single WML
     * retry as sendRequest regardless of noWmlRetry. There is no signature check or error-element
     * scan. Without gzip, bytes go straight into baos, so a failure partway leaves what was
     * already copied.
     */
    final void downloadTo(String url, ByteArrayOutputStream baos) {
        try {
            InputStream in = null;
            int triesLeft = 2;
            HttpURLConnection conn = null;
            try {
                do {
                    if (triesLeft != 2) {
                        AppUtils.logDebug("LPC", "得到收费提示页");
                    }
                    // Number of attempts
                    triesLeft--;
                    // Disconnection connection
                    if (conn != null) {
                        conn.disconnect();
                        conn = null;
                    }
                    // Gets the connection
                    conn = openConnection2(url, "GET");

                    int rspCode = 0;
                    // Response Code
                    rspCode = conn.getResponseCode();
                    AppUtils.logLongText("ResponseCode--->" + rspCode);
                    // Judgement
                    if (rspCode != HttpURLConnection.HTTP_OK) {
                        throw new IOException("无法连接服务器！");
                    }
                    // Only the first attempt can skip a WML reply; the second is copied whatever
                    // its type.
                    String responseType = conn.getHeaderField("Content-Type");
                    if (triesLeft > 0
                            && responseType != null
                            && (responseType.indexOf("text/vnd.wap.wml") != -1 || responseType
                                    .indexOf("application/vnd.wap.wmlc") != -1)) {
                        continue;
                    }
                    // The declared length bounds the copy, and -1 means read until the end of the
                    // stream.
                    long length = conn.getContentLength();

                    if (!conn.getDoInput()) {
                        conn.setDoInput(true);
                    }
                    in = conn.getInputStream();
                    String encode = conn.getHeaderField("Content-Encoding");
                    // A gzip body is buffered whole and then decompressed, so only the expanded
                    // bytes reach baos.
                    if (encode != null && encode.trim().equals("gzip")) {
                        ByteArrayOutputStream zipped = new ByteArrayOutputStream(1024);
                        copyStream(in, length, zipped, null);
                        baos.write(AppUtils.gunzip(zipped.toByteArray()));
                    } else {
                        copyStream(in, length, baos, null);
                    }

                    return;
                } while (triesLeft > 0);
            } catch (ProtocolIOException e) {
                throw e;
            } catch (SecurityException e) {
                throw new IOException("通信异常，请检查您的网络设置及通讯情况，同时确认您的手机是否允许使用网络!");
            } catch (ConnectException ce) {
                throw new IOException("网络繁忙，请稍后重试!");
            } catch (Exception e) {
                AppUtils.logDebug("LPC", "HttpManager-read-ioe:" + e.toString());
                throw new IOException(e.toString());
            } catch (Error e) {
                AppUtils.logDebug("LPC", "HttpManager-read-ioe:" + e.toString());
                throw new IOException("系统资源不足，退出重新登录可缓解这个问题.");
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (IOException ioe) {
                }
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    
}
