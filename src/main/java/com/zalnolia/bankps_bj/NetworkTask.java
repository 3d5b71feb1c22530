package com.zalnolia.bankps_bj;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.xml.sax.SAXException;

/**
 * 网络任务基类。子类在 execute 中完成请求；执行结束后，出错时调用 onCancelled，
 * 否则调用 onPost。被取消的任务不再回调。
 */
public abstract class NetworkTask {

	protected String tag;

	protected int priority;

	boolean cancelled;

	int progress;

	protected Exception error = null;

	protected String message = null;

	/**
	 * -1 on construction and after setStatus(-1). TaskRunnerThread sets the queue's current task
	 * to 0.
	 */
	int status = -1;

	/**
	 * 两个参数的构造函数
	 * 
	 * @param cts
	 *            任务的标签
	 * @param i
	 *            任务的执行的优先级别
	 */
	public NetworkTask(String cts, int i) {
		this.tag = cts;
		this.priority = i;
		cancelled = false;
	}

	/**
	 * 一个参数(任务的执行的优先级别)的构造函数
	 * 
	 * @param i
	 *            任务的执行的优先级别
	 */
	public NetworkTask(int i) {
		this.tag = null;
		this.priority = i;
		cancelled = false;
	}

	/**
	 * Dismisses only a showing dialog on a view that is not finishing. Only then is the reference
	 * cleared.
	 */
	static void dismissDialog(BaseView view) {
		LoadingDialog ld = view.loadingDialog;
		if ((ld != null) && (ld.isShowing()) && (!view.isFinishing())) {
			view.loadingDialog.dismiss();
			view.loadingDialog = null;
		}
	}

	/**
	 * Never throws. An Exception is logged and stored in error and message. Any other Throwable
	 * only sets message, so one with a null message leaves hasError false and onPost runs.
	 */
	final void runTask() {
		try {
			execute();
		} catch (Exception e) {
			AppUtils.logLongText("ex:" + e.toString());
			message = e.getMessage();
			error = e;
		} catch (Throwable t) {
			message = t.getMessage();
		}
	}

	/**
	 * 任务的主要执行方法
	 * 
	 * @throws ValidationException
	 * @throws IOException
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws CertificateException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 * @throws SAXException
	 */
	public abstract void execute() throws ValidationException, IOException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, CertificateException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException, SAXException;

	/**
	 * 设置任务的状态
	 * 
	 * @param status
	 *            任务的状态
	 */
	public final void setStatus(int status) {
		this.status = status;
		// Any status change resets progress.
		progress = 0;
	}

	/**
	 * 执行后做的方法
	 * 
	 * @param taskQueue
	 */
	public void onPost(TaskQueue taskQueue) {
	}

	/**
	 * 设置任务正在执行的信息
	 * 
	 * @param message
	 *            任务正在执行的信息
	 */
	public final void setMessage(String message) {
		this.message = message;
	}

	/**
	 * 获得当前信息
	 * 
	 * @return 获得当前信息
	 */
	public final String getMessage() {
		// With no message, falls back to the error's toString().
		return (message == null) && (error != null) ? error.toString()
				: message;
	}

	/**
	 * 增加进度
	 * 
	 * @param i
	 *            增加的进度
	 */
	public final void addProgress(int i) {
		progress += i;
	}

	/**
	 * 任务出错时调用，关闭进度框
	 * 
	 * @param taskQueue
	 *            当前的任务队列
	 */
	public void onCancelled(TaskQueue taskQueue) {
		// Closes the dialog on the root view, not the view a subclass holds.
		dismissDialog(AppConfig.rootView);
	}

	/**
	 * 判读是否出错了，有错误则返回true
	 * 
	 * @return 返回是否有错误
	 */
	public final boolean hasError() {
		// A message set through setMessage alone also counts as an error.
		return (error != null) || (message != null);
	}
}
