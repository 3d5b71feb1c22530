/*
 * Shows a full-width strip that holds one scaled arrow button and keeps a list of menu entries for
 * a popup. `setupArrowView` builds the button, the `MenuPopupView` and its focusable `PopupWindow`
 * once, and hands touches on the button to `MenuTouchListener`. `addEntry` appends `MenuEntry`
 * objects, and `applyView` recycles the arrow bitmap and every entry's icons. `reset` shrinks the
 * layout to wrap content and then runs `MenuLayoutRunnable` on the UI thread. Only the
 * one-argument constructor sets `activity` and `entries`, which `addEntry` and `setupArrowView`
 * both rely on.
 */
package com.zalnolia.bankps_bj;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.Vector;

public class LPMenuController extends LinearLayout implements StyledView {
   TextView arrowView;
   private final float iconWidthRatio = 0.211F;
   private final float iconHeightRatio = 0.143F;
   MenuPopupView popupContent;
   PopupWindow popupWindow;
   Bitmap arrowBitmap;
   BaseView activity;
   private CssStyle config;
   Vector entries;

   public LPMenuController(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public LPMenuController(Context context) {
      super(context);
      // The cast requires the context to be a `BaseView`; any other `Context` throws
      // `ClassCastException` here.
      this.activity = (BaseView)context;
      this.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
      this.entries = new Vector();
   }

   // Scales an entry icon to a square sized from the screen width.
   static Bitmap createIconBitmap(Bitmap source) {
      // Both sides use the same factor, so the icon is square; on a 480-pixel-wide screen, 480 ×
      // 0.171875 = 82.5, truncated to 82 by 82.
      Bitmap scaled = AppUtils.scaleBitmap(source, (int)(AppUtils.screenWidth * 0.171875F), (int)(AppUtils.screenWidth * 0.171875F), 0);
      // A null result from scaling is passed on as null rather than wrapped.
      return scaled == null ? null : (Bitmap)new SoftReference(scaled).get();
   }

   // Creates the menu button and its popup once.
   static void setupArrowView(LPMenuController controller) {
      // Once `arrowView` exists, later calls do nothing, so the button is never added to the
      // layout twice.
      if(controller.arrowView == null) {
         controller.arrowView = new TextView(controller.activity);
         if(controller.arrowBitmap == null) {
            controller.arrowBitmap = AppUtils.loadResBitmap(controller.activity.getResources(), R.drawable.menucontrollerbutton);
            // Width is 21.1% of the screen, and height keeps the source aspect ratio through a
            // float division; a 100×50 source on a 480-pixel screen gives (int)101.28 = 101 wide
            // and (int)(0.5 × 101.28) = 50 high.
            controller.arrowBitmap = Bitmap.createScaledBitmap(controller.arrowBitmap, (int)(AppUtils.screenWidth * 0.211F),
                  (int)((float)controller.arrowBitmap.getHeight() / controller.arrowBitmap.getWidth() * AppUtils.screenWidth * 0.211F), true);
         }

         controller.arrowView.setLayoutParams(new LayoutParams(controller.arrowBitmap.getWidth(), controller.arrowBitmap.getHeight()));
         controller.arrowView.setBackgroundDrawable(new BitmapDrawable(controller.arrowBitmap));
         // The popup is built once per controller and reused; its size is read from the content
         // view, so the content is created first.
         if(controller.popupContent == null) {
            controller.popupContent = new MenuPopupView(controller, controller.activity);
            controller.popupContent.setOnKeyListener(new MenuKeyListener(controller));
            Context context = controller.activity;
            MenuPopupView content = controller.popupContent;
            PopupWindow window = new PopupWindow(context);
            context.getResources();
            window.setAnimationStyle(R.style.PopupAnimation);
            // `PopupWindow` uses a non-null background drawable, even an empty one, to handle
            // outside touches and the back key on older platform versions.
            window.setBackgroundDrawable(new BitmapDrawable());
            window.setWidth(content.getPopupWidth());
            window.setHeight(content.getPopupHeight());
            // Focusable-in-touch-mode lets the content take focus inside the focusable window, so
            // the attached key listener can receive key events.
            content.setFocusableInTouchMode(true);
            window.setContentView(content);
            window.setFocusable(true);
            window.setTouchable(true);
            window.setOutsideTouchable(true);
            controller.popupWindow = window;
         }

         controller.arrowView.setOnTouchListener(new MenuTouchListener(controller));
         // The strip spans the screen width and is exactly as tall as the scaled arrow, with the
         // arrow centred horizontally.
         controller.setLayoutParams(new LayoutParams(AppUtils.screenWidth, controller.arrowBitmap.getHeight()));
         controller.setOrientation(LinearLayout.HORIZONTAL);
         controller.setGravity(Gravity.CENTER_HORIZONTAL);
         controller.addView(controller.arrowView);
      }
   }

   @Override
   public final String getText2() {
      return null;
   }

   @Override
   public final void applyView(View view) {
      // This override releases memory instead of applying a view: the arrow bitmap and each
      // non-null entry's icon and selected icon are recycled, skipping null entries. Recycled
      // bitmaps can no longer be drawn.
      if(this.arrowBitmap != null) {
         this.arrowBitmap.recycle();
      }

      if(this.entries != null) {
         for(int index = 0; index < this.entries.size(); ++index) {
            if(this.entries.get(index) != null && ((MenuEntry)this.entries.get(index)).getIcon() != null) {
               ((MenuEntry)this.entries.get(index)).getIcon().recycle();
            }

            if(this.entries.get(index) != null && ((MenuEntry)this.entries.get(index)).getSelectedIcon() != null) {
               ((MenuEntry)this.entries.get(index)).getSelectedIcon().recycle();
            }
         }
      }

   }

   @Override
   public final void setStyle(CssStyle style) {
      this.config = style;
   }

   @Override
   public final void setHandler(BallContainerLayout data) {
   }

   @Override
   public final void setTitle2(String value) {
   }

   public final void addEntry(String first, String second, String third) {
      // Entries keep the order of `addEntry` calls, and the three strings go unchanged to
      // `MenuEntry`.
      MenuEntry entry = new MenuEntry(this, this.activity, first, second, third);
      this.entries.add(entry);
   }

   @Override
   public final void setEnabled2(boolean fullWidth) {
   }

   @Override
   public final void reset() {
      // -2 is `WRAP_CONTENT` for both width and height.
      this.setLayoutParams(new LayoutParams(-2, -2));
      // `runOnUiThread` runs the runnable at once when called on the UI thread and posts it
      // otherwise, so `reset` may be called from any thread.
      this.activity.runOnUiThread(new MenuLayoutRunnable(this));
   }

   @Override
   public final int getWidth2() {
      return this.getWidth();
   }

   @Override
   public final int getHeight2() {
      return this.getHeight();
   }

   @Override
   public final View getView() {
      return this;
   }

   @Override
   public final boolean isVisible() {
      return false;
   }

   @Override
   public final CssStyle getStyle() {
      return this.config;
   }

   @Override
   public final BallContainerLayout getAction() {
      return null;
   }
}
