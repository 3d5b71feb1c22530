package com.zalnolia.bankps_bj;

import android.content.DialogInterface;

/**
 * Writes the chosen number, with spaces removed, into the first matching field. For example, "1 2
 * 3" becomes "123".
 */
final class PhoneNumberPickListener implements DialogInterface.OnClickListener {
	private final String[] numbers;
	final BOCDetailView detailView;

	PhoneNumberPickListener(BOCDetailView detailView, String[] numbers) {
		this.detailView = detailView;
		this.numbers = numbers;
	}

	@Override
  public final void onClick(final DialogInterface arg0, final int which) {
    // Requires the main activity to be a BOCDetailView; otherwise the cast throws.
    int size = ((BOCDetailView) AppConfig.rootView).addedViews.size();
    for (int i = 0; i < size; i++) {
      Object view = ((BOCDetailView) AppConfig.rootView).addedViews.get(i);
      if (view instanceof EditField) {
        EditField field = (EditField) view;
        // 查找到潜在的 手机号 输入域
        if (field.value.equals("MOBILENO")) {
          field.setText(numbers[which].toString().replace(" ", ""));
          break;
        }
      } else if (view instanceof LPPhoneNoImport && ((LPPhoneNoImport) view).getLabelText().equals(BOCDetailView.pendingPhoneNo)) {
        // The pending label is cleared so later picks do not target this import view again.
        BOCDetailView.pendingPhoneNo = "";
        ((LPPhoneNoImport) view).getInput().setEnabled(true);
        ((LPPhoneNoImport) view).setInputText(numbers[which].toString().replace(" ", ""));
        break;
        }
      }
  }
}
