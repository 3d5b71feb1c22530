/*
 * Stands in for the pages the login page links to: the bank's security tips, one tip a page,
 * each page linking to the next (lp: table rows, which the client loads into the login view).
 */
package bankserver;

final class LoginPages {
  static final String TIPS = "aqts";

  private static final String[] TIP = {
    "请从官方渠道下载手机银行客户端。",
    "不要向任何人透露密码和短信验证码。",
    "登录密码请勿与其他网站相同。",
    "使用完毕请点击退出，安全退出手机银行。",
    "发现账户异常请立即致电95580。",
  };

  private LoginPages() {
  }

  /** The login page's link to the first tip; lp is the server's lp:// address. */
  static String link(String lp) {
    return row(lp, 1, "安全提示");
  }

  /** Tip n (1-based, kept within the tips), with a link to the next one while there is one. */
  static String tip(String lp, int n) {
    n = Math.min(Math.max(n, 1), TIP.length);
    String title = "安全提示（" + n + "/" + TIP.length + "）";
    String next = n < TIP.length ? row(lp, n + 1, "下一条") : "";
    return Markup.XML + Markup.entry(n, title, Markup.page(title, "<p>" + TIP[n - 1] + "</p>" + next));
  }

  // a table row that the login view opens in its own place (a plain <a> there goes to the browser)
  private static String row(String lp, int n, String label) {
    return "<table><tr accessory=\"" + lp + "channel/" + TIPS + "?n=" + n + "\"><td>" + label + "</td></tr></table>";
  }
}
