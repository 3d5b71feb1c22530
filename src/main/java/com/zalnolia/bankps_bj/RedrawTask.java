/*
 * Runs on the spinner's timer thread, so it asks for a redraw with postInvalidate.
 */
package com.zalnolia.bankps_bj;

import java.util.TimerTask;

final class RedrawTask extends TimerTask {
		
		final LoadingSpinnerView view;
		
		RedrawTask( final LoadingSpinnerView spinnerView ) {
			super();
			view = spinnerView;
		}
		
		@Override
		public final void run() {
			view. postInvalidate();
		}
}
