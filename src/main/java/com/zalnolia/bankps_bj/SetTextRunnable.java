/*
 * When run, puts the given text on the given DateTextView; DateTextView.setTextOnUi posts it.
 */
package com.zalnolia.bankps_bj;

final class SetTextRunnable
  implements Runnable
{
  private final String text;

  SetTextRunnable(DateTextView dateTextView, String paramString)
  {
    this.view = dateTextView;
    this.text = paramString;
  }

  public final void run()
  {
    this.view.setText(this.text);
  }

final DateTextView view;
}
