/*
 * Stands in for the bank server's page parts: the 优惠活动 channel (a cover flow of promotions, a
 * picture fetched through map/get_pic, one the client fetches itself, linked rows and the page's
 * sub-menu), the promotions' own pages, the login page's row to them, the branch entries' pictures
 * and map pins, and the pictures: each drawn from the request (which picture, at which size) as a PNG.
 */
package bankserver;

import static bankserver.Markup.entry;
import static bankserver.Markup.page;
import static bankserver.Markup.txt;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import javax.imageio.ImageIO;

final class PageParts {
  /** pic?n=NAME: a picture at its own size; map/get_pic?url=PICTURE&w=&h=: one sized for the client. */
  static final String PIC = "pic", GET_PIC = "map/get_pic";

  /** A promotion: its picture's colour, its title, and its text. */
  private static final String[][] PROMOTIONS = {
      {"C0392B", "信用卡新客礼", "新办信用卡首刷满88元，赠送电影票两张。"},
      {"2471A3", "手机银行转账免费", "手机银行行内、跨行转账手续费全免。"},
      {"1E8449", "理财节", "精选理财产品，年化收益最高4.2%。"},
  };

  private PageParts() {
  }

  /** The 优惠活动 channel; ?n=N opens promotion N, its place among them shown in the title bar. */
  static String promotions(String base, Map<String, String> params) {
    int n = Bank.number(params.get("n"), 0);
    if (n > 0) {
      if (n > PROMOTIONS.length) {
        throw new Bank.Refusal("活动不存在：" + n);
      }
      String[] promo = PROMOTIONS[n - 1];
      return Markup.XML + entry(1, promo[1], page(promo[1], "<bank_title name=\"yhhd\" amount=\""
          + PROMOTIONS.length + "\" current=\"" + n + "\"/><p>" + txt(promo[2]) + "</p><img src=\""
          + picture(base, "promo" + n) + "\"/><table border=\"1\">" + row(base, n % PROMOTIONS.length + 1, "下一个活动：")
          + "</table>"));
    }
    StringBuilder src = new StringBuilder(), url = new StringBuilder(), values = new StringBuilder();
    StringBuilder menu = new StringBuilder("<MenuControllerTag>"), rows = new StringBuilder();
    String[] icons = {"xykfqsq", "khzz", "lccp"};
    for (int i = 1; i <= PROMOTIONS.length; i++) {
      String sep = i > 1 ? ";" : "";
      String link = link(base, i);
      src.append(sep).append(picture(base, "promo" + i));
      url.append(sep).append(link);
      values.append(sep).append(PROMOTIONS[i - 1][1]).append('_').append(PROMOTIONS[i - 1][2]);
      rows.append(row(base, i, ""));
      menu.append("<SubMenu url=\"").append(link).append("\" img=\"").append(icons[i - 1]).append("\" selected=\"")
          .append(icons[i - 1]).append("_s\"/>");
    }
    return Markup.XML + entry(1, "优惠活动", page("优惠活动", "<p>热门活动</p><coverflow src=\"" + src + "\" url=\"" + url
        + "\" values=\"" + txt(values.toString()) + "\" coverNumber=\"" + PROMOTIONS.length + "\"/><p>本月推荐</p><img src=\""
        + picture(base, "card") + "\" class=\"banner\"/><p>合作商户</p><img src=\"" + picture(base, "shop") + "\" loading=\"yes\"/>"
        + "<p>全部活动</p><table border=\"1\">" + rows + "</table>" + menu + "</MenuControllerTag>"));
  }

  /** A table row that opens promotion n, its title after the words given. */
  private static String row(String base, int n, String words) {
    return "<tr accessory=\"" + link(base, n) + "\"><td>" + words + PROMOTIONS[n - 1][1] + "</td></tr>";
  }

  private static String link(String base, int n) {
    return Bank.lp(base, "channel/yhhd?n=" + n);
  }

  /** The login page's row that links to the promotions, open to a user not logged in. */
  static String loginLink(String base) {
    return "<table border=\"1\"><tr accessory=\"" + Bank.lp(base, "channel/yhhd") + "\"><td>优惠活动</td></tr></table>";
  }

  /** The picture of branch i, as an entry's property of the branch list. */
  static String branchPicture(String base, int i) {
    return "<img src=\"" + picture(base, "branch" + i) + "\"/>";
  }

  /**
   * A feed with the map pins of its entries' category: the pictures the map draws for the entries
   * (pin, and pin_s for the chosen one), each with its size.
   */
  static String withMapPins(String base, String term, String feed) {
    String pins = "<property><mappin term=\"" + term + "\" type=\"normal\" href=\"" + picture(base, "pin")
        + "\" hotspot=\"24,32\"/><mappin term=\"" + term + "\" type=\"active\" href=\"" + picture(base, "pin_s")
        + "\" hotspot=\"24,32\"/></property>";
    return feed.replaceFirst("<feed>", "<feed>" + pins);
  }

  private static String picture(String base, String name) {
    return base + PIC + "?n=" + name;
  }

  /** map/get_pic?url=PICTURE&w=&h=: the picture the URL names, as wide as w and at least h high. */
  static byte[] scaledPicture(Map<String, String> query) throws IOException {
    String url = query.getOrDefault("url", "");
    int at = url.indexOf("?n=");
    if (!url.contains("/" + PIC + "?") || at < 0) {
      throw new Bank.Refusal("图片不存在");
    }
    int width = Math.min(Math.max(Bank.number(query.get("w"), 240), 16), 1024);
    return draw(url.substring(at + 3), width, Math.max(Bank.number(query.get("h"), 0), width / 3));
  }

  /** pic?n=NAME at its own size. */
  static byte[] picture(Map<String, String> query) throws IOException {
    String name = query.getOrDefault("n", "");
    return name.startsWith("pin") ? pin(name.equals("pin_s")) : draw(name, 240, 80);
  }

  /** A map pin: a red (chosen: dark red) head on a stem, 24 by 32. */
  private static byte[] pin(boolean chosen) throws IOException {
    BufferedImage image = new BufferedImage(24, 32, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = image.createGraphics();
    g.setColor(new Color(chosen ? 0x922B21 : 0xE74C3C));
    g.fillOval(0, 0, 24, 24);
    g.fillRect(10, 20, 4, 12);
    g.setColor(Color.WHITE);
    g.fillOval(8, 8, 8, 8);
    g.dispose();
    return png(image);
  }

  /**
   * A promotion's picture is its colour with one white disc per promotion number; the card, shop and
   * branch pictures are their own colours with a stripe. Every picture has a white frame.
   */
  private static byte[] draw(String name, int width, int height) throws IOException {
    int promo = name.startsWith("promo") ? Bank.number(name.substring(5), 0) : 0;
    String colour = promo >= 1 && promo <= PROMOTIONS.length ? PROMOTIONS[promo - 1][0]
        : name.equals("card") ? "8E44AD" : name.equals("shop") ? "D68910" : name.matches("branch\\d") ? "7F8C8D" : null;
    if (colour == null) {
      throw new Bank.Refusal("图片不存在：" + txt(name));
    }
    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    g.setColor(new Color(Integer.parseInt(colour, 16)));
    g.fillRect(0, 0, width, height);
    g.setColor(Color.WHITE);
    g.drawRect(2, 2, width - 5, height - 5);
    int side = height / 3;
    for (int i = 0; i < promo; i++) {
      g.fillOval(side + i * side * 3 / 2, side, side, side);
    }
    if (promo == 0) {
      g.fillRect(0, height / 2 - side / 4, width, side / 2);
    }
    g.dispose();
    return png(image);
  }

  /** The image as a PNG file. */
  static byte[] png(BufferedImage image) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(image, "png", out);
    return out.toByteArray();
  }
}
