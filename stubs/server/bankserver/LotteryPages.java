/*
 * Stands in for the bank's lottery pages beside the pickers of Bank: the lottery hall (a card per game with its
 * period and the time left to bet), the hand-pick pages (ball inputs and a bet list sent with the form) and the
 * table of the user's 双色球 bets of the current period, to which its links add a bet or from which they take one.
 * Every page is computed from the bank's issue, bets and the games' closing times.
 */
package bankserver;

import static bankserver.Markup.entry;
import static bankserver.Markup.input;
import static bankserver.Markup.money;
import static bankserver.Markup.page;
import static bankserver.Markup.txt;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public final class LotteryPages {
  /** Times as the client's lottery views read them. */
  static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
  /** Bets one hand-pick form takes at most. */
  static final int LIST_LIMIT = 3;

  private final Bank bank;
  /** When each game stops taking bets of the current period: 20:00 next, ssq then fc3d. */
  public final Map<String, LocalDateTime> closing = new LinkedHashMap<>();

  LotteryPages(Bank bank) {
    this.bank = bank;
    LocalDateTime close = LocalDate.now().atTime(20, 0);
    close = close.isAfter(LocalDateTime.now()) ? close : close.plusDays(1);
    closing.put("ssq", close);
    closing.put("fc3d", close.plusMinutes(30));
  }

  /** The page of a lottery operation, or null when op is not one of these. */
  String handle(Session session, String op, Map<String, String> params) {
    switch (op) {
      case "caipiao": return Markup.XML + hall();
      case "zxssq": return Markup.XML + handPick("ssq");
      case "zxfc3d": return Markup.XML + handPick("fc3d");
      case "zxdt": return Markup.XML + handPick("dt");
      case "ssqtable": return table(bank.require(session), params);
      case "bet":
        String game = params.containsKey("fc3d") ? "fc3d" : "ssq";
        if (!closing.get(game).isAfter(LocalDateTime.now())) {
          throw new Bank.Refusal("第" + bank.issue + "期已截止投注");
        }
        return null;
      default: return null;
    }
  }

  // a card per game: the period, the time from now to its closing, its picker (url) and hand-pick page (details)
  private String hall() {
    String now = LocalDateTime.now().format(TIME);
    StringBuilder cards = new StringBuilder("<br/><LotteryCardflowTag type=\"cardflow\">");
    card(cards, "ssq", "双色球", "红球01-33中选6个，蓝球01-16中选1个，每注" + money(Bank.BET_STAKE)
        + "元，每周二、四、日晚开奖，单注最高奖金500万元。", "lottery_pic_left_ssq", now);
    card(cards, "fc3d", "福彩3D", "从000到999中选一个三位数，号码与开奖号码按位全部相同即中奖，每注"
        + money(Bank.BET_STAKE) + "元，单注奖金" + money(Bank.PRIZE_3D) + "元，每日开奖。", "lottery_pic_left_dlt", now);
    return entry(1, "彩票投注", page("彩票大厅", cards.append("</LotteryCardflowTag>").toString()));
  }

  private void card(StringBuilder out, String game, String name, String introduce, String image, String now) {
    out.append("<LotteryStyle type=\"cardflow\" LotteryName=\"").append(name).append("\" LotteryIntroduce=\"")
        .append(txt(introduce)).append("\" period=\"").append(bank.issue).append("\" beginTime=\"").append(now)
        .append("\" endTime=\"").append(closing.get(game).format(TIME)).append("\" imageName=\"").append(image)
        .append("\" url=\"").append(bank.lp("channel/" + game)).append("\" details=\"")
        .append(bank.lp("channel/zx" + game)).append("\"/>");
  }

  /**
   * Ball inputs, the buttons that pick (not for 胆拖, whose groups would overlap), add and clear, and the bet list
   * the form sends under the game's name. 胆拖 (dt): the 胆 group ends its numbers with "$", and a number taken in
   * one of the 胆 and 拖 groups leaves the other.
   */
  private String handPick(String game) {
    StringBuilder form = new StringBuilder("<form name=\"zx\" action=\"").append(bank.base).append("atompub/form?n=bet\">");
    if (game.equals("ssq")) {
      form.append("<p>红球(选6个)</p>").append(balls("red", "red", 1, 33, 6, 6, true, ""))
          .append("<p>蓝球(选1个)</p>").append(balls("blue", "blue", 1, 16, 1, 1, true, ""));
    } else if (game.equals("dt")) {
      form.append("<p>胆码(1至5个)</p>").append(balls("dan", "red", 1, 33, 5, 1, true, " delimiter=\"$\" relative=\"dif:tuo\""))
          .append("<p>拖码(与胆码合计至少7个)</p>").append(balls("tuo", "red", 1, 33, 20, 2, true, " relative=\"dif:dan\""))
          .append("<p>蓝球(选1个)</p>").append(balls("blue", "blue", 1, 16, 1, 1, true, ""));
    } else {
      form.append("<p>百位</p>").append(balls("bai", "red", 0, 10, 1, 1, false, "")).append("<p>十位</p>")
          .append(balls("shi", "red", 0, 10, 1, 1, false, "")).append("<p>个位</p>").append(balls("ge", "red", 0, 10, 1, 1, false, ""));
    }
    form.append(game.equals("dt") ? "" : input("button", "ewp_app_rdm_lty", "机选", "") + "<br/>")
        .append(input("button", "ewp_app_add_lty", "添加", ""))
        .append("<br/>").append(input("button", "ewp_app_del_lty", "清空", "")).append("<p>已选号码</p>")
        .append("<input type=\"lotterylist\" name=\"").append(game.equals("fc3d") ? game : "ssq").append("\" limit=\"")
        .append(LIST_LIMIT).append("\"/>").append(input("submit", "submit", "投注", "")).append("</form>");
    String title = game.equals("fc3d") ? "福彩3D自选" : game.equals("dt") ? "双色球胆拖" : "双色球自选";
    return entry(1, title, page(title, "<p>第" + bank.issue + "期 每注" + money(Bank.BET_STAKE) + "元 每次至多"
        + LIST_LIMIT + "注</p>" + (game.equals("ssq") ? "<a href=\"" + bank.lp("channel/zxdt") + "\">胆拖自选</a>" : "")) + form);
  }

  // limit: the most the group takes; pick: the count 机选 picks and 添加 asks for at least
  private static String balls(String name, String color, int start, int count, int limit, int pick, boolean zero, String extra) {
    return "<input type=\"lottery\" name=\"" + name + "\" color=\"" + color + "\" startnum=\"" + start + "\" count=\""
        + count + "\" limit=\"" + limit + "\" randomball=\"" + pick + "\" needzero=\"" + zero + "\"" + extra + "/>";
  }

  /**
   * The user's 双色球 bets of the current period, a row each ("r,r,r,r,r,r#b"); add=1 places one machine-picked
   * bet, del=1 withdraws the bet given under ssq and refunds its stake.
   */
  private String table(Bank.User user, Map<String, String> params) {
    Bank.Account account = user.accounts.get(0);
    if (params.containsKey("add")) {
      if (account.balance < Bank.BET_STAKE) {
        throw new Bank.Refusal("账户余额不足");
      }
      TreeSet<Integer> red = new TreeSet<>();
      while (red.size() < 6) {
        red.add(1 + bank.random.nextInt(33));
      }
      Bank.Bet bet = new Bank.Bet(bank.issue, user, new ArrayList<>(red), 1 + bank.random.nextInt(16));
      account.post(LocalDate.now(), "彩票投注 第" + bank.issue + "期 1注", -Bank.BET_STAKE);
      bank.bets.add(bet);
    } else if (params.containsKey("del")) {
      Bank.Bet found = null;
      for (Bank.Bet bet : periodBets(user)) {
        if (ball(bet).equals(params.get("ssq"))) {
          found = bet;
        }
      }
      if (found == null) {
        throw new Bank.Refusal("本期没有这注投注：" + txt(params.get("ssq")));
      }
      bank.bets.remove(found);
      account.post(LocalDate.now(), "彩票撤单 第" + bank.issue + "期 1注", Bank.BET_STAKE);
    }
    StringBuilder cells = new StringBuilder();
    List<Bank.Bet> mine = periodBets(user);
    for (Bank.Bet bet : mine) {
      cells.append("<LotteryCell type=\"lotterycell\" Ball=\"").append(ball(bet)).append("\"/>");
    }
    String body = "<p>第" + bank.issue + "期 共" + mine.size() + "注 " + money(Bank.BET_STAKE * mine.size())
        + "元 账户余额" + money(account.balance) + "元</p><LotteryTable type=\"lotterytable\" name=\"ssq\" LotteryType=\"0100\" addURL=\""
        + bank.lp("channel/ssqtable?add=1") + "\" delURL=\"" + bank.lp("channel/ssqtable?del=1") + "\">" + cells + "</LotteryTable>";
    return Markup.XML + entry(1, "本期投注", page("本期投注", body));
  }

  /** The user's 双色球 bets of the current period (3D bets are stored with blue -1). */
  private List<Bank.Bet> periodBets(Bank.User user) {
    List<Bank.Bet> mine = new ArrayList<>();
    for (Bank.Bet bet : bank.bets) {
      if (bet.user == user && bet.issue == bank.issue && bet.blue >= 0) {
        mine.add(bet);
      }
    }
    return mine;
  }

  /** The cells of one draw (issue, time, 双色球 numbers, 3D digits): 0100 for 双色球, 0600 for 3D. */
  static String announcement(String[] draw) {
    return "<br/><lotteryAnnouncementCell type=\"0100\" issue=\"" + draw[0] + "\" datetime=\"" + draw[1] + "\" number=\""
        + draw[2] + "\"/><br/><lotteryAnnouncementCell type=\"0600\" issue=\"" + draw[0] + "\" datetime=\"" + draw[1]
        + "\" number=\"" + draw[3] + "\"/><br/>";
  }

  /** A 双色球 bet as the table and the draw results write it: "01,02,03,04,05,06#07". */
  public static String ball(Bank.Bet bet) {
    return ball(bet.red, bet.blue);
  }

  static String ball(List<Integer> red, int blue) {
    StringBuilder out = new StringBuilder();
    for (int n : red) {
      out.append(String.format("%02d,", n));
    }
    return out.deleteCharAt(out.length() - 1).append(String.format("#%02d", blue)).toString();
  }
}
