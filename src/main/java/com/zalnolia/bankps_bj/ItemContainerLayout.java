package com.zalnolia.bankps_bj;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Holds child {@link StyledView} elements rendered as a linear layout,
 * drawing a rounded-rect background, optional bitmap, and supporting style reset.
 */
public final class ItemContainerLayout extends LinearLayout implements Refreshable {  // renders a group of StyledView children with shared style/action and drawing helpers
	String title;                      // the current title text from the style's display field
	String label;
	String value;
	protected CssStyle info;           // the CSS style applied to this container
	private BaseView activity;         // the hosting BaseView
	private ArrayList children;        // the child StyledView items added to this container via addChild()
	private boolean visible;           // the flag set via setEnabled2()
	private BallContainerLayout owner; // the action handler set for this container via setHandler()
	private Bitmap background;         // the loaded background bitmap from resources, recycled in applyView()
	private Paint paint;               // the shared Paint used for drawing backgrounds and bitmaps
	private RectF rect;                // scratch rect reused during onDraw
	private int backColor;             // the background color applied to this container, set via setBackgroundColor or style
	int height;                        // the computed height of this container in pixels (set in reset())
	String heightSpec;                 // the DIV's height attribute; "100%" makes BaseView stretch it over the free page height
	private int measuredWidth;         // the computed measured width in pixels (set in reset())
	private LinearLayout inner;        // the inner wrapper layout used to apply margins and swap the view in getView()

	public ItemContainerLayout(Context context) {
		super(context);
		this.activity = (BaseView)context;
		// The overridden setter only stores backColor. The view's own background stays transparent
		// and onDraw paints it.
		this.setBackgroundColor(0);
		LinearLayout.LayoutParams large = new LinearLayout.LayoutParams(-2, -2);
		this.setLayoutParams(large);
		this.paint = null;
		this.paint = new Paint();
		this.paint.setStyle(Paint.Style.FILL);
		// -16777216 is opaque black (0xFF000000). onDraw replaces the color before drawing.
		this.paint.setColor(-16777216);
		this.rect = new RectF();
	}

	public final StyledView getChild(int index) {
		try {
			// An out-of-range index or a null list returns null instead of throwing.
			return (StyledView)this.children.get(index);
		} catch (Exception exception) {
			AppUtils.noOp();
			return null;
		}
	}

	@Override
	public final String getText2() {
		return null;
	}

	@Override
	public final void applyView(View base) {
		// Recycled once and the reference cleared, so onDraw no longer draws it.
		if (this.background != null && !this.background.isRecycled()) {
			this.background.recycle();
		}
		this.background = null;
		AppUtils.refreshChildViews(this);
	}

	public final void addChild(StyledView view) {
		if (this.children == null) {
			this.children = new ArrayList();
		}
		this.children.add(view);
	}

	@Override
	public final void setStyle(CssStyle action) {
		this.info = action;
	}

	@Override
	public final void setHandler(BallContainerLayout action) {
		this.owner = action;
	}

	@Override
	public final void setTitle2(String title) {
	}

	@Override
	public final void setEnabled2(boolean flag) {
		this.visible = flag;
	}

	@Override
	public final void addView(View view) {
		try {
			// A view that is not a StyledView is not added.
			StyledView sv = (StyledView)view;
			sv.reset();
			super.addView(sv.getView());
		} catch (Exception ex) {
			AppUtils.noOp();
		}
	}

	@Override
	public final void reset() {
		CssStyle action = this.info;
		if (action != null) {
			int ix;
			// A zero background color in the style leaves the current color unchanged.
			if (action.backgroundColor != 0) {
				this.backColor = action.backgroundColor;
			}
			if (action.display != null) {
				this.title = action.display;
			}
			LinearLayout.LayoutParams large = (LinearLayout.LayoutParams)this.getLayoutParams();
			// -2 is WRAP_CONTENT.
			if (large == null) {
				large = new LinearLayout.LayoutParams(-2, -2);
			}
			if (this.info != null && this.info.backgroundImage != null &&
					this.info.backgroundImage.indexOf("welcome.png") != -1) {
				// For a welcome.png background the first child is removed, and the rest get 5 px
				// left padding.
				if (this.getChildCount() > 0) {
					this.removeViewAt(0);
				}
				for (ix = 0; ix < this.getChildCount(); ++ix) {
					this.getChildAt(ix).setPadding(5, 0, 0, 0);
				}
			}
			int w = 0;
			int h = 0;
			// Width takes the widest child with horizontal margins, and heights add up with
			// vertical margins. StyledLinearLayout widths are summed. Children 100 and 80 wide, 40
			// tall each, with margins of 5 all round, give a width of 110 and a height of 100.
			for (ix = 0; ix < this.getChildCount(); ++ix) {
				View v = this.getChildAt(ix);
				try {
					int tw;
					if (v instanceof StyledLinearLayout) {
						tw = ((StyledLinearLayout)v).totalWidth();
						w += tw;
						h += ((StyledLinearLayout)v).totalHeight();
						continue;
					}
					tw = ((StyledView)v).getWidth2();
					h += ((StyledView)v).getHeight2();
					try {
						LinearLayout.LayoutParams childParams = (LinearLayout.LayoutParams)v.getLayoutParams();
						tw += childParams.leftMargin + childParams.rightMargin;
						h += childParams.topMargin + childParams.bottomMargin;
					} catch (Exception ex) {
						AppUtils.noOp();
					}
					w = Math.max(w, tw);
				} catch (Exception ex) {
					AppUtils.noOp();
					continue;
				}
			}
			if (w > 0) {
				large.width = w;
			}
			if (h > 0) {
				large.height = h;
			}
			// Explicit style sizes override the measured ones. Below scale 1.0 the width becomes
			// MARGIN_LARGE.
			if (action.width > 0) {
				large.width = action.width;
				if (AppUtils.scaleFactor < 1.0f) {
					large.width = StyledView.MARGIN_LARGE;
				}
			}
			if (action.height > 0) {
				large.height = action.height;
			}
			// The added 6 and 10 match padding of 3+3 and 5+5, so a 200x100 item becomes 206x110.
			if (large.width < AppUtils.screenWidth) {
				large.width += 6;
				large.height += 10;
				this.setPadding(3, 5, 3, 5);
			}
			// The old wrapper is emptied before a new one is built around this view.
			if (this.inner != null) {
				BaseView.removeChildrenExcept(this.inner, this);
			}
			this.inner = BaseView.wrapWithMargins(this.activity, large, this.info, this);
			this.setLayoutParams(large);
			this.measuredWidth = large.width;
			this.height = large.height;
			// This runs after the stored height is taken, so height keeps the number while the
			// same params object wraps content.
			if (action.height < 0) {
				large.height = -2;
			}
		}
		// 17 is Gravity.CENTER.
		this.setGravity(Gravity.CENTER);
		int width = this.measuredWidth;   // measured width of this item
		int height = this.height;         // measured height of this item
		CssStyle style = this.info;       // style info
		if (style != null && style.backgroundImage != null 
				&& style.backgroundImage.startsWith("local:")) { // Background
	
			// Strips the 6-character "local:" prefix. Other names leave the bitmap unchanged.
			String bgName = style.backgroundImage.substring(6);
			if (bgName.equals("divBg.png")) {
				this.background = AppUtils.loadArgbBitmap(this.activity.getResources(), R.drawable.divbg);
				// The bitmap is scaled to the measured size, so width and height must be positive
				// for createScaledBitmap.
				this.background = Bitmap.createScaledBitmap(this.background, width, height, true);
			} else if (bgName.equals("welcome.png")) {
				this.background = AppUtils.loadArgbBitmap(this.activity.getResources(), R.drawable.welcome);
				this.background = Bitmap.createScaledBitmap(this.background, width, height, true);
			}
		}
		super.setBackgroundColor(0);
	}

	public final void removeChild(StyledView view) {
		this.children.remove(view);
	}

	@Override
	public final int getWidth2() {
		return this.measuredWidth;
	}

	@Override
	public final int getHeight2() {
		return this.height;
	}

	@Override
	public final View getView() {
		return this.inner != null ? this.inner : this;
	}

	@Override
	public final boolean isVisible() {
		return this.visible;
	}

	@Override
	public final CssStyle getStyle() {
		return this.info;
	}

	@Override
	public final BallContainerLayout getAction() {
		return this.owner;
	}

	@Override
	public final void refresh() {
		if (this.children != null) {
			BaseView.addItemsToGroup(this.activity, this, this.children);
		}
	}

	public final int getChildCount2() {
		return this.children == null ? 0 : this.children.size();
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (this.backColor != 0) {
			// The corner radius is 5 scaled to the screen. The width is the measured width and the
			// height is the actual one.
			int radius = AppUtils.scaleDimension(5);
			this.paint.setColor(this.backColor);
			this.rect.set(new Rect(0, 0, this.measuredWidth, this.getHeight()));
			canvas.drawRoundRect(this.rect, radius, radius, this.paint);
		}
		if (this.background != null) {
			canvas.drawBitmap(this.background, 0.0f, 0.0f, this.paint);
		}
	}

	@Override
	public final void setBackgroundColor(int color) {
		// Only stores the color. Nothing redraws until the view is invalidated.
		this.backColor = color;
	}
}
