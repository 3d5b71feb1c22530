package com.zalnolia.bankps_bj;

import android.content.DialogInterface;

/**
 * Does nothing; an AlertDialog button still closes the dialog on its own.
 */
final class NoOpClickListener2 implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
