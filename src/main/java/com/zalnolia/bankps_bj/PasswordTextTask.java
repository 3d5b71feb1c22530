/*
 * Runnable that builds a PasswordText from the stored keyboard and input settings, configures it
 * and leaves it as the page builder's current node.
 */
package com.zalnolia.bankps_bj;

//创建安全控件异步任务
final class PasswordTextTask implements Runnable {
  final PageXmlHandler handler;

  private final BaseView outer;
  private final boolean keyboardEnabled;
  
  private final int keyboardStyle;
  
  private final int inputStyle;
  
  private final int inputType;
  
  private final String flagText;

  PasswordTextTask (PageXmlHandler xmlHandler, BaseView baseView, boolean hasKeyboard,
    int keyboardType, int maxLength, int limitedType, String text) {
    this.handler = xmlHandler;
    this.outer = baseView;
    this.keyboardEnabled = hasKeyboard;
    this.keyboardStyle = keyboardType;
    // maxLength and limitedType are kept as inputStyle and inputType and passed to PasswordText in
    // that order.
    this.inputStyle = maxLength;
    this.inputType = limitedType;
    this.flagText = text;
  }
  
  @Override
  public final void run() {
    //创建密码输入框对象
    PasswordText passwordText = new PasswordText(outer,
      keyboardEnabled,
      keyboardStyle,
      inputStyle,
      inputType);
    passwordText.setTextSize(20.0f);
    // The encryptMode attribute is read from the handler when the task runs, not when it is
    // created.
    PageXmlHandler.applyEncryptMode(handler.attr("encryptMode"), passwordText);
    passwordText.flagText = flagText;
    handler.pageBuilder.currentNode = passwordText;
  }
}
