/*
 * A full-screen loading view. It fills its background, draws a bitmap rotated in 45-degree steps
 * once startSpinner has been called, and prints the installed package's version name near the
 * bottom-right corner. The constructor starts a thread that, every 200 ms until the static
 * finished flag is true, advances a frame counter and asks for a redraw through postInvalidate.
 * Each redraw moves the rotation on by one step. The rotation matrix is a static field of
 * LoadingSpinnerView, shared with that class, and is created here only while it is still null.
 * Pressing Back calls ExitApplication's finishAll and then ends the process.
 */
package com.zalnolia.bankps_bj;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 应用等待界面对象类
 */
public final class LoadingView extends TextView implements Runnable {
  final String progressText = "\u8fdb\u6b65 \u4e0e\u60a8\u540c\u6b65";
  Bitmap spinnerBitmap;
  private BaseView baseView;
  private int rotation;
  int width;
  int height;
  private int centerX;
  private int centerY;
  private int dotIndex = 0;
  int highlightColor = 351671;
  int backgroundColor = 52479;
  Paint paint;
  private Thread thread;
  private int frameStep;
  private boolean spinning = false;
  public static String versionName;
  public static boolean finished;

  /**
   * 类构造方法
   * @param context 应用上下文
   */
  public LoadingView(Context context)
  {
    super(context);
    // The context must be a BaseView, or this cast throws. onDraw reads its package name and
    // package manager on every frame.
    baseView = ((BaseView)context);
    spinnerBitmap = AppUtils.loadArgbBitmap(getContext().getResources(), R.drawable.progress_wait);
    if (LoadingSpinnerView.rotationMatrix == null) {
      LoadingSpinnerView.rotationMatrix = new Matrix();
    }
    // finished is static, so clearing it here affects every LoadingView thread, and setting it
    // anywhere stops this one.
    finished = false;
    paint = new Paint();

    // Sizes come from the static screen values in AppUtils, not from the view's measured size.
    width = AppUtils.screenWidth;
    height = AppUtils.screenHeight;

    setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
    // The animation thread starts as soon as the view is built and runs until finished becomes
    // true.
    thread = new Thread(this);
    thread.start();
  }
  
  /**
   * 启动指示滚动对象
   */
  public final void startSpinner()
  {
    spinning = true;
  }
  
  /**
   * 释放图片引用
   */
  public final void releaseBitmap()
  {
    if ((spinnerBitmap != null) && (!spinnerBitmap.isRecycled())) {
      spinnerBitmap.isRecycled();
    }
    // onDraw dereferences spinnerBitmap without a null check, so call this only once the view will
    // no longer be drawn.
    spinnerBitmap = null;
  }
  
  /**
   * 重定制onDraw方法
   * @param canvas 绘制画布
   */
  public final void onDraw(Canvas canvas) {
    canvas.drawColor(backgroundColor);

    // The shift binds after the subtraction, so this is (width - bitmapWidth) / 2. For example, a
    // 480 screen and a 64 bitmap give 208.
    int x = width - spinnerBitmap.getWidth() >> 1;
    // paint's text size here is whatever the previous frame left, which is the scaled size 12 set
    // below. Only the very first frame uses the default size.
    int y = (int)((int)(height * 0.7785714F) - paint.getTextSize() - (spinnerBitmap.getHeight() << 1));
    // Rotate about the bitmap's own centre, then move it to (x, y).
    LoadingSpinnerView.rotationMatrix.setRotate(rotation, spinnerBitmap.getWidth() >> 1, spinnerBitmap.getHeight() >> 1);

    LoadingSpinnerView.rotationMatrix.postTranslate(x, y);
    // The rotation cycles 0, 45, …, 315 and back to 0. It advances on every redraw, even while the
    // spinner is hidden.
    if ((rotation += 45) == 360) {
      rotation = 0;
    }
   
    if (spinning) {
      canvas.drawBitmap(spinnerBitmap, LoadingSpinnerView.rotationMatrix, paint);
    }

    centerX = (width / 2);
    centerY = (3 * height / 5);
    paint.setColor(-4325376);
    paint.setAntiAlias(true);

    paint.setTextSize((float)AppUtils.scaleDimension(25));
    paint.setTextSkewX(0.0F);

    int screenWidth = AppUtils.screenWidth; 
    int screenHeight = AppUtils.screenHeight; 
    paint.setTextSize(AppUtils.scaleDimension(12));
    paint.setColor(-16777216);
    String packageName = baseView.getPackageName();
    PackageManager manager = baseView.getPackageManager();
    try {
    	// On NameNotFoundException, versionName keeps its previous static value. If no lookup has
    	// succeeded yet it stays null, and the concatenation prints "null".
    	versionName = manager.getPackageInfo(packageName, 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
    	e.printStackTrace();
    }
    
    String text = "版本号：" + "Ver"+versionName;
    Float textWidth = paint.measureText(text);
    
    int y1 = screenHeight - AppUtils.scaleDimension((int) (55));
    // Right-aligns the label: screen width minus text width minus a scaled margin of 5.
    int x1 = screenWidth-textWidth.intValue() - AppUtils.scaleDimension((int) (5));
    
    canvas.drawText("", 0, y1, paint);
    canvas.drawText(text, x1 , y1, paint);
  }
  
  /**
   * Back exits the process, so its return true is never reached. All other keys go to TextView.
   */
  public final boolean onKeyDown(int keyCode, KeyEvent event)
  {
    switch (keyCode)
    {
    case KeyEvent.KEYCODE_BACK:
      ExitApplication.getInstance().finishAll();
      System.exit(0);
      break;
    default: 
      return super.onKeyDown(keyCode, event);
    }
    return true;
  }
  
  /**
   * frameStep goes 0, 1, 2 and then cycles 2 to 7. dotIndex takes frameStep - 2 before the
   * increment, so it repeats 0 to 5. For example, at frameStep 7, dotIndex becomes 5 and frameStep
   * becomes 8, which wraps to 2. Interrupts are ignored, so only finished ends the loop.
   */
  public final void run()
  {
    while (!finished)
    {
      try
      {
        Thread.sleep(200L);
      }
      catch (InterruptedException ignored) {}
      if (frameStep == 0) {
        frameStep = 1;
      } else if (frameStep == 1) {
        frameStep = 2;
      } else {
        dotIndex = (frameStep - 2);
        frameStep += 1;
        if (frameStep > 7) {
          frameStep = 2;
        }
      }
      postInvalidate();
    }
  }
}
