/*
 * Stands in for the bank's business back end behind the mobile gateway: users and passwords,
 * accounts, balances and transactions, the channel menu, lottery bets and draws, cinema seats,
 * branches and merchant QR orders, all kept in memory. Every reply is computed from the request
 * and this state.
 */
package bankserver;

import static bankserver.Markup.entry;
import static bankserver.Markup.esc;
import static bankserver.Markup.input;
import static bankserver.Markup.money;
import static bankserver.Markup.option;
import static bankserver.Markup.page;
import static bankserver.Markup.row;
import static bankserver.Markup.txt;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public final class Bank {
  static final DateTimeFormatter DAY = DateTimeFormatter.ISO_LOCAL_DATE;
  static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
  static final long BET_STAKE = 200;
  static final long SEAT_PRICE = 4000;
  static final long PRIZE_3D = 104000;  // 直选: the three digits in order

  /** A failed request; the message goes to the client as an error. */
  static final class Refusal extends RuntimeException {
    final boolean needsLogin;

    Refusal(String message, boolean needsLogin) {
      super(message);
      this.needsLogin = needsLogin;
    }

    Refusal(String message) {
      this(message, false);
    }
  }

  public static final class User {
    public final String name, displayName;
    final String password;
    public final List<Account> accounts = new ArrayList<>();
    int loginTimes;
    String lastLogin = "";
    /** The phone bound to the account and its activation code, sent in the identity (is_active, mobileNo). */
    public String mobile = "", activeCode = "";

    User(String name, String password, String displayName) {
      this.name = name;
      this.password = password;
      this.displayName = displayName;
    }
  }

  public static final class Account {
    public final String number, kind;
    public final User owner;
    public long balance;
    public final List<String[]> history = new ArrayList<>(); // date, memo, amount, balance

    Account(User owner, String number, String kind) {
      this.owner = owner;
      this.number = number;
      this.kind = kind;
    }

    String shortName() {
      return kind + " " + number.substring(0, 4) + "****" + number.substring(number.length() - 4);
    }

    void post(LocalDate day, String memo, long amount) {
      balance += amount;
      history.add(new String[] {day.format(DAY), memo, Long.toString(amount), Long.toString(balance)});
    }
  }

  public static final class Bet {
    public final int issue;
    public final User user;
    public final List<Integer> red;
    public final int blue;
    public String status = "待开奖";
    public long prize;

    Bet(int issue, User user, List<Integer> red, int blue) {
      this.issue = issue;
      this.user = user;
      this.red = red;
      this.blue = blue;
    }
  }

  /** A channel of the menu; children are its sub-channels, params its query form. */
  static final class Channel {
    final String id, title;
    final int type;
    final boolean secure;
    final List<Channel> children = new ArrayList<>();
    /** The menu shortcut; "branch_custom" makes the client open the channel as a branch list with a map. */
    String shortcut;

    Channel(String id, String title, int type, boolean secure) {
      this.id = id;
      this.title = title;
      this.type = type;
      this.secure = secure;
    }
  }

  static final class Branch {
    final String name, address, phone;
    final double lat, lon;

    Branch(String name, String address, String phone, double lat, double lon) {
      this.name = name;
      this.address = address;
      this.phone = phone;
      this.lat = lat;
      this.lon = lon;
    }
  }

  static final class Order {
    final String id, merchant;
    final long amount;
    String paidBy;

    Order(String id, String merchant, long amount) {
      this.id = id;
      this.merchant = merchant;
      this.amount = amount;
    }
  }

  final SecureRandom random = new SecureRandom();
  public final Map<String, User> users = new LinkedHashMap<>();
  public final List<Bet> bets = new ArrayList<>();
  final List<String[]> draws = new ArrayList<>(); // issue, time (yyyyMMddHHmmss), 双色球 r,r,r,r,r,r#b, 3D d,d,d
  int issue = 2024001;
  final String filmTitle = "流浪星球";
  final boolean[][] seatsSold = new boolean[5][8];
  final List<Channel> menu = new ArrayList<>();
  final List<Branch> branches = new ArrayList<>();
  final Map<String, Order> orders = new LinkedHashMap<>();
  public final LotteryPages lottery = new LotteryPages(this);
  /** The forms of FormPages: time deposit, interbank transfer, customer profile, cash withdrawal quotas. */
  public final FormPages forms = new FormPages(this);
  String base = "http://127.0.0.1/";

  Bank() {
    LocalDate today = LocalDate.now();
    User zhang = user("zhangsan", "123456", "张三");
    account(zhang, "6222000000001001", "活期", 1234567, today);
    account(zhang, "6222000000001002", "定期", 5000000, today);
    zhang.mobile = "13800138000";
    zhang.activeCode = String.format("%08d", random.nextInt(100_000_000));
    User li = user("lisi", "654321", "李四");
    account(li, "6222000000002001", "活期", 300000, today);
    zhang.accounts.get(0).post(today.minusDays(3), "超市消费", -8650);
    zhang.accounts.get(0).post(today.minusDays(1), "工资", 800000);

    Channel accounts = channel(null, "zhcx", "账户查询", 1, true);
    channel(accounts, "zhye", "余额查询", 2, true);
    channel(accounts, "zhmx", "明细查询", 1, true);
    channel(channel(null, "zzhk", "转账汇款", 1, true), "zz", "行内转账", 2, true);
    Channel lottery = channel(null, "caipiao", "彩票投注", 1, true);
    channel(lottery, "ssq", "双色球", 2, true);
    channel(lottery, "fc3d", "福彩3D", 2, true);
    channel(lottery, "mybets", "我的投注", 2, true);
    channel(channel(null, "dypw", "电影购票", 1, true), "yp", "影片选座", 2, true);
    Channel branchSearch = channel(null, "wdcx", "网点查询", 1, false);
    branchSearch.shortcut = "branch_custom";
    channel(branchSearch, "wdlb", "网点列表", 2, false);
    channel(null, "lxwm", "联系我们", 1, false);
    channel(null, "sjcz", "手机充值", 1, true);
    channel(null, "yhhd", "优惠活动", 1, false);
    // Menu icons: the client bundles icons for these shortcuts, and shows its "custom" icon for the others.
    accounts.shortcut = "ebank_zhcx";
    findChannel("zzhk").shortcut = "ebank_zzhk";

    branches.add(new Branch("朝阳支行", "北京市朝阳区酒仙桥路10号", "010-64300001", 39.95248, 116.48868));
    branches.add(new Branch("海淀支行", "北京市海淀区中关村大街27号", "010-62500002", 39.98306, 116.31598));
    branches.add(new Branch("东城支行", "北京市东城区东长安街1号", "010-85180003", 39.90870, 116.41040));
    branches.add(new Branch("陆家嘴支行", "上海市浦东新区陆家嘴环路1000号", "021-68880004", 31.23800, 121.51670));
    branches.add(new Branch("徐汇支行", "上海市徐汇区漕溪北路88号", "021-64870005", 31.19360, 121.43730));
    branches.add(new Branch("世纪大道支行", "上海市浦东新区世纪大道88号", "021-68880006", 31.23520, 121.50690));
    branches.add(new Branch("浦东南路支行", "上海市浦东新区浦东南路500号", "021-68880007", 31.23060, 121.51930));
    orders.put("A1001", new Order("A1001", "街角便利店", 2580));
    orders.put("A1002", new Order("A1002", "晨光咖啡馆", 3200));
    seatsSold[2][3] = seatsSold[2][4] = true;
    forms.addChannels();
  }

  private User user(String name, String password, String displayName) {
    User user = new User(name, password, displayName);
    users.put(name, user);
    return user;
  }

  private void account(User user, String number, String kind, long opening, LocalDate today) {
    Account account = new Account(user, number, kind);
    account.post(today.minusDays(30), "开户存入", opening);
    user.accounts.add(account);
  }

  private Channel channel(Channel parent, String id, String title, int type, boolean secure) {
    Channel channel = new Channel(id, title, type, secure);
    (parent == null ? menu : parent.children).add(channel);
    return channel;
  }

  void setBase(String base) {
    this.base = base;
  }

  void addMenuChannel(String id, String title, boolean secure) {
    channel(null, id, title, 1, secure);
  }

  /** Opens a new account of this kind for the user, numbered after the bank's last account. */
  Account openAccount(User user, String kind) {
    long last = 0;
    for (User each : users.values()) {
      for (Account account : each.accounts) {
        last = Math.max(last, Long.parseLong(account.number));
      }
    }
    Account account = new Account(user, Long.toString(last + 1), kind);
    user.accounts.add(account);
    return account;
  }

  /** Adds a sub-channel to a channel of the menu, as a bank adds a service to its menu. */
  public synchronized void addChannel(String parentId, String id, String title) {
    Channel parent = findChannel(parentId);
    channel(parent, id, title, 2, parent.secure);
  }

  Channel findChannel(String id) {
    List<Channel> all = new ArrayList<>(menu);
    for (int i = 0; i < all.size(); i++) {
      if (all.get(i).id.equals(id)) {
        return all.get(i);
      }
      all.addAll(all.get(i).children);
    }
    return null;
  }

  public synchronized Account findAccount(String number) {
    for (User user : users.values()) {
      for (Account account : user.accounts) {
        if (account.number.equals(number)) {
          return account;
        }
      }
    }
    return null;
  }

  // ---- login ----

  synchronized String login(Session session, Map<String, String> params) {
    String name = params.getOrDefault("Usercode", "").trim();
    User user = users.get(name);
    if (user == null || !user.password.equals(params.getOrDefault("Password", ""))) {
      throw new Refusal("用户名或密码错误，请重新输入");
    }
    session.user = user.name;
    String last = user.lastLogin;
    user.loginTimes++;
    user.lastLogin = LocalDateTime.now().format(STAMP);
    return identity(session, user, last);
  }

  private String identity(Session session, User user, String lastLogin) {
    StringBuilder out = new StringBuilder(Markup.XML).append("<phone_identity name=\"").append(esc(user.displayName))
        .append("\" version=\"").append(session.offeredVersion == null ? "0.0.0" : esc(session.offeredVersion))
        .append("\" loginTimes=\"").append(user.loginTimes).append("\" lastLogin=\"")
        .append(esc(lastLogin)).append("\" custmessage=\"").append(esc(user.displayName)).append("，您好\" userCode=\"")
        .append(esc(user.name)).append("\" is_active=\"").append(user.activeCode).append("\" mobileNo=\"").append(user.mobile)
        .append("\" cookie=\"_session_id=").append(session.id)
        .append("\" stype=\"1\" sessionKey=\"").append(BankServer.encryptForClient(session, session.id + user.name))
        .append("\"><menu loginstatus=\"\"/>");
    for (Channel channel : menu) {
      out.append("<channel><id>").append(channel.id).append("</id><title>").append(esc(channel.title))
          .append("</title><shortcut>").append(channel.shortcut == null ? channel.id : channel.shortcut).append("</shortcut><type>").append(channel.type)
          .append("</type><section>").append(channel.secure ? "我的银行" : "服务").append("</section></channel>");
    }
    return out.append("</phone_identity>").toString();
  }

  String logout(Session session) {
    String who = session.user == null ? "" : users.get(session.user).displayName;
    session.user = null;
    return Markup.XML + entry(1, "安全退出", page("安全退出", "<p>" + txt(who) + "您已安全退出手机银行。</p>"));
  }

  String loginEntry() {
    return entry(1, "手机银行", page("手机银行登录",
        "<p>欢迎使用手机银行，请登录。</p>" + LoginPages.link(lp("")) + "<form name=\"login\" action=\"" + base + "phone_s/login?\">"
            + "<p>用户名</p>" + input("text", "Usercode", "", " placeholder=\"请输入用户名\" maxleng=\"20\"")
            + "<p>密码</p>" + input("password", "Password", "", " placeholder=\"请输入密码\" maxleng=\"20\" encryptMode=\"01\"")
            + input("submit", "login", "登录", " buttonAction=\"ewp_login_app\"") + "</form>" + PageParts.loginLink(base)));
  }

  User require(Session session) {
    if (session.user == null) {
      throw new Refusal("会话已超时或尚未登录，请重新登录", true);
    }
    return users.get(session.user);
  }

  // ---- channels and pages ----

  /** collection/list: the menu, or the sub-channels of one channel. */
  synchronized String channelList(Session session, String id, int page, int size) {
    Channel parent = id == null ? null : findChannel(id);
    if (id != null && parent == null) {
      throw new Refusal("没有这个频道：" + id);
    }
    List<Channel> list = parent == null ? menu : parent.children.isEmpty() ? List.of(parent) : parent.children;
    int last = Math.max(1, (list.size() + size - 1) / size);
    page = Math.min(Math.max(page, 1), last);
    User user = session.user == null ? null : users.get(session.user);
    StringBuilder out = new StringBuilder(Markup.XML).append("<workspace title=\"")
        .append(esc(parent == null ? "手机银行" : parent.title)).append("\"><user>")
        .append(esc(user == null ? "" : user.displayName)).append("</user>");
    for (Channel channel : list.subList((page - 1) * size, Math.min(list.size(), page * size))) {
      out.append("<collection title=\"").append(esc(channel.title)).append("\" href=\"").append(channel.id)
          .append("\"><id>").append(channel.id).append("</id><shortcut>")
          .append(channel.shortcut == null ? channel.id : channel.shortcut).append("</shortcut><type>").append(channel.type).append("</type><secure>")
          .append(channel.secure ? 1 : 0).append("</secure>");
      if (channel.id.equals("zhmx") && user != null) {
        out.append("<select name=\"acct\" label=\"账户\">");
        for (Account account : user.accounts) {
          out.append("<option label=\"").append(esc(account.shortName())).append("\" value=\"").append(account.number)
              .append(account == user.accounts.get(0) ? "\" selected=\"selected\"/>" : "\"/>");
        }
        out.append("</select><param name=\"start\" label=\"起始日期\" type=\"date\" value=\"")
            .append(LocalDate.now().minusDays(30).format(DAY)).append("\"/><param name=\"end\" label=\"结束日期\" type=\"date\" value=\"")
            .append(LocalDate.now().format(DAY)).append("\"/>");
      }
      out.append("</collection>");
    }
    return out.append("<current_page>").append(page).append("</current_page><last_page>").append(last)
        .append("</last_page></workspace>").toString();
  }

  /** The content of a channel or the result of an operation, by its name. */
  synchronized String handle(Session session, String op, Map<String, String> params) {
    int page = number(params.get("p"), 1);
    String name = op == null ? "" : op;
    String part = lottery.handle(session, name, params);
    if (part == null) {
      part = forms.handle(session, name, params);
    }
    if (part != null) {
      return part;
    }
    switch (name) {
      case "sjyh": return Markup.XML + (session.user == null ? loginEntry() : welcome(require(session)));
      case "zhcx": return Markup.XML + accountOverview(require(session));
      case "zhye": return balances(require(session));
      case "chlink/zhmx": return Markup.XML + transactionPage(require(session), params);
      case "zhmx": return transactions(require(session), params, page);
      case "zzhk": case "zz": return Markup.XML + transferForm(require(session));
      case "transfer": return transfer(require(session), params);
      case "ssq": return Markup.XML + lotteryPage(session);
      case "fc3d": return Markup.XML + fucaiPage();
      case "bet": return bet(require(session), params);
      case "mybets": return myBets(require(session), page);
      case "draw": require(session); return draw();
      case "dypw": case "yp": return Markup.XML + cinemaPage(session);
      case "seat": return bookSeats(require(session), params);
      case "wdcx": case "wdlb": return branches(params, page);
      case "lxwm": return Markup.XML + contact(session);
      case "sjcz": return Markup.XML + topUpForm(require(session));
      case "topup": return topUp(require(session), params);
      case "ewm": case "order": return qr(session, op, params);
      case "qrpay": return payOrder(require(session), params);
      case "yhhd": return PageParts.promotions(base, params);
      case "bank_login": return Markup.XML + loginEntry();
      case LoginPages.TIPS: return LoginPages.tip(lp(""), number(params.get("n"), 1));
      default: throw new Refusal("暂不支持该业务：" + txt(op));
    }
  }

  private String welcome(User user) {
    StringBuilder body = new StringBuilder("<p>" + txt(user.displayName) + "，您好！这是您第" + user.loginTimes
        + "次登录。</p><table border=\"1\">" + row("账户", "余额(元)"));
    for (Account account : user.accounts) {
      body.append(row(account.shortName(), money(account.balance)));
    }
    body.append("</table><a href=\"").append(lp("channel/zz")).append("\">转账汇款</a><br/><a href=\"")
        .append(lp("channel/ssq")).append("\">彩票投注</a>");
    return entry(1, "我的账户", page("我的账户", body.toString()));
  }

  /** The 账户查询 menu channel: one page with every account's balance and a channel link to its transactions. */
  private String accountOverview(User user) {
    StringBuilder body = new StringBuilder("<table border=\"1\">" + row("账户", "类型", "余额(元)"));
    for (Account account : user.accounts) {
      body.append(row(account.shortName(), account.kind, money(account.balance)));
    }
    body.append("</table>");
    for (Account account : user.accounts) {
      body.append("<p><a href=\"").append(channelLink("zhmx", "acct=" + account.number)).append("\">")
          .append(txt(account.shortName())).append(" 交易明细</a></p>");
    }
    return entry(1, "账户查询", page("账户查询", body.toString()));
  }

  /** A channel link's page: the transactions of one account (acct, start, end) in a table, newest first. */
  private String transactionPage(User user, Map<String, String> params) {
    Account account = own(user, params.get("acct"));
    LocalDate start = day(params.get("start"), LocalDate.now().minusDays(30));
    LocalDate end = day(params.get("end"), LocalDate.now());
    StringBuilder body = new StringBuilder("<p>账号：" + txt(account.number) + "</p><table border=\"1\">"
        + row("日期", "摘要", "金额(元)", "余额(元)"));
    List<String[]> items = new ArrayList<>(account.history);
    Collections.reverse(items);
    for (String[] item : items) {
      LocalDate date = LocalDate.parse(item[0], DAY);
      if (!date.isBefore(start) && !date.isAfter(end)) {
        body.append(row(item[0], item[1], money(Long.parseLong(item[2])), money(Long.parseLong(item[3]))));
      }
    }
    return entry(1, "交易明细", page("交易明细", body.append("</table>").toString()));
  }

  private String balances(User user) {
    List<String> entries = new ArrayList<>();
    int id = 1;
    for (Account account : user.accounts) {
      entries.add(entry(id++, account.shortName() + "  余额 " + money(account.balance), page("账户余额",
          "<table border=\"1\">" + row("账号", account.number) + row("类型", account.kind) + row("户名", user.displayName)
              + row("币种", "人民币") + row("余额(元)", money(account.balance)) + "</table>")));
    }
    return Markup.feed("余额查询", entries, 1, 1);
  }

  private String transactions(User user, Map<String, String> params, int page) {
    Account account = own(user, params.get("acct"));
    LocalDate start = day(params.get("start"), LocalDate.now().minusDays(30));
    LocalDate end = day(params.get("end"), LocalDate.now());
    if (end.isBefore(start)) {
      throw new Refusal("结束日期不能早于起始日期");
    }
    List<String[]> found = new ArrayList<>();
    for (String[] item : account.history) {
      LocalDate date = LocalDate.parse(item[0], DAY);
      if (!date.isBefore(start) && !date.isAfter(end)) {
        found.add(item);
      }
    }
    Collections.reverse(found);
    if (found.isEmpty()) {
      throw new Refusal("该时间段内没有交易明细");
    }
    int size = 5;
    int last = (found.size() + size - 1) / size;
    page = Math.min(Math.max(page, 1), last);
    List<String> entries = new ArrayList<>();
    int id = (page - 1) * size + 1;
    for (String[] item : found.subList((page - 1) * size, Math.min(found.size(), page * size))) {
      long amount = Long.parseLong(item[2]);
      entries.add(entry(id++, item[0] + " " + item[1] + " " + (amount > 0 ? "+" : "") + money(amount), page("交易明细",
          "<table border=\"1\">" + row("账号", account.number) + row("日期", item[0]) + row("摘要", item[1])
              + row("金额(元)", money(amount)) + row("余额(元)", money(Long.parseLong(item[3]))) + "</table>")));
    }
    return Markup.feed("明细查询", entries, page, last);
  }

  String accountSelect(User user, String name) {
    StringBuilder out = new StringBuilder("<select name=\"" + name + "\">");
    for (Account account : user.accounts) {
      out.append(option(account.shortName() + " 余额" + money(account.balance), account.number, account == user.accounts.get(0)));
    }
    return out.append("</select>").toString();
  }

  private String transferForm(User user) {
    return entry(1, "行内转账", page("行内转账", "<form name=\"transfer\" action=\"" + base + "atompub/form?n=transfer\">"
        + "<p>付款账户</p>" + accountSelect(user, "from")
        + "<p>收款账号</p>" + input("text", "to", "", " placeholder=\"收款账号\" maxleng=\"19\" style=\"-wap-input-format:'n';-wap-input-required:'true'\"")
        + "<p>收款人户名</p>" + input("text", "toname", "", " placeholder=\"收款人户名\" style=\"-wap-input-required:'true'\"")
        + "<p>金额(元)</p>" + input("text", "amount", "", " placeholder=\"转账金额\" style=\"-wap-input-required:'true'\"")
        + "<p>附言</p>" + input("text", "memo", "", " placeholder=\"附言(选填)\" maxleng=\"20\"")
        + "<p>登录密码</p>" + input("password", "Password", "", " encryptMode=\"01\" maxleng=\"20\"")
        + input("submit", "submit", "确认转账", "") + "</form>"));
  }

  private String transfer(User user, Map<String, String> params) {
    Account from = own(user, params.get("from"));
    Account to = findAccount(params.getOrDefault("to", "").trim());
    if (to == null) {
      throw new Refusal("收款账号不存在");
    }
    if (to == from) {
      throw new Refusal("付款账户与收款账户不能相同");
    }
    String payee = params.getOrDefault("toname", "").trim();
    if (!payee.isEmpty() && !payee.equals(to.owner.displayName)) {
      throw new Refusal("收款人户名与账号不符");
    }
    checkPassword(user, params);
    long amount = cents(params.get("amount"));
    if (amount > from.balance) {
      throw new Refusal("账户余额不足");
    }
    String memo = txt(params.getOrDefault("memo", "")).trim();
    LocalDate today = LocalDate.now();
    from.post(today, "转出 " + to.owner.displayName + (memo.isEmpty() ? "" : " " + memo), -amount);
    to.post(today, "转入 " + user.displayName + (memo.isEmpty() ? "" : " " + memo), amount);
    return Markup.XML + entry(1, "转账成功", page("转账成功", "<img src=\"local:dealsuccess.png\"/><table border=\"1\">"
        + row("付款账户", from.number) + row("收款账户", to.number) + row("收款人", to.owner.displayName)
        + row("金额(元)", money(amount)) + row("付款账户余额(元)", money(from.balance)) + "</table>"));
  }

  /** Mobile top-up: the number field can be filled from the phone's contacts (phoneNoImport). */
  private String topUpForm(User user) {
    return entry(1, "手机充值", page("手机充值", "<form name=\"topup\" action=\"" + base + "atompub/form?n=topup\">"
        + "<p>付款账户</p>" + accountSelect(user, "from")
        + "<phoneNoImport name=\"mobile\" topLeftText=\"手机号码\" maxlength=\"11\"/>"
        + "<p>充值金额(元)</p><select name=\"amount\">" + option("30", "30", false) + option("50", "50", true)
        + option("100", "100", false) + "</select><p>登录密码</p>" + input("password", "Password", "", " encryptMode=\"01\" maxleng=\"20\"")
        + input("submit", "submit", "确认充值", "") + "</form>"));
  }

  private String topUp(User user, Map<String, String> params) {
    Account from = own(user, params.get("from"));
    String mobile = params.getOrDefault("mobile", "").trim();
    if (!mobile.matches("1\\d{10}")) {
      throw new Refusal("手机号码不正确：" + txt(mobile));
    }
    long amount = cents(params.get("amount"));
    if (amount != 3000 && amount != 5000 && amount != 10000) {
      throw new Refusal("充值金额只能是30、50或100元");
    }
    checkPassword(user, params);
    if (amount > from.balance) {
      throw new Refusal("账户余额不足");
    }
    from.post(LocalDate.now(), "手机充值 " + mobile, -amount);
    return Markup.XML + entry(1, "充值成功", page("充值成功", "<table border=\"1\">" + row("手机号码", mobile)
        + row("金额(元)", money(amount)) + row("付款账户余额(元)", money(from.balance)) + "</table>"));
  }

  private String lotteryPage(Session session) {
    StringBuilder body = new StringBuilder("<p>第" + issue + "期 每注" + money(BET_STAKE) + "元</p>");
    if (!draws.isEmpty()) {
      String[] last = draws.get(draws.size() - 1);
      body.append(LotteryPages.announcement(last));
    }
    // no lock: all three kinds of bet can be chosen; isDouble "true": the 复式 tab asks for more than one bet.
    // The client's parser reads a type at the end of the tag, as for an input: a type it knows no input for.
    body.append("<DoubleBallTag type=\"doubleball\" name=\"ssq\" url=\"").append(lp("channel/bet?game=ssq"))
        .append("\" isDouble=\"true\"/>")
        .append("<form name=\"bet\" action=\"").append(base).append("atompub/form?n=bet\"><p>红球(6个，01-33，用逗号分隔)</p>")
        .append(input("text", "red", "", " placeholder=\"01,02,03,04,05,06\""))
        .append("<p>蓝球(01-16)</p>").append(input("text", "blue", "", " placeholder=\"07\""))
        .append(input("submit", "submit", "投注", "")).append("</form>")
        .append("<a href=\"").append(lp("channel/mybets")).append("\">我的投注</a><br/><a href=\"")
        .append(lp("channel/draw")).append("\">开奖</a><br/><a href=\"").append(lp("channel/fc3d")).append("\">福彩3D</a><br/><a href=\"")
        .append(lp("channel/ssqtable")).append("\">本期投注</a>");
    return entry(1, "双色球", page("双色球", body.toString()));
  }

  // 3D 直选 by machine pick; no lock, so the picker's game-type tabs switch
  private String fucaiPage() {
    return entry(1, "福彩3D", page("福彩3D", "<p>第" + issue + "期 每注" + money(BET_STAKE) + "元</p><a href=\""
        + lp("channel/ssq") + "\">双色球</a><br/><ThreeDFucaiTag type=\"fucai3d\" name=\"fc3d\" url=\""
        + lp("channel/bet?game=fc3d") + "\"/>"));
  }

  /** fc3d=D#D#D@…: one 直选 bet of hundreds, tens and units digits per set; stored with blue -1. */
  private String fucaiBet(User user, String picked) {
    List<Bet> placed = new ArrayList<>();
    StringBuilder shown = new StringBuilder();
    for (String set : picked.split("@")) {
      List<Integer> digits = new ArrayList<>();
      for (String digit : set.split("#")) {
        digits.add(digit.trim().matches("[0-9]") ? Integer.parseInt(digit.trim()) : -1);
      }
      if (digits.size() != 3 || digits.contains(-1)) {
        throw new Refusal("号码格式不正确：" + txt(set));
      }
      placed.add(new Bet(issue, user, digits, -1));
      shown.append(row(shown.length() == 0 ? "号码" : "", balls(digits, -1)));
    }
    long stake = BET_STAKE * placed.size();
    Account account = user.accounts.get(0);
    if (account.balance < stake) {
      throw new Refusal("账户余额不足");
    }
    account.post(LocalDate.now(), "福彩3D投注 第" + issue + "期 " + placed.size() + "注", -stake);
    bets.addAll(placed);
    return Markup.XML + entry(1, "投注成功", page("投注成功", "<table border=\"1\">" + row("期号", Integer.toString(issue))
        + shown + row("注数", Integer.toString(placed.size())) + row("金额(元)", money(stake))
        + row("账户余额(元)", money(account.balance)) + "</table>"));
  }

  /**
   * The picker sends ssq=SET@SET…, a set being "r,r,r,r,r,r#b" (one bet each), "r,…#b,…" (复式: every 6 of the
   * reds with every blue) or "d,…$t,…#b,…" (胆拖: the 胆 reds with every fill from the 拖 reds, with every blue);
   * the page's own form sends red and blue. Every single bet costs BET_STAKE.
   */
  private String bet(User user, Map<String, String> params) {
    if (params.containsKey("fc3d")) {
      return fucaiBet(user, params.get("fc3d"));
    }
    String picked = params.containsKey("ssq") ? params.get("ssq")
        : params.getOrDefault("red", "") + "#" + params.getOrDefault("blue", "");
    List<List<Integer>[]> sets = new ArrayList<>();  // 胆, 拖 (or all reds), blues
    long count = 0;
    StringBuilder shown = new StringBuilder();
    for (String set : picked.split("@")) {
      int hash = set.indexOf('#');
      if (hash < 0) {
        throw new Refusal("号码格式不正确：" + txt(set));
      }
      String front = set.substring(0, hash);
      int dollar = front.indexOf('$');
      List<Integer> dan = dollar < 0 ? new ArrayList<>() : pickedBalls(front.substring(0, dollar), 33);
      List<Integer> tuo = pickedBalls(front.substring(dollar + 1), 33);
      List<Integer> blue = pickedBalls(set.substring(hash + 1), 16);
      if (dollar >= 0 && (dan.isEmpty() || dan.size() > 5 || dan.size() + tuo.size() < 7 || !Collections.disjoint(dan, tuo))) {
        throw new Refusal("胆拖投注：胆码1至5个，与拖码不重复，合计至少7个");
      }
      if (dan.size() + tuo.size() < 6 || blue.isEmpty()) {
        throw new Refusal("请选择6个红球和1个蓝球");
      }
      sets.add(new List[] {dan, tuo, blue});
      long fills = 1;
      for (int i = 0; i < 6 - dan.size(); i++) {
        fills = fills * (tuo.size() - i) / (i + 1);
      }
      count += fills * blue.size();
      shown.append(row(sets.size() == 1 ? "号码" : "", set.replace("$", " 胆 ").replace("#", " + ")));
    }
    long stake = BET_STAKE * count;
    Account account = user.accounts.get(0);
    if (account.balance < stake) {
      throw new Refusal("账户余额不足");
    }
    List<Bet> placed = new ArrayList<>();
    for (List<Integer>[] set : sets) {
      List<List<Integer>> reds = new ArrayList<>();
      choose(set[1], 6 - set[0].size(), 0, new ArrayList<>(set[0]), reds);
      for (List<Integer> red : reds) {
        Collections.sort(red);
        for (int b : set[2]) {
          placed.add(new Bet(issue, user, red, b));
        }
      }
    }
    account.post(LocalDate.now(), "彩票投注 第" + issue + "期 " + placed.size() + "注", -stake);
    bets.addAll(placed);
    return Markup.XML + entry(1, "投注成功", page("投注成功", "<table border=\"1\">" + row("期号", Integer.toString(issue))
        + shown + row("注数", Integer.toString(placed.size())) + row("金额(元)", money(stake))
        + row("账户余额(元)", money(account.balance)) + "</table>"));
  }

  // the numbers of "01,05,…" (also split at spaces), each 1..max and not repeated
  private static List<Integer> pickedBalls(String list, int max) {
    List<Integer> out = new ArrayList<>();
    for (String part : list.split("[,，\\s]+")) {
      if (part.isEmpty()) {
        continue;
      }
      int n = number(part, -1);
      if (n < 1 || n > max || out.contains(n)) {
        throw new Refusal("号码无效：红球为01-33中不重复的号码，蓝球为01-16");
      }
      out.add(n);
    }
    return out;
  }

  // every way to add k numbers of from (from index start on) to chosen
  private static void choose(List<Integer> from, int k, int start, List<Integer> chosen, List<List<Integer>> out) {
    if (k == 0) {
      out.add(new ArrayList<>(chosen));
      return;
    }
    for (int i = start; i <= from.size() - k; i++) {
      chosen.add(from.get(i));
      choose(from, k - 1, i + 1, chosen, out);
      chosen.remove(chosen.size() - 1);
    }
  }

  private static String balls(List<Integer> red, int blue) {
    if (blue < 0) {  // 3D: the three digits
      return red.get(0) + " " + red.get(1) + " " + red.get(2);
    }
    StringBuilder out = new StringBuilder();
    for (int n : red) {
      out.append(String.format("%02d ", n));
    }
    return out.append("+ ").append(String.format("%02d", blue)).toString();
  }

  private String myBets(User user, int page) {
    List<Bet> mine = new ArrayList<>();
    for (Bet bet : bets) {
      if (bet.user == user) {
        mine.add(0, bet);
      }
    }
    if (mine.isEmpty()) {
      throw new Refusal("您还没有投注记录");
    }
    int size = 5;
    int last = (mine.size() + size - 1) / size;
    page = Math.min(Math.max(page, 1), last);
    List<String> entries = new ArrayList<>();
    int id = (page - 1) * size + 1;
    for (Bet bet : mine.subList((page - 1) * size, Math.min(mine.size(), page * size))) {
      entries.add(entry(id++, "第" + bet.issue + "期 " + balls(bet.red, bet.blue) + " " + bet.status, page("投注详情",
          "<table border=\"1\">" + row("期号", Integer.toString(bet.issue)) + row("号码", balls(bet.red, bet.blue))
              + row("状态", bet.status) + row("奖金(元)", money(bet.prize)) + "</table>")));
    }
    return Markup.feed("我的投注", entries, page, last);
  }

  /** Draws the current issue, settles its bets and opens the next. */
  private String draw() {
    TreeSet<Integer> red = new TreeSet<>();
    while (red.size() < 6) {
      red.add(1 + random.nextInt(33));
    }
    int blue = 1 + random.nextInt(16);
    List<Integer> digits = List.of(random.nextInt(10), random.nextInt(10), random.nextInt(10));
    int winners = 0;
    for (Bet bet : bets) {
      if (bet.issue != issue) {
        continue;
      }
      int hits = 0;
      for (int n : bet.red) {
        hits += red.contains(n) ? 1 : 0;
      }
      bet.prize = bet.blue < 0 ? (bet.red.equals(digits) ? PRIZE_3D : 0) : prize(hits, bet.blue == blue);
      bet.status = bet.prize > 0 ? "中奖" : "未中奖";
      if (bet.prize > 0) {
        winners++;
        bet.user.accounts.get(0).post(LocalDate.now(), "彩票奖金 第" + issue + "期", bet.prize);
      }
    }
    String numbers = balls(new ArrayList<>(red), blue);
    draws.add(new String[] {Integer.toString(issue), LocalDateTime.now().format(LotteryPages.TIME),
        LotteryPages.ball(new ArrayList<>(red), blue), digits.get(0) + "," + digits.get(1) + "," + digits.get(2)});
    String page = page("开奖结果", LotteryPages.announcement(draws.get(draws.size() - 1)) + "<p>第" + issue + "期开奖号码：" + numbers
        + "</p><p>福彩3D开奖号码：" + balls(digits, -1) + "</p><p>本期中奖注数：" + winners + "</p>");
    issue++;
    return Markup.XML + entry(1, "开奖结果", page);
  }

  // fixed prizes of the six tiers, in cents
  private static long prize(int hits, boolean blue) {
    if (hits == 6) {
      return blue ? 500000000L : 10000000L;
    }
    if (hits == 5) {
      return blue ? 300000 : 20000;
    }
    if (hits == 4) {
      return blue ? 20000 : 1000;
    }
    if (hits == 3 && blue) {
      return 1000;
    }
    return blue ? 500 : 0;
  }

  private String cinemaPage(Session session) {
    // The form stands outside the page's DIV: the client's ewp_app_clear_seat button looks for the seat map among
    // the rows of a top-level form.
    StringBuilder body = new StringBuilder("<form name=\"seat\" action=\"").append(base).append("atompub/form?n=seat\">")
        .append("<cinema name=\"seats\" filmtitle=\"").append(filmTitle).append("\" limit=\"4\">");
    for (int r = 0; r < seatsSold.length; r++) {
      for (int c = 0; c < seatsSold[r].length; c++) {
        body.append("<seat seatNo=\"").append((char) ('A' + r)).append(':').append(c + 1).append("\" coordinate=\"")
            .append(r + 1).append(':').append(c + 1).append("\" status=\"").append(seatsSold[r][c] ? 1 : 0).append("\"/>");
      }
    }
    body.append("</cinema><br/>").append(input("button", "ewp_app_clear_seat", "重新选座", ""))
        .append("<p>座位(如 A:1|A:2)</p>").append(input("text", "seatlist", "", ""));
    if (session.user != null) {
      body.append("<p>付款账户</p>").append(accountSelect(users.get(session.user), "from"));
    }
    body.append("<br/>").append(input("submit", "submit", "确认选座", "")).append("</form>");
    return entry(1, "影片选座", page("影片选座", "<p>" + filmTitle + "  今日 19:30  每座" + money(SEAT_PRICE) + "元</p>") + body);
  }

  private String bookSeats(User user, Map<String, String> params) {
    List<int[]> chosen = new ArrayList<>();
    String all = params.getOrDefault("seats", "") + "|" + params.getOrDefault("seatlist", "");
    for (String seat : all.split("[|,\\s]+")) {
      if (seat.isEmpty()) {
        continue;
      }
      int colon = seat.indexOf(':');
      int r = colon == 1 && Character.isLetter(seat.charAt(0)) ? Character.toUpperCase(seat.charAt(0)) - 'A'
          : number(colon < 0 ? "" : seat.substring(0, colon), 0) - 1;
      int c = number(colon < 0 ? "" : seat.substring(colon + 1), 0) - 1;
      if (r < 0 || r >= seatsSold.length || c < 0 || c >= seatsSold[0].length) {
        throw new Refusal("座位无效：" + txt(seat));
      }
      for (int[] other : chosen) {
        if (other[0] == r && other[1] == c) {
          throw new Refusal("座位重复：" + txt(seat));
        }
      }
      if (seatsSold[r][c]) {
        throw new Refusal("座位已售出：" + (char) ('A' + r) + ":" + (c + 1));
      }
      chosen.add(new int[] {r, c});
    }
    if (chosen.isEmpty() || chosen.size() > 4) {
      throw new Refusal("请选择1至4个座位");
    }
    Account account = params.containsKey("from") ? own(user, params.get("from")) : user.accounts.get(0);
    long price = SEAT_PRICE * chosen.size();
    if (account.balance < price) {
      throw new Refusal("账户余额不足");
    }
    StringBuilder names = new StringBuilder();
    for (int[] seat : chosen) {
      seatsSold[seat[0]][seat[1]] = true;
      names.append((char) ('A' + seat[0])).append(':').append(seat[1] + 1).append(' ');
    }
    account.post(LocalDate.now(), "购票 " + filmTitle, -price);
    return Markup.XML + entry(1, "购票成功", page("购票成功", "<table border=\"1\">" + row("影片", filmTitle)
        + row("座位", names.toString().trim()) + row("金额(元)", money(price)) + row("账户余额(元)", money(account.balance))
        + "</table>"));
  }

  /** Branches inside the map box of the request, else all, nearest to the box centre first. */
  private String branches(Map<String, String> params, int page) {
    double top = number(params.get("maxlat"), 0) / 1e6, bottom = number(params.get("minlat"), 0) / 1e6;
    double right = number(params.get("maxlong"), 0) / 1e6, left = number(params.get("minlong"), 0) / 1e6;
    double minLat = Math.min(top, bottom), maxLat = Math.max(top, bottom);
    double minLon = Math.min(left, right), maxLon = Math.max(left, right);
    List<Branch> found = new ArrayList<>();
    for (Branch branch : branches) {
      if (branch.lat >= minLat && branch.lat <= maxLat && branch.lon >= minLon && branch.lon <= maxLon) {
        found.add(branch);
      }
    }
    if (found.isEmpty()) {
      found.addAll(branches);
    }
    double lat = (minLat + maxLat) / 2, lon = (minLon + maxLon) / 2;
    found.sort(Comparator.comparingDouble(b -> (b.lat - lat) * (b.lat - lat) + (b.lon - lon) * (b.lon - lon)));
    int size = 5;
    int last = (found.size() + size - 1) / size;
    page = Math.min(Math.max(page, 1), last);
    List<String> entries = new ArrayList<>();
    int id = (page - 1) * size + 1;
    for (Branch branch : found.subList((page - 1) * size, Math.min(found.size(), page * size))) {
      entries.add(entry(id++, branch.name, page(branch.name, "<p>地址：" + branch.address + "</p><p>电话：</p><p><a href=\"tel://"
          + branch.phone + "\">" + branch.phone + "</a></p><p>营业时间：周一至周日 9:00-17:00</p><p><a href=\""
          + nearby(branch) + "\">附近网点</a></p>"),
          String.format("<point>%.6f,%.6f</point><property><address>%s</address><phone>%s</phone><rating>nan</rating>%s</property><category term=\"branch\"/>",
              branch.lat, branch.lon, esc(branch.address), esc(branch.phone), PageParts.branchPicture(base, branches.indexOf(branch)))));
    }
    return PageParts.withMapPins(base, "branch", Markup.feed("网点查询", entries, page, last));
  }

  /** The link that lists the branches within 0.05 degrees of one branch (the client adds &p=). */
  private static String nearby(Branch branch) {
    return String.format("showBranch:/app_s/run?id=wdlb&maxlat=%d&maxlong=%d&minlat=%d&minlong=%d",
        Math.round((branch.lat + 0.05) * 1e6), Math.round((branch.lon + 0.05) * 1e6),
        Math.round((branch.lat - 0.05) * 1e6), Math.round((branch.lon - 0.05) * 1e6));
  }

  private String contact(Session session) {
    String greeting = session.user == null ? "" : "<p>" + txt(users.get(session.user).displayName) + "，您好：</p>";
    return entry(1, "联系我们", page("联系我们", greeting + "<p>客服热线：</p><p><a href=\"tel://95580\">95580</a></p>"
        + "<p>总行地址：北京市西城区金融大街3号</p><p>网点查询：</p><p><a href=\"" + lp("channel/wdlb") + "\">查找附近网点</a></p>"
        + input("submit", "share", "推荐给好友", " buttonAction=\"share\" content=\"" + txt("手机银行客服热线95580，扫码支付、转账、缴费随时办。") + "\"")));
  }

  // ---- QR codes ----

  /** The pay link a merchant's QR code carries. */
  public String orderUrl(String orderId) {
    return base + "qr/pay?order=" + orderId;
  }

  private String qr(Session session, String op, Map<String, String> params) {
    String scanned = params.getOrDefault("quickmark", "").trim();
    String orderId = null;
    int at = scanned.indexOf("order=");
    if (at >= 0) {
      orderId = scanned.substring(at + 6).split("[&#]")[0];
    }
    if (op.equals("order") || (scanned.startsWith(base + "qr/pay") && orderId != null)) {
      Order order = orders.get(orderId);
      if (order == null) {
        throw new Refusal("二维码无效或订单不存在");
      }
      return Markup.XML + orderPage(session, order);
    }
    if (scanned.matches("https?://[^/]+/qr/web\\?.*")) { // a web pay page, here or on a shop's own host
      throw new Refusal("webviewurl:" + scanned.replace("&", "&amp;"));
    }
    if (scanned.startsWith("http://") || scanned.startsWith("https://")) {
      throw new Refusal("ewmurl:" + scanned);
    }
    if (scanned.isEmpty()) {
      throw new Refusal("未能识别二维码");
    }
    return Markup.XML + entry(1, "扫描结果", page("扫描结果", "<p>二维码内容：</p><p>" + txt(scanned) + "</p>"));
  }

  private String orderPage(Session session, Order order) {
    StringBuilder body = new StringBuilder("<table border=\"1\">" + row("订单号", order.id) + row("商户", order.merchant)
        + row("金额(元)", money(order.amount)) + row("状态", order.paidBy == null ? "待支付" : "已支付") + "</table>");
    if (order.paidBy == null && session.user != null) {
      body.append("<form name=\"qrpay\" action=\"").append(base).append("atompub/form?n=qrpay\">")
          .append(input("hidden", "order", order.id, "")).append("<p>付款账户</p>")
          .append(accountSelect(users.get(session.user), "from")).append("<p>登录密码</p>")
          .append(input("password", "Password", "", " encryptMode=\"01\" maxleng=\"20\""))
          .append(input("submit", "submit", "确认支付", "")).append("</form>");
    } else if (order.paidBy == null) {
      // paying needs a login: the bank answers the form with its login page
      body.append("<p>请登录后支付。</p><form name=\"qrpay\" action=\"").append(base).append("atompub/form?n=qrpay\">")
          .append(input("hidden", "order", order.id, "")).append(input("submit", "submit", "登录并支付", "")).append("</form>");
    }
    return entry(1, "扫码支付", page("扫码支付", body.toString()));
  }

  private String payOrder(User user, Map<String, String> params) {
    Order order = orders.get(params.getOrDefault("order", ""));
    if (order == null) {
      throw new Refusal("订单不存在");
    }
    if (order.paidBy != null) {
      throw new Refusal("该订单已支付");
    }
    Account account = own(user, params.get("from"));
    checkPassword(user, params);
    if (account.balance < order.amount) {
      throw new Refusal("账户余额不足");
    }
    account.post(LocalDate.now(), "扫码支付 " + order.merchant, -order.amount);
    order.paidBy = user.name;
    return Markup.XML + entry(1, "支付成功", page("支付成功", "<img src=\"local:dealsuccess.png\"/><table border=\"1\">"
        + row("商户", order.merchant) + row("金额(元)", money(order.amount)) + row("账户余额(元)", money(account.balance))
        + "</table>"));
  }

  /** The page a browser sees at a web QR link: the order, with the link that pays it (marked for the bank's client). */
  synchronized String webPage(String orderId) {
    Order order = orders.get(orderId == null ? "" : orderId);
    if (order == null) {
      return "<html><body><p>订单不存在</p></body></html>";
    }
    return "<html><body><h3>" + esc(order.merchant) + "</h3><p>金额：" + money(order.amount) + " 元</p><p>"
        + (order.paidBy == null ? "<a href=\"" + esc(orderUrl(order.id) + "&from=psbcpay.client") + "\">使用手机银行支付</a>" : "已支付")
        + "</p></body></html>";
  }

  // ---- helpers ----

  // channel://host/channel/chlink/<id>/?query: a link the client opens as a secure channel page
  private String channelLink(String id, String query) {
    return "channel://" + base.substring("http://".length()) + "channel/chlink/" + id + "/?" + query;
  }

  String lp(String path) {
    return lp(base, path);
  }

  /** An lp: link to the path on the server at base. */
  static String lp(String base, String path) {
    return "lp://" + base.substring("http://".length()) + path;
  }

  Account own(User user, String number) {
    if (number == null || number.isEmpty()) {
      return user.accounts.get(0);
    }
    for (Account account : user.accounts) {
      if (account.number.equals(number.trim())) {
        return account;
      }
    }
    throw new Refusal("付款账户不属于当前用户");
  }

  static void checkPassword(User user, Map<String, String> params) {
    if (!user.password.equals(params.getOrDefault("Password", ""))) {
      throw new Refusal("密码错误");
    }
  }

  static long cents(String amount) {
    try {
      long cents = new java.math.BigDecimal(amount == null ? "" : amount.trim().replace(",", ""))
          .movePointRight(2).longValueExact();
      if (cents <= 0) {
        throw new Refusal("金额必须大于零");
      }
      return cents;
    } catch (NumberFormatException | ArithmeticException e) {
      throw new Refusal("金额格式不正确");
    }
  }

  static int number(String text, int fallback) {
    try {
      return Integer.parseInt(text == null ? "" : text.trim());
    } catch (NumberFormatException e) {
      return fallback;
    }
  }

  static LocalDate day(String text, LocalDate fallback) {
    if (text == null || text.trim().isEmpty()) {
      return fallback;
    }
    String digits = text.replaceAll("[^0-9]", "");
    if (digits.length() != 8) {
      throw new Refusal("日期格式不正确：" + txt(text));
    }
    return LocalDate.parse(digits, DateTimeFormatter.BASIC_ISO_DATE);
  }
}
