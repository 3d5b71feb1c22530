/*
 * Draws one line of text in black and, when it is wider than the space given, scrolls it one pixel
 * per draw with a second copy trailing behind, asking the view to redraw after each frame. One
 * shared instance holds the scroll state. The first wide draw starts a background thread, or wakes
 * the one already running. resetScroll, called when the text fits, sets waiting, and the thread
 * then stops once it has stayed idle for 8000 ms.
 */
package com.zalnolia.bankps_bj;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

final class MarqueeScroller implements Runnable {
  boolean running = true;

  boolean waiting = true;

  /**
   * Horizontal scroll in pixels; each draw of wide text moves it by one, and the thread never
   * changes it.
   */
  int offset;

  int startX;

  int startY;

  int maxWidth;

  int textSize;

  Thread thread;

  int sleepMs;

  static MarqueeScroller instance;

  /**
   * Returns the shared instance.
   */
  static MarqueeScroller getInstance() {
    if (instance == null)
      instance = new MarqueeScroller();
    return instance;
  }

  long idleStart;

  final void resetScroll() {
    this.offset = 0;
    waiting = true;
  }

  final void drawScrollingText(final View container, final Canvas c, int maxWidth, final Paint p, String title, int x, int y) {
    p.setColor(Color.BLACK);
    // Init
    int titleSize = (int) p.measureText(title);
    if (titleSize <= maxWidth) {
      c.drawText(title, x, y, p);
      resetScroll();
    } else {
      // Setup runs on the first wide draw, after resetScroll, or after the thread has stopped;
      // otherwise the current offset carries on.
      if (waiting || this.thread == null || !running) {
        int textSize = (int) p.getTextSize();
        this.offset = 0;
        this.sleepMs = 200;
        this.startX = x;
        this.startY = y;
        this.maxWidth = maxWidth;
        this.textSize = textSize;

        synchronized (this) {
          waiting = false;
          running = true;
          if (this.thread == null || !this.thread.isAlive()) {
            this.thread = new Thread(this);
            this.thread.start();
          } else {
            this.notify();
          }
        }
      }

      // Scrolling in progress
      c.save();
      c.clipRect(x, y - p.getTextSize(), maxWidth + 50, y + p.getTextSize());
      c.drawText(title, x - offset, y, p);
      // The gap between the end of the text and its trailing copy is three widths of w.
      int duplicateTextOffset = (int) (3f * p.measureText("w"));
      // Example: title 300 px, maxWidth 200, gap 30; once offset reaches 300 - 170 = 130 the copy
      // is drawn at x + 200, entering from the right.
      if (offset >= titleSize - (maxWidth - duplicateTextOffset)) {
        c.drawText(title, x - offset + titleSize + duplicateTextOffset, y, p);
      }
      c.restore();
      // titleSize is decremented before the test, so offset climbs up to titleSize and then jumps
      // to minus the gap, the spot where the trailing copy was last drawn.
      if (offset <= --(titleSize)) {
        offset++;
      } else {
        offset = -duplicateTextOffset;
      }
      container.postInvalidate();
    }
  }

  @Override
  public final void run() {
    while (running) {
      try {
        synchronized (this) {
          if (waiting) {
            this.idleStart = System.currentTimeMillis();
            // Waits up to 8000 ms; a notify from drawScrollingText ends the wait early, keeping
            // the elapsed time below the limit.
            this.wait(8000);

            this.idleStart = (System.currentTimeMillis() - this.idleStart);
            // A full idle wait stops the loop and clears thread, so the next wide draw starts a
            // new thread.
            if (this.idleStart >= 8000) {
              this.running = false;
              this.waiting = false;
              this.thread = null;
              break;
            }
          }
        }
        Thread.sleep(sleepMs);
      } catch (InterruptedException e) {
        // ignored
      }
    }
  }

}
