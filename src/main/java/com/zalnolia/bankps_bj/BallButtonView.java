/*
 * Draws and handles one of the three buttons in an LPElevator row: a minus image, a two-line text
 * label or a plus image, chosen by type. Button images are held in static arrays shared by all
 * instances, and the constructor sizes the layout from them. The text button's width comes from
 * the row width and the static buttonWidth, so the minus button must be built before it. The
 * centre key release and a touch lift both run the same action, chosen by type.
 */
package com.zalnolia.bankps_bj;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * @parent: LPElevator
 * @Description: LPElevator中的按钮：减号、文字或加号
 */
public final class BallButtonView extends TextView implements StyledView{
	/**
	 * @Description: 减号按钮图片的宽度
	 * */
	static int buttonWidth = 65;
	/**
	 * @Description: 文字按钮显示的文字，点击时传给弹出框
	 * */
	static String pageText;
	/**
	 * @Description: 文字按钮显示的第二行文字
	 * */
	static String subText;
	final int kind = 3;
	/**
	 * @Description: 按钮功能 1表示减号 2表示文字 3表示加号
	 * */
	int type;
	String label;
	protected CssStyle config;
	/**
	 * parent and parentRow are set to the same row; the actions read parent, and drawing reads
	 * parentRow.subtitle.
	 */
	LPElevator parent;
	/**
	 * @Description: 文字的画笔样式
	 * */
	TextPaint paint;
	private LPElevator parentRow;
	/**
	 * Holds the row width passed in; for the text button, buildSlider replaces it with the label's
	 * own image width, which onDraw then uses for centring.
	 */
	private int sliderWidth;
	/**
	 * @Description: 减号按钮图片
	 * */
	static Bitmap[] minusBitmaps;
	/**
	 * @Description: 加号按钮图片
	 * */
	static Bitmap[] plusBitmaps;
	/**
	 * @Description: 文字按钮背景图
	 * */
	static Bitmap[] sliderBitmaps;
	static String cachedLabel;
	/**
	 * 1 when unfocused, 2 when focused or after release, 3 while the centre key or a finger is
	 * down; drawing itself checks isPressed and isFocused.
	 */
	int visualState;
	
	/**
	 * @param context		
	 * @param label 文字按钮显示的文字
	 * @param config
	 * @param type	按钮功能 1表示减号 2表示文字 3表示加号
	 * @param font		文字大小，0表示默认
	 * @param color		文字颜色，0表示黑色
	 * @param sliderWidth 整行宽度，文字按钮的宽度由此算出
	 * @param parentRow
	 */
	public BallButtonView(Context context,String label,CssStyle config,int type,int font,int color,int sliderWidth, LPElevator parentRow) {
		super(context);
		this.parentRow=parentRow;
		this.sliderWidth=sliderWidth;
		// Each case sets the layout 6 pixels wider than its image, leaving the 3-pixel margin that
		// onDraw uses as its x offset.
		switch (type) {
		case 1:
			minusBitmaps = TextButton.splitBitmaps(((BaseView) getContext()),R.drawable.button_minus);
			buttonWidth = minusBitmaps[0].getWidth();
			int height1 = minusBitmaps[0].getHeight();
			setLayoutParams(new ViewGroup.LayoutParams(buttonWidth+6, height1));
			break;
		case 2:
			buildSlider();
			break;
		case 3:
			plusBitmaps= TextButton.splitBitmaps(((BaseView) getContext()),R.drawable.button_plus);
			int plusWidth = plusBitmaps[0].getWidth();
			int height2 = plusBitmaps[0].getHeight();
			setLayoutParams(new ViewGroup.LayoutParams(plusWidth+6, height2));
			break;
		}
		this.type = type;
		this.parent=parentRow;
		// pageText and subText are static, so each text button built replaces the values that
		// every text button draws and sends to the dialog.
		if (this.type == 2)
		{
			BallButtonView.pageText=label;
			BallButtonView.subText=AppUtils.appendWeekday((BaseView)context,pageText);
		}
		this.config = config;
		this.paint = new TextPaint();
		paint.setAntiAlias(true);
		// A zero font or color means the default: AppConfig.fontSizeMedium scaled through
		// AppUtils.scaleDimension, and black.
		if (font != 0)
		{
			paint.setTextSize(font);
		} 
		else
		{
			paint.setTextSize(AppUtils.scaleDimension(AppConfig.fontSizeMedium));
		}
		if (color != 0)
		{
			paint.setColor(color);
		} 
		else 
		{
			paint.setColor(Color.BLACK);
		}
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/**
	 * @Description: 加载文字按钮背景图，宽度为整行宽度减去两侧按钮
	 * @return void
	 */
	private void buildSlider()
	{
		sliderBitmaps = TextButton.splitBitmaps(((BaseView) getContext()),R.drawable.button_slider);
		// Addition binds tighter than the shift, so this is sliderWidth - 2*(buttonWidth+3) - 6:
		// with a 480 row and a 65-wide minus image, 480 - 136 - 6 = 338, and the layout becomes
		// 344 wide.
		int quotient = (sliderWidth - (buttonWidth+3<<1))-6;
		sliderWidth = quotient;
		int numBitmaps=sliderBitmaps.length;
		for (int i=0;i<numBitmaps;i++){
			sliderBitmaps[i] = AppUtils.mirrorBitmap(sliderBitmaps[i], sliderWidth);
		}
		setLayoutParams(new ViewGroup.LayoutParams(sliderWidth + 6,sliderBitmaps[0].getHeight()));
	}


	/**
	 * @Description: 得到空
	 * @return null
	 */
	public final String getText2() {
		return null;
	}

	/**
	 * @param paramView
	 * @Description: 清空缓存的按钮图片和文字
	 * @return void
	 */
	public final void applyView(View paramView) {
		// Drops the static images and cached label, so the next constructor of each type loads
		// them again.
		sliderBitmaps = null;
		minusBitmaps = null;
		plusBitmaps = null;
		cachedLabel = null;
	}

	/**
	 * @param host
	 * @Description: 点选按钮动作
	 * @return void
	 */
	final void handleAction(BaseView host) {
		// Any Exception from the action bar is logged and not rethrown.
		try{
			host.actionBar.accept(parent, (BaseView)getContext());
		}catch (Exception e) {
			AppUtils.logLongText("ex:"+e.toString());
			AppUtils.noOp();
		}
	}

	/**
	 * @param paramConfig
	 * @Description: 空
	 * @return void
	 */
	public final void setStyle(CssStyle paramConfig) {
	}

	/**
	 * @param paramGestureHandler
	 * @Description: 空
	 * @return void
	 */
	public final void setHandler(BallContainerLayout paramGestureHandler) {
	}

	/**
	 * @param paramString
	 * @Description: 设置文字
	 * @return void
	 */
	public final void setTitle2(String paramString) {
		this.label = paramString;
	}

	/**
	 * @param paramBoolean
	 * @Description: 空
	 * @return void
	 */
	public final void setEnabled2(boolean paramBoolean) {
	}

	/**
	 * @Description: 空
	 * @return void
	 */
	public final void reset() {
	}

	/**
	 * @Description: 空
	 * @return int
	 */
	public final int getWidth2() {
		return 0;
	}

	/**
	 * @Description: 空
	 * @return int
	 */
	public final int getHeight2() {
		return 0;
	}

	/**
	 * @Description: 空
	 * @return View
	 */
	public final View getView() {
		return null;
	}

	/**
	 * @Description: 空
	 * @return boolean
	 */
	public final boolean isVisible() {
		return false;
	}

	/**
	 * @Description: 空
	 * @return ViewConfig
	 */
	public final CssStyle getStyle() {
		return null;
	}

	/**
	 * @Description:空
	 * @return BallContainerLayout
	 */
	public final BallContainerLayout getAction() {
		return null;
	}

	protected final void onDraw(Canvas canvas) {
	    // A null config passes a null weight to BaseView.setTextStyle.
	    BaseView.setTextStyle(paint, this.config!=null ? this.config.fontWeight : null);
	    if(!isFocused()){
	    	visualState=1;
	    }
	    if(isFocused() && visualState==1){
	    	visualState=2;
	    }
		switch (this.type) 
		{
		case 1:
			// Pressed is checked before focused, so a pressed button shows its pressed image even
			// while it has focus.
			if (isPressed())
				canvas.drawBitmap(minusBitmaps[TextButton.STATE_DISABLED], 3,
						0, this.paint);
			else if (isFocused())
				canvas.drawBitmap(minusBitmaps[TextButton.STATE_PRESSED], 3, 0,
						this.paint);
			else
				canvas.drawBitmap(minusBitmaps[TextButton.STATE_NORMAL], 3, 0,
						this.paint);
			break;
		case 2:
			// Subtraction binds before the shift, so x = (width - textWidth) / 2: width 344 and a
			// 144-pixel text give x = 100. The second line's baseline is one text size below the
			// first.
			int width2 = this.sliderWidth + 6;
			int textWidth2 = (int) this.paint.measureText(parentRow.subtitle);
			int padding1 = width2 - textWidth2 >> 1;
			int height1 = sliderBitmaps[TextButton.STATE_NORMAL].getHeight() >> 1;
			canvas.drawText(parentRow.subtitle, padding1, height1, paint);

			int width5 = this.sliderWidth + 6;
			int textWidth5 = (int) this.paint.measureText(subText);
			int padding2 = width5 - textWidth5 >> 1;
			float height2 = (sliderBitmaps[TextButton.STATE_NORMAL].getHeight() >> 1)
					+ paint.getTextSize();
			canvas.drawText(subText, padding2, height2, paint);
			break;
		case 3: 
			if (isPressed())
				canvas.drawBitmap(plusBitmaps[TextButton.STATE_DISABLED], 3, 0,
						this.paint);
			else if (isFocused())
				canvas.drawBitmap(plusBitmaps[TextButton.STATE_PRESSED], 3, 0,
						this.paint);
			else
				canvas.drawBitmap(plusBitmaps[TextButton.STATE_NORMAL], 3, 0,
						this.paint);
			break;
		default:
			break;
		}
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Without focus, and for arrow keys, the default handling runs so focus can move between
		// the buttons.
		if (!this.isFocused())
			return super.onKeyDown(keyCode, event);
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return super.onKeyDown(keyCode, event);
		case KeyEvent.KEYCODE_DPAD_CENTER:
			// Centre press only marks the pressed state and redraws; the action waits for the key
			// release.
			this.visualState = 3;
			invalidate();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		BaseView host=(BaseView)this.getContext();
		if (!this.isFocused())
			return super.onKeyUp(keyCode, event);
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return super.onKeyUp(keyCode, event);
		// Releasing the centre key fires the action. Minus shifts by -1 on the row tag and plus by
		// +1; the label records the row in CalendarView.pending before opening the dialog.
		case KeyEvent.KEYCODE_DPAD_CENTER:
			this.visualState = 2;
			switch (this.type) {
			case 1:
				AppUtils.shiftDate((BaseView)this.getContext(), this, parent.tag, -1);
				break;
			case 2:
				CalendarView.pending=parent;
				// showTipDialog gets the static pageText, this button and the row's detail and
				// label.
				host.showTipDialog(pageText, this,parent.detail,parent.label);
				break;
			case 3:
				AppUtils.shiftDate((BaseView)this.getContext(), this, parent.tag, 1);
				break;
			}
			invalidate();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
	     BaseView host=(BaseView)this.getContext();
	     switch(event.getAction()){
	     // Touch down presses the button and takes focus; returning true after the switch keeps
	     // the gesture, so the lift arrives here.
	     case MotionEvent.ACTION_DOWN:
		     this.setPressed(true);
		     this.requestFocus();
		     this.visualState = 3;
		     invalidate();
		     break;
	     // Lift clears the press and runs the same type-based action as the centre key release.
	     case MotionEvent.ACTION_UP:
				this.setPressed(false);
				this.visualState = 2;
				invalidate();
				switch (this.type) {
				case 1:
					AppUtils.shiftDate((BaseView)this.getContext(), this, parent.tag, -1);
					break;
				case 2:
					CalendarView.pending=parent;
					host.showTipDialog(pageText, this,parent.detail,parent.label);
					break;
				case 3:
					AppUtils.shiftDate((BaseView)this.getContext(), this, parent.tag, 1);
					break;
				}
				return true;
		 default:
			 return super.onTouchEvent(event);
	       }
		return true;
	}
}
