/*
 * Stands in for the bank's client download: the install package of a client version, built
 * from the request (an APK is a ZIP archive; this one holds the version asked for), and the
 * links the update pages carry to it.
 */
package bankserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Packages {
  static final String PATH = "apk/update";

  private Packages() {
  }

  /** The package of version v: a ZIP with the entry "version" holding v. */
  static byte[] apk(String version) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
      zip.putNextEntry(new ZipEntry("version"));
      zip.write((version == null ? "" : version).getBytes(StandardCharsets.UTF_8));
      zip.closeEntry();
    }
    return bytes.toByteArray();
  }

  /** Downloaded in the app with a progress dialog: the client strips "&download". */
  static String downloadLink(String base, String version) {
    return base + PATH + "?v=" + version + "&download";
  }

  /** Downloaded in the background: the client drops a link's last 9 characters, here "&file.apk". */
  static String apkLink(String base, String version) {
    return base + PATH + "?v=" + version + "&file.apk";
  }
}
