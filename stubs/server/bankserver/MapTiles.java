/*
 * Stands in for the bank server's map tile service (map/get?w=&h=&l=left,top,right,bottom&s=level):
 * draws a plain street-plan picture of the requested box, in microdegrees, as a PNG of the
 * requested size. Streets lie on a grid of fixed coordinates, so neighbouring tiles join.
 */
package bankserver;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Map;

final class MapTiles {
  private static final int LAND = 0xEDE8DC, STREET = 0xFFFFFF, MAIN_ROAD = 0xF6CF6A, WATER = 0xA9CCE8;

  private MapTiles() {
  }

  /** The tile for the request's box and size; the street spacing doubles with each level. */
  static byte[] tile(Map<String, String> query) throws IOException {
    int width = Math.min(Math.max(Bank.number(query.get("w"), 128), 1), 512);
    int height = Math.min(Math.max(Bank.number(query.get("h"), 128), 1), 512);
    String[] edges = query.getOrDefault("l", "").split(",");
    if (edges.length != 4) {
      throw new Bank.Refusal("地图范围不正确");
    }
    long left = Long.parseLong(edges[0].trim()), south = Long.parseLong(edges[1].trim());
    long right = Long.parseLong(edges[2].trim()), north = Long.parseLong(edges[3].trim());
    long step = 500L << Math.min(Math.max(Bank.number(query.get("s"), 0), 0), 16);
    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    for (int y = 0; y < height; y++) {
      long lat = north - (north - south) * (2L * y + 1) / (2L * height);
      long nextLat = north - (north - south) * (2L * y + 3) / (2L * height);
      for (int x = 0; x < width; x++) {
        long lon = left + (right - left) * (2L * x + 1) / (2L * width);
        long nextLon = left + (right - left) * (2L * x + 3) / (2L * width);
        int colour = Math.floorMod(Math.floorDiv(lon, step * 8) + Math.floorDiv(lat, step * 8), 7) == 0
            && Math.floorMod(lon, step * 8) > step * 5 ? WATER : LAND;
        boolean streetX = Math.floorDiv(lon, step) != Math.floorDiv(nextLon, step);
        boolean streetY = Math.floorDiv(lat, step) != Math.floorDiv(nextLat, step);
        if (streetX || streetY) {
          boolean main = streetX && Math.floorDiv(lon, step * 4) != Math.floorDiv(nextLon, step * 4)
              || streetY && Math.floorDiv(lat, step * 4) != Math.floorDiv(nextLat, step * 4);
          colour = main ? MAIN_ROAD : STREET;
        }
        image.setRGB(x, y, colour);
      }
    }
    return PageParts.png(image);
  }
}
