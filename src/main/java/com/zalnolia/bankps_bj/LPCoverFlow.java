/*
 * Shows labeled images in a horizontal gallery with a 3D cover-flow effect, and draws the selected
 * item's label as centered text lines near the bottom. Every constructor enables static
 * transformations, so the gallery asks getChildStaticTransformation for each child; it turns the
 * child's distance from the center found in onSizeChanged into a Y rotation that
 * transformImageBitmap applies. getChildDrawingOrder puts the selected child on top.
 * onItemSelected sets the label that onDraw splits and wraps, and a click on the already-selected
 * item goes to handleItemClick.
 */
package com.zalnolia.bankps_bj;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import java.util.List;
import java.util.Vector;

/**
 * 广告图片轮播控件
 */
public class LPCoverFlow extends Gallery implements
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener,
		ViewSwitcher.ViewFactory, StyledView {

	/**
	 * One Camera is shared by every child; transformImageBitmap wraps its use in save/restore so
	 * each child starts from the same camera state.
	 */
	private Camera mCamera = new Camera();

	/**
	 * Largest Y rotation, in degrees, for a side child; rotations up to this value also get the
	 * zoom, circle offset and alpha steps.
	 */
	private int mMaxRotation = 50;

	/**
	 * Base Z shift for children within mMaxRotation. A smaller rotation gives a more negative Z:
	 * rotation 0 totals 100 - 500 = -400, rotation 50 totals 100 - 425 = -325.
	 */
	private int mMaxZoom = -500;

	/**
	 * Horizontal center of the padded content area, set in onSizeChanged; a child whose center
	 * equals it gets no rotation.
	 */
	private int mCoveflowCenter;
	
	/**
	 * Size computed by reset and set as this view's layout params; the height includes room for
	 * the label lines.
	 */
	private int width;
	private int height;

	/**
	 * When true, children within the rotation range fade as their rotation grows.
	 */
	private boolean mAlphaMode = true;

	/**
	 * When true, children within the rotation range are also shifted along Y by an amount that
	 * depends on rotation.
	 */
	private boolean mCircleMode = false;

	/**
	 * Label of the selected item, set by onItemSelected and drawn by onDraw.
	 */
	private String showText = "";

	/**
	 * Paint for label lines after the first; its text height also sets the extra height in reset
	 * and the line spacing in onDraw.
	 */
	private Paint paint;
	
	/**
	 * Position last reported by onItemSelected; stays -1 until a selection happens, and
	 * onItemClick acts only when the clicked position equals it.
	 */
	private int selection = -1;
	
	/**
	 * onItemClick replaces this with the current time minus its previous value, and follows a link
	 * only when the result is over 1000.
	 */
	private long clickTime = 0;
	
	/**
	 * Adapter made by createAdapter, kept so applyView can reach its items.
	 */
	private CoverFlowAdapter adapter2 = null;
	/**
	 * gallery点击处理函数
	 */
	private ViewFilter viewActionHandler;

	/**
	 * The context is cast to BaseView in every constructor, so this view must be created from a
	 * BaseView.
	 */
	private BaseView activity;
	/**
	 * Style given by setStyle; reset reads its width, height and fontSize.
	 */
	private CssStyle listener;

	/**
	 * Each constructor registers this view as its own selection and click listener and sets up the
	 * black, anti-aliased label paint.
	 */
	public LPCoverFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setOnItemSelectedListener(this);
		this.setOnItemClickListener(this);
		paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setTextSize(AppUtils.scaleDimension(14));
		paint.setAntiAlias(true);
		activity = (BaseView) context;
		setStaticTransformationsEnabled(true);
	}

	public LPCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnItemSelectedListener(this);
		this.setOnItemClickListener(this);
		paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setTextSize(AppUtils.scaleDimension(14));
		paint.setAntiAlias(true);
		activity = (BaseView) context;
		setStaticTransformationsEnabled(true);
	}

	public LPCoverFlow(Context context) {
		super(context);
		activity = (BaseView) context;
		this.setOnItemSelectedListener(this);
		this.setOnItemClickListener(this);
		paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setTextSize(AppUtils.scaleDimension(14));
		paint.setAntiAlias(true);
		setStaticTransformationsEnabled(true);
	}

	/**
	 * 创建适配器
	 */
	public final CoverFlowAdapter createAdapter(Context context, List items) {
		// The adapter is stored here but not attached to the gallery by this method.
		adapter2 = new CoverFlowAdapter(this, context, items);
		return adapter2;
	}


	/**
	 * Builds the child's matrix: a fixed Z push of 100, then, for rotations within mMaxRotation,
	 * the zoom and the optional circle shift and alpha, then the Y rotation. For rotation 20: Z =
	 * 100 - 500 + 30 = -370, alpha = 255 - 50 = 205.
	 */
	private void transformImageBitmap(ImageView child, Transformation t,
			int rotationAngle) {
		mCamera.save();
		final Matrix imageMatrix = t.getMatrix();
		// The pivot comes from layout-param sizes, not from the measured size.
		final int imageHeight = child.getLayoutParams().height;
		final int imageWidth = child.getLayoutParams().width;
		final int rotation = Math.abs(rotationAngle);

		mCamera.translate(0.0f, 0.0f, 100.0f);

		// As the angle of the view gets less, zoom in
		if (rotation <= mMaxRotation) {
			// Zoom grows by 1.5 per degree from mMaxZoom: rotation 40 gives -500 + 60 = -440.
			float zoomAmount = (float) (mMaxZoom + (rotation * 1.5));
			mCamera.translate(0.0f, 0.0f, zoomAmount);
			if (mCircleMode) {
				// Below a scaled 40 the shift is a fixed 155; above it the shift is 255 - 2.5 *
				// rotation, so rotation 50 gives 130.
				if (rotation < AppUtils.scaleDimension(40))
					mCamera.translate(0.0f, 155.0f, 0);
				else
					mCamera.translate(0.0f, (int) (255 - rotation * 2.5f), 0.0f);
			}
			if (mAlphaMode) {
				// Rotation 0 keeps full 255, and rotation 50 gives 130.
				child.setAlpha((int) (255 - rotation * 2.5));
			}
		}

		// The rotation applies at every angle, including those past the zoom range.
		mCamera.rotateY(rotationAngle);
		mCamera.getMatrix(imageMatrix);
		// The pre and post translations move the rotation pivot from the top-left corner to the
		// image center.
		imageMatrix.preTranslate(-(imageWidth / 2), -(imageHeight / 2));
		imageMatrix.postTranslate((imageWidth / 2), (imageHeight / 2));
		// Restoring undoes this child's translations and rotation before the next child uses the
		// camera.
		mCamera.restore();
	}

	@Override
	public final String getText2() {
		return null;
	}

	@Override
	public final void applyView(View resetView) {
		// With no adapter or no items there are no bitmaps to release.
		if(adapter2 == null || adapter2.getItems() == null || adapter2.getItems().size() <= 0){
			return;
		}
		// Recycles each item's bitmap and clears the reference. Items must be LabeledImageView for
		// the cast, and bitmaps already recycled are skipped.
		for (int i = 0; i < adapter2.getItems().size(); i++) {
			LabeledImageView image = (LabeledImageView) adapter2.getItems().get(i);
			if (image.image != null
					&& !image.image.isRecycled()) {
				image.image.recycle();
				image.image = null;
			}
		}
	}

	@Override
	public final void setStyle(CssStyle source) {
		this.listener = source;
	}

	@Override
	public final void setTitle2(String title) {
		
	}

	@Override
	public final void setEnabled2(boolean enabled) {
		
	}

	@Override
	public final void setHandler(BallContainerLayout handle) {
		
	}

	@Override
	public final void reset() {
		// Defaults are the screen width and a scaled 250 height. Positive style values replace
		// them, and a style font size replaces the label size before the height step below uses
		// it.
		width = AppUtils.screenWidth;
		height = AppUtils.scaleDimension(250);
		if (listener != null) {
			if (listener.width > 0) {
				width = listener.width;
			}
			if (listener.height > 0)
				height = listener.height;

			if (listener.fontSize > 0)
				paint.setTextSize(listener.fontSize);
		}
		// Adds eight label line heights: height 250 with a text height of 20 gives 410.
		height = (int) (height + AppUtils.getTextHeight(paint) * 8.0);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
				height);
		this.setLayoutParams(lp);
	}

	@Override
	public final int getWidth2() {
		return getWidth();
	}

	@Override
	public final int getHeight2() {
		return getHeight();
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
		return null;
	}

	@Override
	public final BallContainerLayout getAction() {
		return null;
	}

	/**
	 * 当gallery水平滚动时改变item显示隐藏显示顺序（默认中间图片显示在最上层）
	 */
	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		// Index of the selected child among the visible children. Children before it keep their
		// place, later ones are drawn in reverse, and the selected one is drawn last. With 5
		// children and selectedPos 1 the order is 0, 4, 3, 2, 1.
		int selectedPos = this.getSelectedItemPosition()
				- this.getFirstVisiblePosition();

		// A negative value means the selected item is not among the visible children, so the
		// default order is kept.
		if (selectedPos < 0)
			return i;
		if (i == childCount - 1)
			return selectedPos;
		if (i >= selectedPos)
			return childCount - 1 - (i - selectedPos);
		return i;
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int childCenter = child.getLeft() + (child.getWidth() / 2);
		int childWidth = child.getWidth();
		int rotationAngle = 0;

		// Clearing drops the previous matrix before this frame's matrix is written.
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);

		if (childCenter == mCoveflowCenter) {
			// Every child is cast to ImageView.
			transformImageBitmap((ImageView) child, t, 0);
		} else {
			// Scales the offset from center by child width and clamps it to plus or minus
			// mMaxRotation: offset 100 with width 200 gives 25, and offset 300 gives 75, clamped
			// to 50.
			rotationAngle = (int) (((float) (mCoveflowCenter - childCenter) / childWidth) * mMaxRotation);
			if (Math.abs(rotationAngle) > mMaxRotation) {
				rotationAngle = (rotationAngle < 0) ? -mMaxRotation
						: mMaxRotation;
			}
			Math.floor((mCoveflowCenter - childCenter) / (childWidth == 0 ? 1 : childWidth));
			transformImageBitmap((ImageView) child, t, rotationAngle);
		}
		// Returning true makes the gallery apply t to this child.
		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Width 480 with left padding 20 and right padding 0 gives 460 / 2 + 20 = 250.
		mCoveflowCenter = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2
				+ getPaddingLeft();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		clickTime = System.currentTimeMillis() - clickTime;
		StringBuffer tmp = new StringBuffer("you click the selected item?");
		// Only a click on the already-selected item can follow its link; a click on any other item
		// is only logged.
		if(position == selection){
			LabeledImageView ai = (LabeledImageView)this.getAdapter().getItem(position);
			tmp.append("yes. link address: "+ai.altImageName);
			if (ai != null
					&& ai.altImageName != null
					&& clickTime > 1000) {
				// Any exception from handling the click is swallowed.
				try {
					handleItemClick(ai);
				} catch (Exception e) {
					AppUtils.noOp();
				}
			}
		}else{
			tmp.append("no. i will not deal with you link address.");
		}
		AppUtils.logLongText(tmp.toString());
	}
	
	/**
	 * 具体的item点击处理事件
	 * @param img 被点击的图片项
	 */
	private void handleItemClick(LabeledImageView img) {
		// getContext is cast to BaseView again, the same object that the constructors store in
		// activity.
		BaseView cv = (BaseView) getContext();
		// A ViewFilter set on this view replaces the default link handling. Otherwise the value of
		// every SpinnerField hinted "cityID" is appended to the item's altImageName, and the
		// change is stored on the item itself.
		if (viewActionHandler != null) {
			viewActionHandler.accept(img, cv);
		} else if (activity != null && activity.actionBar != null) {
			int size = cv.addedViews.size();
			for (int i = 0; i < size; i++) {
				StyledView v2 = (StyledView) cv.addedViews.elementAt(i);
				if (v2 instanceof SpinnerField) {
					SpinnerField source = (SpinnerField) v2;
					// Every SpinnerField on the page needs a non-null hint for this comparison.
					if (source.hint.equalsIgnoreCase("cityID")) {
						img.altImageName = new StringBuffer(img.altImageName)
								.append("&cityID=")
								.append(source.getSelectedItem().value).toString();
					}

				}
			}
			// The action receives the item with any appended city parameter.
			activity.actionBar.accept(img, cv);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position,
			long id) {
		// The adapter item must be a LabeledImageView; its label is drawn on the next onDraw.
		selection = position;
		showText = ((LabeledImageView) this.getAdapter().getItem(position))
				.getLabel();
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The text block starts 4.25 label heights above the bottom, and line i sits i + 1 heights
		// below that: height 410 with text height 20 gives 325, 345, 365.
		float floor = (float) (this.getHeight() - AppUtils.getTextHeight(paint) * 4.25);
		if (showText != null) {
			String[] split = null;
			// Any underscore makes it the separator; otherwise the label is split on semicolons.
			if (showText.indexOf("_") >= 0) {
				split = showText.split("_");
			} else {
				split = showText.split(";");
			}
			Vector<String> allSplit = new Vector<String>();
			for (int i = 0; i < split.length; i++) {
				// Each part is wrapped to a scaled 290 width, and all wrapped lines are kept in
				// order.
				String[] tmp = AppUtils.wrapText(split[i], paint,
						AppUtils.scaleDimension(290), "");
				for (int j = 0; j < tmp.length; j++) {
					allSplit.add(tmp[j]);
				}
			}
			// Only the first line uses this orange, bold, size 16 paint.
			Paint paint0 = new Paint();
			paint0.setColor(0xffff7700);
			paint0.setTextSize(AppUtils.scaleDimension(16));
			paint0.setFakeBoldText(true);
			paint0.setAntiAlias(true);
			for (int i = 0; i < allSplit.size(); i++) {
				if (i > 0) {
					// Lines are centered on the screen width, not the view width, and every line
					// steps by paint's text height, even the first.
					canvas.drawText(allSplit.get(i), (AppUtils.screenWidth - (int) paint
							.measureText(allSplit.get(i))) >> 1, (float) (floor + ((i + 1) * AppUtils
							.getTextHeight(paint))), paint);
				} else {
					canvas.drawText(allSplit.get(i), (AppUtils.screenWidth - (int) paint0
							.measureText(allSplit.get(i))) >> 1, (float) (floor + ((i + 1) * AppUtils
							.getTextHeight(paint))), paint0);
				}
			}
			allSplit.removeAllElements();
		}
		// Children are drawn after this method, so overlapping images cover the text.
		super.onDraw(canvas);
	}

	@Override
	public View makeView() {
		// Supplies an ImageView that fills its parent, fits the image centered, and has a black
		// background.
		ImageView imageView = new ImageView(activity);
		imageView.setBackgroundColor(Color.BLACK);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
		return imageView;
	}
	
}
