/*
 * Runnable that removes the child at a fixed index from whichever page the container holds as
 * current when it runs.
 */
package com.zalnolia.bankps_bj;

    final class RemoveViewRunnable implements Runnable {
      private final int     theIndex;
      final PageContainer   container;

      RemoveViewRunnable (PageContainer pageContainer, int index) {
        container = pageContainer;
        theIndex = index;
      }

      @Override
      public final void run() {
        container.currentPage.removeViewAt(theIndex);
      }
    }
