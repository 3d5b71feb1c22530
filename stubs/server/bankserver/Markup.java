/*
 * Stands in for the bank server's reply formats as the client parses them: entries and feeds
 * (page markup escaped inside <content>), the channel list, the identity, help and errors.
 */
package bankserver;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

final class Markup {
  static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

  private Markup() {
  }

  /** Escapes for XML text and attribute values. */
  static String esc(String s) {
    return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  /** Text that goes into page markup: the page parser knows few entities, so markup characters are dropped. */
  static String txt(String s) {
    return s == null ? "" : s.replaceAll("[<>&\"]", " ");
  }

  static String money(long cents) {
    return String.format("%,.2f", cents / 100.0);
  }

  static String entry(int id, String title, String page) {
    return entry(id, title, page, "");
  }

  static String entry(int id, String title, String page, String extra) {
    return "<entry><id>" + id + "</id><title>" + esc(title) + "</title><updated>"
        + LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME) + "</updated>" + extra
        + "<content>" + esc(page) + "</content></entry>";
  }

  static String feed(String title, List<String> entries, int page, int lastPage) {
    StringBuilder out = new StringBuilder(XML).append("<feed><title>").append(esc(title)).append("</title>");
    for (String entry : entries) {
      out.append(entry);
    }
    return out.append("<current_page>").append(page).append("</current_page><last_page>").append(lastPage)
        .append("</last_page></feed>").toString();
  }

  /**
   * A page: the style sheet, the title (TITLE name for the title bar of a detail view,
   * ewp_PageTitle for the login view's), then the body markup, in one DIV.
   */
  static String page(String title, String body) {
    return "<div><style>" + STYLE + "</style><title name=\"" + txt(title) + "\"/>"
        + "<input type=\"hidden\" name=\"ewp_PageTitle\" value=\"" + txt(title) + "\"/><h3>" + txt(title)
        + "</h3>" + body + "</div>";
  }

  static String error(String message) {
    return XML + "<error string=\"" + esc(message) + "\" type=\"\" content=\"\"/>";
  }

  /** Expired or missing login: the client shows the message and returns to the login page given. */
  static String timeout(String message, String loginEntry) {
    return XML + "<error string=\"" + esc(message) + "\" type=\"timeout\" content=\"" + esc(loginEntry) + "\"/>";
  }

  static String row(String... cells) {
    StringBuilder out = new StringBuilder("<tr>");
    for (String cell : cells) {
      out.append("<td>").append(txt(cell)).append("</td>");
    }
    return out.append("</tr>").toString();
  }

  static String option(String label, String value, boolean selected) {
    return "<option value=\"" + txt(value) + "\"" + (selected ? " selected=\"selected\"" : "") + ">" + txt(label) + "</option>";
  }

  /**
   * The pages' style sheet: text and password fields take most of the line (the app sizes them from it);
   * a popup list is a DIV the page hides; the elevator date input spans the line; a table the elevator
   * replaces is no wider than the page.
   */
  static final String STYLE = ".field{width:280px}.popup{display:none}.elevator{width:300px}.quota{width:300px}";

  /** An input; text and password fields carry the field class, a submit button starts a new line. */
  static String input(String type, String name, String value, String extra) {
    boolean field = type.equals("text") || type.equals("password");
    return (type.equals("submit") ? "<br/>" : "") + "<input type=\"" + type + "\" name=\"" + name + "\" value=\"" + txt(value) + "\"" + (field ? " class=\"field\"" : "") + extra + "/>";
  }
}
