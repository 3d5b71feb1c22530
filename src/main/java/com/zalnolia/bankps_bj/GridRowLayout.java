/*
 * Lays selectable buttons out as a grid inside a relative layout, using the panel's first button
 * image as the cell size and adding the panel's cell spacing.
 */
package com.zalnolia.bankps_bj;

import android.content.Context;
import android.widget.RelativeLayout;

 final class GridRowLayout extends RelativeLayout {
 public GridRowLayout(ButtonPanel panel, Context context) {
 super(context);
 this.panel = panel;
 }

 final void placeItem(SelectableButton selectablebutton) {
 // addView comes first so the button has RelativeLayout params to cast; e.g. column 3, code 2,
 // 40x30 images and spacing 5 give left 90, top 35.
 addView(selectablebutton);
 RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) selectablebutton
 .getLayoutParams();
 layoutparams.leftMargin = (selectablebutton.column - 1)
 * (panel.buttonImages[0].getWidth() + panel.cellSpacing);
 layoutparams.topMargin = (selectablebutton.code - 1)
 * (panel.buttonImages[0].getHeight() + panel.cellSpacing);
 selectablebutton.setLayoutParams(layoutparams);
 }

 final ButtonPanel panel;
 }
