/*
 * Stands in for the bank's form services that use the client's other form controls: a time
 * deposit (segmented and plain radios, a check box, a date field, a text area, display and label
 * inputs), a transfer to another bank that must be signed (a select whose popup list is filtered
 * by a search input, the verify step, an SMS code with a countdown label), the customer profile
 * (a date on the date picker dialog) and the branches' cash withdrawal quotas by day (the elevator
 * date input). Every reply is computed from the request and the bank's data.
 */
package bankserver;

import static bankserver.Markup.entry;
import static bankserver.Markup.esc;
import static bankserver.Markup.input;
import static bankserver.Markup.money;
import static bankserver.Markup.page;
import static bankserver.Markup.row;
import static bankserver.Markup.txt;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

public final class FormPages {
  /** Time deposit terms in months and their yearly rates in hundredths of a percent. */
  static final Map<String, Integer> TERMS = new LinkedHashMap<>();
  /** Other banks: clearing code, name and the words the search input finds it by. */
  static final String[][] BANKS = {
      {"102", "中国工商银行", "gongshang icbc"}, {"103", "中国农业银行", "nongye abc"},
      {"105", "中国建设银行", "jianshe ccb"}, {"301", "交通银行", "jiaotong bocom"},
      {"308", "招商银行", "zhaoshang cmb"}, {"403", "中国邮政储蓄银行", "youzheng psbc"}};
  /** Cash withdrawals a branch takes a working day, and how many days ahead they can be booked. */
  static final int QUOTA = 20, BOOKING_DAYS = 30;
  static final int CODE_TRIES = 3;

  static {
    TERMS.put("3", 105);
    TERMS.put("6", 125);
    TERMS.put("12", 145);
  }

  /** A transfer to another bank waiting for its SMS code. */
  static final class Pending {
    final Bank.Account from;
    final String bank, to, payee, code;
    final long amount;
    int tries;

    Pending(Bank.Account from, String bank, String to, String payee, long amount, String code) {
      this.from = from;
      this.bank = bank;
      this.to = to;
      this.payee = payee;
      this.amount = amount;
      this.code = code;
    }
  }

  private final Bank bank;
  private final SecureRandom random = new SecureRandom();
  /** Pending transfers to other banks by user name; the last SMS code sent to each user. */
  final Map<String, Pending> pending = new LinkedHashMap<>();
  public final Map<String, String> smsSent = new LinkedHashMap<>();
  /** Accounts at other banks credited by transfers: clearing code, account, payee, amount. */
  public final java.util.List<String[]> outgoing = new java.util.ArrayList<>();
  /** Birthdays the users have given, by user name. */
  public final Map<String, LocalDate> birthdays = new LinkedHashMap<>();

  FormPages(Bank bank) {
    this.bank = bank;
  }

  /** The menu channels these pages belong to. */
  void addChannels() {
    bank.addMenuChannel("dqck", "定期存款", true);
    bank.addMenuChannel("khzz", "跨行汇款", true);
    bank.addMenuChannel("yyqk", "预约取款", false);
    bank.addMenuChannel("khzl", "客户资料", true);
  }

  /** The page or result of an operation of these forms, or null when the operation is not theirs. */
  String handle(Session session, String op, Map<String, String> params) {
    switch (op) {
      case "dqck": return Markup.XML + depositForm(bank.require(session));
      case "deposit": return deposit(bank.require(session), params);
      case "khzz": return Markup.XML + interbankForm(bank.require(session));
      case "interbank": return interbank(bank.require(session), params);
      case "smscode": return confirm(session, bank.require(session), params);
      case "khzl": return Markup.XML + profile(bank.require(session));
      case "birthday": return Markup.XML + saveBirthday(bank.require(session), params.get("birthday"));
      case "yyqk": return Markup.XML + quotas(params.get("departDate"));
      default: return null;
    }
  }

  // ---- time deposit ----

  private String depositForm(Bank.User user) {
    StringBuilder rates = new StringBuilder();
    for (Map.Entry<String, Integer> term : TERMS.entrySet()) {
      rates.append(rates.length() == 0 ? "" : " ").append(termName(term.getKey())).append(percent(term.getValue()));
    }
    StringBuilder terms = new StringBuilder();
    StringBuilder renewTerms = new StringBuilder();
    for (String term : TERMS.keySet()) {
      renewTerms.append(Markup.option(termName(term), term, term.equals("12")));
      terms.append("<input type=\"radio\" name=\"term\" value=\"").append(term).append("\" segment=\"yes\"")
          .append(term.equals("3") ? " selected=\"selected\"" : "").append(">").append(termName(term)).append("</input>");
    }
    return entry(1, "定期存款", page("定期存款", "<form name=\"deposit\" action=\"" + bank.base + "atompub/form?n=deposit\">"
        + "<p>转出账户</p>" + bank.accountSelect(user, "from")
        + "<p>存入金额(元)</p>" + input("text", "amount", "", " placeholder=\"存入金额\" style=\"-wap-input-required:'true'\"")
        + "<p>存期</p>" + terms
        + "<p>年利率</p><input type=\"display\" name=\"rates\" value=\"" + rates + "\" class=\"field\"/>"
        + "<p>起存日期</p><input type=\"radio\" name=\"when\" value=\"now\" selected=\"selected\" invisible=\"start\">今天存入</input>"
        + "<input type=\"radio\" name=\"when\" value=\"later\" visible=\"start\">预约存入</input>"
        + "<input type=\"text\" name=\"start\" value=\"" + LocalDate.now().plusDays(1) + "\" limit=\"future\" style=\"-wap-input-format:'date'\"/>"
        + "<input type=\"checkbox\" name=\"renew\" value=\"1\" checked=\"checked\" enable=\"renewterm\">到期自动转存</input>"
        + "<p>转存存期</p><select name=\"renewterm\">" + renewTerms + "</select>"
        + "<p>备注</p><textarea name=\"memo\" value=\"\" class=\"field\"></textarea>"
        + "<p>登录密码</p>" + input("password", "Password", "", " encryptMode=\"01\" maxleng=\"20\"")
        + input("submit", "submit", "确认存入", "") + "</form>"));
  }

  private String deposit(Bank.User user, Map<String, String> params) {
    Bank.Account from = bank.own(user, params.get("from"));
    Integer rate = TERMS.get(params.getOrDefault("term", ""));
    if (rate == null) {
      throw new Bank.Refusal("请选择存期");
    }
    LocalDate start = "later".equals(params.get("when")) ? Bank.day(params.get("start"), null) : LocalDate.now();
    if (start == null || !start.isAfter(LocalDate.now().minusDays(1))) {
      throw new Bank.Refusal("预约存入日期不能早于今天");
    }
    Bank.checkPassword(user, params);
    long amount = Bank.cents(params.get("amount"));
    if (amount > from.balance) {
      throw new Bank.Refusal("账户余额不足");
    }
    int months = Integer.parseInt(params.get("term"));
    // the renewal term is read only when the box is checked (the client disables its select otherwise)
    String renew = null;
    if ("1".equals(params.get("renew"))) {
      renew = termName(TERMS.containsKey(params.get("renewterm")) ? params.get("renewterm") : params.get("term"));
    }
    String memo = txt(params.getOrDefault("memo", "")).trim();
    Bank.Account deposit = bank.openAccount(user, "定期");
    from.post(LocalDate.now(), "转存定期 " + deposit.number, -amount);
    deposit.post(start, "定期存入" + (memo.isEmpty() ? "" : " " + memo), amount);
    long interest = amount * rate * months / 120000;
    return Markup.XML + entry(1, "存入成功", page("存入成功", "<table border=\"1\">" + row("定期账号", deposit.number)
        + row("金额(元)", money(amount)) + row("存期", termName(params.get("term"))) + row("年利率", percent(rate))
        + row("起存日期", start.toString()) + row("到期日期", start.plusMonths(months).toString())
        + row("到期利息(元)", money(interest)) + row("到期自动转存", renew == null ? "否" : "是，" + renew)
        + (memo.isEmpty() ? "" : row("备注", memo)) + row("转出账户余额(元)", money(from.balance)) + "</table>"));
  }

  private static String termName(String months) {
    return months.equals("12") ? "一年" : months.equals("6") ? "六个月" : "三个月";
  }

  private static String percent(int hundredths) {
    return String.format("%d.%02d%%", hundredths / 100, hundredths % 100);
  }

  // ---- transfer to another bank ----

  private String interbankForm(Bank.User user) {
    // the bank list: a DIV the page hides (display none); the select's accessory opens it as a popup
    StringBuilder list = new StringBuilder("<div name=\"banklist\" class=\"popup\"><input type=\"search\" name=\"q\"/>");
    for (String[] other : BANKS) {
      list.append("<input type=\"radio\" name=\"pick\" value=\"").append(other[0]).append("\" backValue=\"")
          .append(other[1]).append("\" searchkey=\"").append(other[0]).append(' ').append(other[1]).append(' ')
          .append(other[2]).append("\">").append(other[1]).append("</input>");
    }
    return entry(1, "跨行汇款", page("跨行汇款", list.append("</div>").toString()
        + "<form name=\"interbank\" action=\"" + bank.base + "atompub/form?n=interbank\">"
        + "<input type=\"hidden\" name=\"sign\" value=\"interbank\"/>"
        + "<p>付款账户</p>" + bank.accountSelect(user, "from")
        + "<p>收款银行</p><select name=\"bank\" accessory=\"popup://banklist\"><option value=\"\" selected=\"selected\">请选择收款银行</option></select>"
        + "<p>收款账号</p>" + input("text", "to", "", " placeholder=\"收款账号\" maxleng=\"19\" style=\"-wap-input-format:'n';-wap-input-required:'true'\"")
        + "<p>收款人户名</p>" + input("text", "toname", "", " placeholder=\"收款人户名\" style=\"-wap-input-required:'true'\"")
        + "<p>金额(元)</p>" + input("text", "amount", "", " placeholder=\"汇款金额\" style=\"-wap-input-required:'true'\"")
        + "<p>登录密码</p>" + input("password", "Password", "", " encryptMode=\"01\" maxleng=\"20\"")
        + input("submit", "submit", "下一步", "") + "</form>"));
  }

  /** The verify step of a signed form: refused for a user with no phone bound to the account. */
  synchronized String askPhone(Session session) {
    Bank.User user = bank.require(session);
    if (user.mobile.isEmpty()) {
      throw new Bank.Refusal("您的账户未绑定手机号码，不能办理需要签名的业务");
    }
    String sign = Integer.toHexString((session.id + user.name + user.mobile).hashCode());
    return "<verify mobile=\"" + esc(masked(user.mobile)) + "\" passwordKey=\""
        + BankServer.encryptForClient(session, sign) + "\"/>";
  }

  private String interbank(Bank.User user, Map<String, String> params) {
    Bank.Account from = bank.own(user, params.get("from"));
    String[] other = otherBank(params.getOrDefault("bank", ""));
    if (other == null) {
      throw new Bank.Refusal("请选择收款银行");
    }
    String to = params.getOrDefault("to", "").trim();
    String payee = txt(params.getOrDefault("toname", "")).trim();
    if (!to.matches("\\d{12,19}") || payee.isEmpty()) {
      throw new Bank.Refusal("请输入正确的收款账号和户名");
    }
    Bank.checkPassword(user, params);
    long amount = Bank.cents(params.get("amount"));
    if (amount > from.balance) {
      throw new Bank.Refusal("账户余额不足");
    }
    String sms = String.format("%06d", random.nextInt(1_000_000));
    pending.put(user.name, new Pending(from, other[0], to, payee, amount, sms));
    smsSent.put(user.mobile, sms);
    return Markup.XML + codePage(user, other[1], to, payee, amount, "");
  }

  // the page that asks for the SMS code; its label counts down to when a new code can be asked for
  private String codePage(Bank.User user, String bankName, String to, String payee, long amount, String note) {
    String sent = "验证码已发送至" + masked(user.mobile) + "，秒后可重新获取";
    return entry(1, "短信验证", page("短信验证", "<table border=\"1\">" + row("收款银行", bankName)
        + row("收款账号", to) + row("收款人", payee) + row("金额(元)", money(amount)) + "</table>" + note
        + "<form name=\"smscode\" action=\"" + bank.base + "atompub/form?n=smscode\">"
        + "<input type=\"label\" name=\"countdown\" delay=\"60\" offset=\"" + (sent.indexOf('，') + 1)
        + "\" caption=\"未收到验证码？请返回重新提交\" class=\"field\">" + sent + "</input>"
        + "<p>短信验证码</p>" + input("text", "code", "", " placeholder=\"6位验证码\" maxleng=\"6\" style=\"-wap-input-required:'true'\"")
        + input("submit", "submit", "确认汇款", "") + "</form>"));
  }

  private String confirm(Session session, Bank.User user, Map<String, String> params) {
    Pending transfer = pending.get(user.name);
    if (transfer == null) {
      throw new Bank.Refusal("没有待确认的汇款");
    }
    String bankName = otherBank(transfer.bank)[1];
    if (!transfer.code.equals(params.getOrDefault("code", "").trim())) {
      if (++transfer.tries < CODE_TRIES) {
        return Markup.XML + codePage(user, bankName, transfer.to, transfer.payee, transfer.amount,
            "<p>验证码不正确，还可以输入" + (CODE_TRIES - transfer.tries) + "次。</p>");
      }
      // too many wrong codes: the session ends and the page offers a new login
      pending.remove(user.name);
      session.user = null;
      return Markup.XML + entry(1, "验证失败", page("验证失败", "<p>验证码错误次数过多，为保障您的资金安全，请重新登录。</p>"
          + "<form name=\"relogin\" action=\"" + bank.base + "phone_s/login?\">"
          + input("submit", "relogin", "重新登录", " buttonAction=\"ewp_relogin\"") + "</form>"));
    }
    if (transfer.amount > transfer.from.balance) {
      throw new Bank.Refusal("账户余额不足");
    }
    pending.remove(user.name);
    transfer.from.post(LocalDate.now(), "跨行汇款 " + bankName + " " + transfer.payee, -transfer.amount);
    outgoing.add(new String[] {transfer.bank, transfer.to, transfer.payee, Long.toString(transfer.amount)});
    return Markup.XML + entry(1, "汇款成功", page("汇款成功", "<table border=\"1\">" + row("收款银行", bankName)
        + row("收款账号", transfer.to) + row("收款人", transfer.payee) + row("金额(元)", money(transfer.amount))
        + row("付款账户余额(元)", money(transfer.from.balance)) + "</table>"));
  }

  /** The other bank with this clearing code (its row of BANKS), or null. */
  private static String[] otherBank(String code) {
    for (String[] other : BANKS) {
      if (other[0].equals(code)) {
        return other;
      }
    }
    return null;
  }

  private static String masked(String mobile) {
    return mobile.length() < 11 ? mobile : mobile.substring(0, 3) + "****" + mobile.substring(7);
  }

  // ---- customer profile ----

  // the profile; its birthday row is marked (accessory Birthday), which makes the client pick the
  // form's date on its own date picker dialog
  private String profile(Bank.User user) {
    LocalDate birthday = birthdays.get(user.name);
    return entry(1, "客户资料", page("客户资料", "<table border=\"1\">" + row("姓名", user.displayName)
        + row("手机号码", masked(user.mobile)) + "<tr accessory=\"Birthday\"><td>生日</td><td>"
        + (birthday == null ? "未登记" : birthday.toString()) + "</td></tr></table>"
        + "<form name=\"birthday\" action=\"" + bank.base + "atompub/form?n=birthday\"><p>修改生日</p>"
        + "<input type=\"text\" name=\"birthday\" value=\"" + (birthday == null ? "" : birthday.toString())
        + "\" class=\"field\" style=\"-wap-input-format:'date'\"/>" + input("submit", "submit", "保存", "") + "</form>"));
  }

  private String saveBirthday(Bank.User user, String text) {
    LocalDate birthday = Bank.day(text, null);
    if (birthday == null || birthday.isAfter(LocalDate.now().minusYears(16))) {
      throw new Bank.Refusal("请选择正确的出生日期");
    }
    birthdays.put(user.name, birthday);
    return profile(user);
  }

  // ---- cash withdrawal quotas by day ----

  /**
   * The cash withdrawal quota of each branch on one day (departDate yyyyMMdd, today when absent): the page
   * with the elevator date input, or for the elevator's own request (departDate given) the table alone,
   * which the client puts in place of the page's table of the same name.
   */
  private String quotas(String departDate) {
    LocalDate day = Bank.day(departDate, LocalDate.now());
    if (day.isBefore(LocalDate.now()) || day.isAfter(LocalDate.now().plusDays(BOOKING_DAYS))) {
      throw new Bank.Refusal("只能预约今天起" + BOOKING_DAYS + "天内的取款");
    }
    StringBuilder table = new StringBuilder("<table name=\"quota\" class=\"quota\" border=\"1\">" + row("网点", "可预约(笔)"));
    for (Bank.Branch branch : bank.branches) {
      // each branch takes QUOTA bookings a working day and half as many on a weekend; some are taken
      long booked = Math.floorMod(branch.name.hashCode() + day.toEpochDay() * 7, QUOTA);
      table.append(row(branch.name, Long.toString((QUOTA - booked) / (day.getDayOfWeek().getValue() > 5 ? 2 : 1))));
    }
    table.append("</table>");
    if (departDate != null) {
      return entry(1, "预约取款", table.toString());
    }
    return entry(1, "预约取款", page("预约取款", "<br/><input type=\"elevator\" name=\"day\" value=\"" + day
        + "\" city=\"大额取款预约\" href=\"" + bank.lp("channel/yyqk?departDate=") + "\" limit=\"future\" class=\"elevator\"/>") + table);
  }
}
