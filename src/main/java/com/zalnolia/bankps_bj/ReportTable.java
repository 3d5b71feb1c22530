/*
 * Lays out and draws a grid table whose cells are ComponentGroup objects held in rows, each
 * carrying its row index (selectedIndex), its column index (anchorIndex) and its spans. parseRow
 * builds one such cell group from a '|'-separated string and a template. Cells are added with
 * addRow, and then reset measures column widths and row heights from the cells' children. reset
 * then places each cell's container through RelativeLayout rules and wraps the table in a
 * ScrollLayout when it does not fit. onDraw paints rows, highlight, grid lines and sort arrows
 * from the same rowHeights array that onTouchEvent uses to map touches to rows. The two sort
 * methods permute the cells through rowOrder and rebuild the layout, so rowHeights, selectedIndex
 * and rowOrder must stay in step.
 */
package com.zalnolia.bankps_bj;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Vector;

// 报表组件
public final class ReportTable extends RelativeLayout implements Refreshable {

	/**
	 * Shared by all tables; onTouchEvent reads its scroll offsets and layout height on touch-down.
	 */
	static ReportTable scrollOwner;

	static int activeIndex = -1;

	/**
	 * Scaled inset used both as the corner radius of the rounded background and as the horizontal
	 * inset of grid lines.
	 */
	private static final int cellPadding = AppUtils.scaleDimension(5);

	// 排序箭头图片
	static Bitmap sortArrow = null;

	/**
	 * Unscaled margin around a sort arrow; reset reserves it twice in the width, while onDraw
	 * scales it before placing the arrow.
	 */
	private static int arrowMargin = 5;

	// 内容区域的默认最大宽度
	private static final int maxContentWidth = AppUtils.screenWidth - AppUtils.scaleDimension(5) * 2 + 0 - 7;

	/**
	 * Kind of the last sort applied: 1 after sortRowsByFloat, 2 after sortRowsByLong, 0 before
	 * either; repeating the same kind returns early.
	 */
	private int sortMode;

	private int bgColor;

	/**
	 * Filled shape created by setBackgroundColor and drawn by onDraw, or handed to the scroll
	 * wrapper, in place of the view's own background.
	 */
	private ShapeDrawable background;

	/**
	 * Scaled image drawn over the background; this table recycles it when replacing it and in
	 * applyView.
	 */
	private Bitmap overlayBitmap;

	/**
	 * Per-row styles in row order; onDraw fills row i with the background colour of entry i.
	 */
	private ArrayList rowStyles;

	/**
	 * True from touch-down until the gesture ends; makes onDraw fill the selected row.
	 */
	boolean highlighting;

	/**
	 * Created at most once by reset when the table must scroll; it then holds this view and is
	 * what getView returns.
	 */
	ScrollLayout scrollWrapper;

	BallContainerLayout renderer;

	// 下面的样式包含诸如背景色/背景图之类的设定值
	protected CssStyle style;

	/**
	 * Compared with list_table in reset to choose the page-height scroll layout.
	 */
	String tableName;

	int downX, downY;

	int scrollXAtDown, scrollYAtDown;

	int heightAtDown;

	/**
	 * Outer width chosen by reset; onDraw aligns the sort arrows to its right edge.
	 */
	int contentWidth;

	/**
	 * Any non-null value makes onDraw draw separator lines between rows.
	 */
	public String gridLinesMark;

	/**
	 * Sum of column widths plus arrow space, and sum of row heights, both computed in reset.
	 */
	int totalWidth, totalHeight;

	int extraSpace;

	// 点击和高亮的相关属性
	ViewFilter clickHandler;

	/**
	 * Row index under the last touch, or -1; findCellByName, findFieldByName and getSelectedKey
	 * look up this row.
	 */
	int selectedRow;

	public boolean wrapLines = true;

	private boolean initialized = true;

	private boolean dirty = false;

	// 关于表格行/列的数目, 宽度高度, 以及排序相关信息
	private int rowCount = -1;

	private int colCountValue = -1;

	private int[] columnWidths = null;

	private int[] rowHeights = null;

	/**
	 * Row heights as measured in reset, kept in the rows' original order so a sort can give each
	 * row back its own height.
	 */
	private int[] baseRowHeights = null;

	/**
	 * Permutation of indexes into rows, row-major with colCountValue entries per row; null until a
	 * sort runs, in which case addRowViews uses the natural order.
	 */
	private int[] rowOrder = null;

	/**
	 * Cell groups of the table; reset takes the last element as the bottom-right cell, so cells
	 * are expected in row-major order.
	 */
	Vector rows = new Vector();

	private Paint paint;

	BaseView host;

	/**
	 * Per-row keys read with Long.parseLong by sortRowsByLong; an unparsable entry sorts as 0.
	 */
	Vector longSortKeys;

	/**
	 * Per-row keys read with Float.parseFloat by sortRowsByFloat; an unparsable entry sorts as 0.
	 */
	Vector floatSortKeys;

	/**
	 * One entry per row; a non-null entry draws a sort arrow beside that row, allows its highlight
	 * and is what getSelectedKey returns.
	 */
	ArrayList sortFlags;

	private int defaultWidth;

	// Text colour of the page style at the TABLE tag.
	int color;

	public ReportTable (Context context) {
		super(context);
		initialized = true;
		paint = new Paint();
		// The context must be a BaseView; the cast throws otherwise.
		host = (BaseView) getContext();

		if (longSortKeys == null)
			longSortKeys = new Vector();

		if (floatSortKeys == null)
			floatSortKeys = new Vector();

		sortFlags = new ArrayList();

		defaultWidth = AppUtils.screenWidth;

		setPadding(0, 0, 0, 0);

		if (sortArrow == null) {

			// 按屏幕宽度缩放排序箭头
			sortArrow = ImageHelper.loadBitmap(context.getResources(), R.drawable.arrow);
			// The width is 1.875% of the screen width and the height 1.8333334 times that, both
			// truncated: on a 720-pixel screen 13 by 24. The bitmap is static, so only the first
			// table created loads it.
			sortArrow = AppUtils.scaleBitmap(sortArrow,
					(int) (AppUtils.screenWidth * 0.01875f),
					(int) (AppUtils.screenWidth * 0.01875f * 1.8333334f),
					0);
		}
	}

	/**
	 * Searches the cells of the selected row for a SpinnerField whose hint or actionKey equals
	 * name; returns null for a null table, an empty name, no selected row or no match.
	 */
	protected static SpinnerField findCellByName(ReportTable row, String name) {

		if (row == null || name == null || name.equals("")) return null;

		SpinnerField button = null;

		ArrayList items = getRowItems(row, row.selectedRow);

		if (items != null) {

			for (int i = 0; i < items.size(); i++) {
				StyledView item = (StyledView) items.get(i);
				if (item instanceof SpinnerField) {
					button = (SpinnerField) item;
					if (button.hint.equals(name) || button.actionKey.equals(name))
						return button;
				}
			}
		}

		return null;
	}

	/**
	 * Builds one cell group from rowData split on '|'. Each piece becomes one LabelTextView, or
	 * several when it contains commas, each styled from the template child at the same position.
	 * An EmptyLayoutItem follows every piece, so the template needs a spacer there too for later
	 * positions to line up. For "a,b|c" the labels a, b and c take template children 0, 1 and 3.
	 */
	public static ComponentGroup parseRow(
			String rowData,
			ComponentGroup template,
			BaseView window,
			int rowIndex) {

		// 参数校验...
		if  (rowData == null || rowData.equals("") || template == null)
			return null;

		ComponentGroup group = null;
		String[] cellDataArray = AppUtils.splitString(rowData, "|");

		// 依次生成每个组件，一定要和模板中的组件对应
		if (cellDataArray != null) {
			group = new ComponentGroup();
			// The new group sits at row rowIndex, column 0.
			group.selectedIndex = rowIndex;
			group.anchorIndex = 0;
			group.setStyle(template.layoutInfo);

			// 模板中对应组件的序号
			int numbering = 0;
			for (int i = 0; i < cellDataArray.length; ++i) {

				if (cellDataArray[i] != null) {

					String cellData = cellDataArray[i];

					// 含逗号的单元格按逗号拆分成多个标签
					if (cellData.indexOf(',') >= 0) {

						String[] cellLabelDataArray = AppUtils.splitString(cellData, ",");
						if (cellLabelDataArray == null) continue;

						for (int j = 0; j < cellLabelDataArray.length; j++) {

							if (cellLabelDataArray[j] != null) {

								LabelTextView control = new LabelTextView(window, cellLabelDataArray[j]);

								// 获取模板里面相关的对应控件的样式, 应用到新控件上
								LabelTextView templateControlStyle = (LabelTextView)
										template.getChildView(numbering);

								if (templateControlStyle != null) {
									control.setStyle(templateControlStyle.style);
									control.extraStyle = templateControlStyle.extraStyle;
								}

								group.addChild(control);
								numbering++;
							}
						}

					} else {

						// 设定组件
						final LabelTextView control = new LabelTextView(window, cellData);
						LabelTextView templateControlStyle = (LabelTextView) template.getChildView(numbering);
						control.setStyle(templateControlStyle.style);
						control.extraStyle = templateControlStyle.extraStyle;
						group.addChild(control);
						++numbering;
					}
					group.addChild(new EmptyLayoutItem());
					++numbering;
				}
			}
		}
		return group;
	}

	/**
	 * Returns the sort flag of the selected row; selectedRow must be a valid index into sortFlags.
	 */
	public static String getSelectedKey(ReportTable table) {

		return (String) table.sortFlags.get(table.selectedRow);
	}

	/**
	 * Collects the children of every cell group whose row equals rowIndex, so all cells of that
	 * row are merged; returns null for an out-of-range index or when nothing is found.
	 */
	private static ArrayList getRowItems(ReportTable row, int rowIndex) {

		if (row == null || rowIndex < 0 || rowIndex > row.rowCount - 1)
			return null;

		// 找到指定行, 然后获取子组件
		ArrayList items = new ArrayList();

		for (int i = 0; i < row.rows.size(); i++) {

			ComponentGroup activeRow = ((ComponentGroup) row.rows.elementAt(i));
			if (activeRow.selectedIndex != rowIndex) continue;

			for (int j = 0; j < activeRow.getChildCount(); j++) {
				StyledView childView = (StyledView) activeRow.getChildView(j);

				if (childView != null) {
					items.add(childView);
				}
			}
		}

		if (items.size() <= 0) return null;
		return items;
	}

	/**
	 * Finds the item's row through its nearest ScrollRow ancestor and returns all items of that
	 * row, or null when the item is not inside a row.
	 */
	public static ArrayList getRowItemsOf(ReportTable row, StyledView item) {
		ComponentGroup rowAncestor = findRowAncestor((View) item);
		return rowAncestor == null ? null : getRowItems(row, rowAncestor.selectedIndex);
	}

	/**
	 * Multiplies every row height by toHeight/fromHeight and truncates: from 400 to 300 the factor
	 * is 0.75 and a 60-pixel row becomes 45. Truncation can leave the sum slightly below toHeight.
	 */
	private void scaleRowHeights(int fromHeight, int toHeight) {

		float factor = (float) (toHeight + 0) / (fromHeight + 0);
		int leftRows = rowHeights.length;

		for (int i = 0; i < leftRows; i++)
			rowHeights[i] = (int) (rowHeights[i] * factor);
	}

	/**
	 * Selects the row of the given cell group, or clears the selection to -1 when it is null.
	 */
	static void updateSelectedRow(ReportTable table, ComponentGroup row) {
		table.selectedRow = -1;
		if (row != null) {
			table.selectedRow = row.selectedIndex;
		}
	}

	/**
	 * Like findCellByName, but matches a DateTextView whose dataValue equals name.
	 */
	protected static DateTextView findFieldByName(ReportTable row, String name) {

		if (row == null || name == null || name.equals("")) return null;

		DateTextView field = null;

		ArrayList items = getRowItems(row, row.selectedRow);

		if (items != null) {

			for (int i = 0; i < items.size(); i++) {
				StyledView item = (StyledView) items.get(i);
				if (item instanceof DateTextView) {
					field = (DateTextView) item;
					if (field.dataValue.equals(name))
						return field;
				}
			}
		}

		return null;
	}

	/** 从子项向上递归, 查找最近的表格对象 */
	public static final ReportTable findTableAncestor(View child) {

		// Returns null when a parent is not a ViewGroup, such as the view root, or when a lookup
		// throws.
		ReportTable table = null;

		try {
			ViewParent parent = child.getParent();
			if (parent instanceof ViewGroup) {
				if (parent instanceof ReportTable) table = (ReportTable) parent;
				else table = findTableAncestor((View) parent);
			}
		} catch (Exception e) {
			table = null;
			AppUtils.noOp();
		}
		return table;
	}

	/** 从子项向上递归, 获取最近的 ScrollRow 所属的行对象 */
	private static ComponentGroup findRowAncestor(View child) {

		// Yields the row group stored on the nearest ScrollRow, not the ScrollRow itself.
		ComponentGroup row = null;

		try {

			ViewParent parent = child.getParent();

			if (parent instanceof ViewGroup) {

				if (parent instanceof ScrollRow)
					row = ((ScrollRow) parent).row;
				else
					row = findRowAncestor((View) parent);
			}
		} catch (Exception e) {
			row = null;
			AppUtils.noOp();
		}
		return row;
	}

	/**
	 * Drops the shared arrow so the next constructor loads and scales it again.
	 */
	static void clearSortArrow() {
		sortArrow = null;
	}

	/** 按行顺序把各单元格容器添加到布局中 */
	private void addRowViews ( ) {

		int rowNum = rows.size ( );

		// A cell's size is the sum of the column widths it spans from anchorIndex and of the row
		// heights it spans from selectedIndex.
		for (int i = 0; i < rowNum; i++) {

			int currentIndex = i;
			if (rowOrder != null) currentIndex = rowOrder[i];

			ComponentGroup grouppedRow = (ComponentGroup) rows
					.elementAt(currentIndex);

			if (grouppedRow == null) continue;

			grouppedRow.measuredWidth = 0;
			grouppedRow.measuredHeight = 0;

			// 累计各个列的的宽度和
			for ( int j = grouppedRow.anchorIndex; j < grouppedRow.anchorIndex + grouppedRow.weightX; j++ ) {
				grouppedRow.measuredWidth = grouppedRow.measuredWidth + columnWidths[j];
			}

			// 累计各个行的高度和
			for ( int j = grouppedRow.selectedIndex; j < grouppedRow.selectedIndex + grouppedRow.weightY; j++ ) {
				grouppedRow.measuredHeight = grouppedRow.measuredHeight + rowHeights[j];
			}

			// 设置anchors
			int currentId = grouppedRow.selectedIndex * colCountValue + grouppedRow.anchorIndex + 1;
			// The id is the cell's row-major position plus one. With 3 columns, row 1 column 2
			// gets 1*3+2+1 = 6. The cell above has id 3, which the BELOW and ALIGN_LEFT rules use,
			// and the cell to the left has id 5, which RIGHT_OF uses.
			grouppedRow.container.setId ( currentId );

			// 创建视图layout参数
			LayoutParams params = new LayoutParams ( grouppedRow.measuredWidth , grouppedRow.measuredHeight );

			// anchor rules (添加在行/列的起始处)
			if ( grouppedRow.selectedIndex == 0 ) {
				// Cells in the first row or column are pinned to the parent's top or left edge.
				params.addRule ( RelativeLayout.ALIGN_PARENT_TOP );
			}

			if ( grouppedRow.anchorIndex == 0 ) {
				params.addRule ( RelativeLayout.ALIGN_PARENT_LEFT );
			}

			// 依赖上方和左侧的单元格
			int rowIndex = grouppedRow.container.getId ( ) - colCountValue;
			if ( rowIndex >= 0 ) {
				params.addRule ( RelativeLayout.BELOW , rowIndex );
				params.addRule ( RelativeLayout.ALIGN_LEFT , rowIndex );
			}

			int colIndex = grouppedRow.container.getId ( ) - 1;
			if ( colIndex >= 0 ) {
				params.addRule ( RelativeLayout.RIGHT_OF, colIndex );
			}

			// 组合layout以及添加到layout里面
			grouppedRow.container.setLayoutParams ( params );
			addView ( grouppedRow.container );

		}

	}

	/** 移除所有子视图后重新添加行视图 */
	private void rebuildRows ( ) {

		// Used after sorting so every container is placed again under its new row index.
		try {
			removeAllViews ( );
			addRowViews ( );
		} catch (Exception e ) {
			AppUtils.noOp();
		}
	}

	/**
	 * 生成圆角背景的方法
	 * @return 圆角矩形图形
	 */
	private static final ShapeDrawable createRoundedBackground ( ) {
		// All eight radii, an x and a y for each corner, equal cellPadding, and there is no inner
		// cut-out.
		float[] outerRadii = new float[8];
		for (int i = 0; i < 8; i++) {
			outerRadii[i] = cellPadding;
		}
		return new ShapeDrawable ( new RoundRectShape ( outerRadii , null , null ) );
	}

	/**
	 * Sends the click to clickHandler when it is set, otherwise to the host's actionBar; both
	 * receive this table and the context.
	 */
	final void dispatchClick() {

		final BaseView view = (BaseView) getContext();

		if (clickHandler != null)
			clickHandler.accept(this, view);

		else if (host != null && host.actionBar != null) {
			host.actionBar.accept(this, view);
		}
	}

	@Override
	public final String getText2() {
		return null;
	}

	/**
	 * Frees the overlay bitmap and refreshes the children; only reset creates the overlay again.
	 */
	@Override
	public final void applyView ( View view ) {

		if ( overlayBitmap != null && !overlayBitmap.isRecycled ( ) )
			overlayBitmap.recycle ( );
		overlayBitmap = null;

		AppUtils.refreshChildViews ( this );

	}

	@Override
	public final void setStyle(CssStyle style) {
		this.style = style;
	}

	@Override
	public final void setHandler ( BallContainerLayout action ) {
		renderer = action;
	}

	/**
	 * Cells must be added before reset, which reads them.
	 */
	public final void addRow(ComponentGroup row) {
		if (rows == null) rows = new Vector();
		rows.add(row);
	}

	@Override
	public final void setTitle2(String title) {
		// Nothing.
	}

	@Override
	public final void setEnabled2(boolean enabled) { }

	/**
	 * Creates each cell's container and children, resets and measures them, places the containers,
	 * then sets a scroll wrapper, a fixed size or shrunken rows. An exception skips the remaining
	 * steps, but the view's own background is still made transparent.
	 */
	@Override
	public final void reset() {

		if (style != null && style.backgroundColor != 0)
			setBackgroundColor(style.backgroundColor);

		// 如果有border定义的话，打开换行标记
		if (style != null && style.borderWidth > 0)
			wrapLines = true;

		// 清除一些状态.
		BaseView.removeChildrenExcept(this, null);

		try {

			// 根据最后一个单元格计算行数和列数
			ComponentGroup lastRow = (ComponentGroup) rows.elementAt(rows.size() - 1);
			// For a last cell at row 2 spanning 1 row and at column 1 spanning 2 columns, this
			// gives 3 rows and 3 columns.
			rowCount = lastRow.selectedIndex + lastRow.weightY;
			colCountValue = lastRow.weightX + lastRow.anchorIndex;

			// 设置列/行的相关高度信息
			columnWidths = new int[colCountValue];
			rowHeights = new int[rowCount];
			baseRowHeights = new int[rowCount];

			for (Object object : rows) {

				ComponentGroup row = (ComponentGroup) object;

				if (row == null)
					continue;

				// 创建行的容器并且创建item添加进去
				ComponentGroup.buildContainer(row, this);
				BaseView.addItemsToGroup(host, row.container, row.children);

				// 调用子组件的reset方法
				int width = 0, height = 0;

				// A cell's children are stacked: their layout heights add up, each LinkTextView
				// adds 4 more, and the widest child sets the width.
				for (int i = 0; i < row.container.getChildCount(); ++i) {

					View view = row.container.getChildAt(i);

					if (view == null)
						continue;

					try {

						// 适当调用reset方法来重置item组件
						((StyledView) view).reset();
					} catch (Exception e) {

						AppUtils.noOp();
					}

					ViewGroup.LayoutParams param = view.getLayoutParams();

					if (param != null) {
						height += param.height;
						if (view instanceof LinkTextView) height += 4;
						width = Math.max(width, param.width);
					}
				}

				// 更新列的高度/宽度信息
				columnWidths[row.anchorIndex] = Math.max(
						width + 20, columnWidths[row.anchorIndex]);

				// Rows get 4 pixels of padding and columns 20, and no row is shorter than 40
				// scaled units; only the maximum is kept, so extra cells in a row or column never
				// shrink it.
				rowHeights[row.selectedIndex] = Math.max(height + 4, rowHeights[row.selectedIndex]);
				rowHeights[row.selectedIndex] = Math.max(AppUtils.scaleDimension(40), rowHeights[row.selectedIndex]);
				// Saved before any sort so the sort methods can restore each row's own height
				// after reordering.
				baseRowHeights[row.selectedIndex] = rowHeights[row.selectedIndex];
			}

			// 需要计算出排序箭头的宽度么?
			boolean withSortArrow = false;

			for (Object object : sortFlags) {
				String flag = (String) object;
				// One non-null flag is enough to reserve arrow space.
				if (flag != null) withSortArrow = true;
			}

			// 统计下各个列的宽度之和
			int columnWidth = 0;
			for (int width : columnWidths) columnWidth += width;
			// Width left over after the arrow space goes to the last column: columns of 100 and
			// 120 with 300 available give the last column 200.
			int arrowExtraWidth = 0;

			// 如果有列要排序, 就将排序箭头的宽度也加入进来
			if (withSortArrow)
				arrowExtraWidth = (arrowMargin << 1) + sortArrow.getWidth();

			// 可用宽度减去排序箭头的宽度
			int availableWidth = (style != null && style.width > 0
					? style.width : maxContentWidth) - arrowExtraWidth;

			// 剩余宽度加到最后一列
			if (columnWidth < availableWidth)
				columnWidths[colCountValue - 1] += (availableWidth - columnWidth);


			totalWidth = 0;
			for ( int i = 0; i < colCountValue; i++ ) {
				totalWidth += columnWidths[i];
			}
			// 如果有排序箭头, 表格宽度加上箭头的宽度
			boolean withArrows = false;
			for ( Object obj : sortFlags ) {
				String sortFlag = (String) obj;
				if ( sortFlag != null ) {
					withArrows = true;
				}
			}

			// The arrow space is added back, so a widened table ends up as wide as the available
			// width plus the arrow.
			if ( withArrows ) {
				totalWidth = totalWidth + sortArrow.getWidth ( ) + ( arrowMargin << 1 );
			}

			// 计算表的整体高度值
			totalHeight = 0;
			for ( int i = 0; i < rowCount; i++ ) {
				totalHeight = totalHeight + rowHeights[i];
			}

			// LPRowPanel 子视图宽度充满父容器
			if ( rows != null ) {

				int rowNum = rows.size ( );
				for ( int i = 0; i < rowNum; i++ ) {

					ScrollRow rowContainer = ( (ComponentGroup) rows.elementAt ( i ) ).container;
					if ( rowContainer == null )
						continue;

					int childCount = rowContainer.getChildCount ( );
					for ( int j = 0; j < childCount; j++ ) {

						View child = rowContainer.getChildAt ( j );
						if ( child == null || !( child instanceof LPRowPanel ) )
							continue;

						ViewGroup.LayoutParams params = child.getLayoutParams ( );
						if ( params == null )
							continue;
						// Only LPRowPanel children are stretched to the width of their cell
						// container.
						params.width = LayoutParams.FILL_PARENT;
					}
				}
			}

			// 添加行组件视图
			addRowViews ( );

			BaseView context = (BaseView) getContext ( );
			int width;
			int height = totalHeight;
			// On screens with scaleFactor below 1, the default width replaces the style width.
			if ( style != null && style.width > 0 ) {
				width = style.width;
				// 中小屏使用默认宽度
				if ( AppUtils.scaleFactor < 1.0f ) {
					width = StyledView.DEFAULT_WIDTH;
				}
			} else {
				width = StyledView.DEFAULT_WIDTH;
			}

			if (style != null && style.height > 0) height = style.height;

			contentWidth = width;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);

			if (style != null) {
				// A style whose top is Integer.MIN_VALUE gets the default margin above the table;
				// any other style gets it below.
				if (style.top == Integer.MIN_VALUE)
					params.topMargin = BaseView.defaultMargin;
				else
					params.bottomMargin = BaseView.defaultMargin;
			}

			// A table named list_table, in any case, gets a wrapper as tall as the visible frame
			// minus the title bar, the status bar, each ItemContainerLayout on the current page
			// with its margin, and a default margin above and below.
			if (null != tableName && !tableName.toLowerCase().startsWith("table")
					&& tableName.equalsIgnoreCase("list_table")) {
				Rect rect = new Rect();
				//获取rootView在应用中的可见区域
				Activity activity = (Activity) (getContext());
				Window window = activity.getWindow();
				View view = window.getDecorView();
				view.getWindowVisibleDisplayFrame(rect);
				int h = rect.height();

				DisplayMetrics dm = new DisplayMetrics();
				context.getWindowManager().getDefaultDisplay().getMetrics(dm);

				// The visible frame height goes through scaleDimension before the bars are
				// subtracted.
				h = AppUtils.scaleDimension(h);

				int scrollHeight = h;
				//标题栏的高度
				int titleBarHeight = context.titleBar.height;
				scrollHeight = scrollHeight - titleBarHeight - context.statusBar.getHeight();

				ViewGroup group = context.mainContainer.getCurrentPage();
				int childCount = group.getChildCount();

				// 上下的间隙
				int padding = BaseView.defaultMargin << 1;
				for (int i = 0; i < childCount; i++) {
					View child = group.getChildAt(i);
					if ((Object) child instanceof EmptyLayoutItem)
						continue;
					if (!(child instanceof ItemContainerLayout))
						continue;

					ItemContainerLayout lc = (ItemContainerLayout) child;
					scrollHeight = scrollHeight - BaseView.defaultMargin - lc.height;
				}
				scrollHeight = scrollHeight - padding;

				// 用滚动容器包裹表格
				if (scrollWrapper == null) {
					// The wrapper takes the outer size while this view keeps the full table size
					// inside it. It is created only once, so a later reset keeps the first wrapper
					// and its size.
					scrollWrapper = new ScrollLayout(host, totalHeight);

					params.height = scrollHeight;
					scrollWrapper.width = params.width;
					scrollWrapper.height = params.height;
					scrollWrapper.setLayoutParams(params);
					scrollWrapper.setShapeBackground(background);
					scrollWrapper.setBitmap(overlayBitmap);
					scrollWrapper.setBackgroundColor(Color.TRANSPARENT);// 设置背景透明

					params = (LinearLayout.LayoutParams) getLayoutParams();
					if (params == null)
						params = new LinearLayout.LayoutParams(totalWidth, totalHeight);
					params.width = totalWidth;
					params.height = totalHeight;

					setLayoutParams(params);

					scrollWrapper.addView(this);
				}
			} else if ( ( height < totalHeight && rowCount > 1 ) || totalWidth > width ) {
				// 如出现自定义高度,或表格行数过多,显示滚动条并支持表格滚动
				if ( scrollWrapper == null ) {
					// The table is wrapped when a custom height cuts off more than one row or when
					// the columns are wider than the outer width. As above, it keeps its full size
					// inside the fixed-size wrapper.
					scrollWrapper = new ScrollLayout ( host , totalHeight );
					scrollWrapper.setShapeBackground ( background );
					scrollWrapper.setBitmap ( overlayBitmap );
					scrollWrapper.setLayoutParams ( params );
					scrollWrapper.width = params.width;
					scrollWrapper.height = params.height;

					scrollWrapper.setBackgroundColor ( Color.TRANSPARENT );// 设置背景透明

					params = (LinearLayout.LayoutParams) getLayoutParams ( );
					if ( params == null ) params = new LinearLayout.LayoutParams ( totalWidth , totalHeight );
					params.width = totalWidth;
					params.height = totalHeight;

					setLayoutParams ( params );

					scrollWrapper.addView ( this );
				}

			} else {

				// 行的高度总和超出了指定范围
				if ( height < totalHeight ) {
					// Otherwise the rows shrink proportionally to fit a custom height: 500 into
					// 400 scales each row by 0.8.
					scaleRowHeights ( totalHeight , height );
					totalHeight = height;
				}
				setLayoutParams ( params );

			}

			// 有自定义背景图时, 加载并缩放到表格大小

			boolean isSpecial = false;
			if ( style != null && style.backgroundImage != null ) {
				String backgroundImage = style.backgroundImage;

				if ( backgroundImage.startsWith ( "local:" ) ) {
					// Only the local image divBg.png produces the overlay; other background images
					// are not drawn here.
					isSpecial = backgroundImage.substring ( 6 ).equals ( "divBg.png" );

				}

			}
			Bitmap bitmap = null;
			if ( isSpecial ) {
				// This bitmap only gates the overlay and is recycled below; the overlay itself is
				// loaded again in ARGB form.
				bitmap = ImageHelper.loadBitmap ( host.getResources ( ) , R.drawable.div_bg_all );
			}

			if ( bitmap != null ) {
				// 使用样式中规定的宽高，如果没有就使用计算之后的宽高
				int specialWidth = totalWidth;
				int specialHeight = totalHeight;

				if ( style != null && style.width > 0 ) specialWidth = style.width;
				if ( style != null && style.height > 0 ) specialHeight = style.height;

				Bitmap previousOverlay = overlayBitmap;
				Bitmap unscaledOverlay = AppUtils.loadArgbBitmap ( host.getResources ( ) , R.drawable.div_bg_all );
				// The overlay is scaled to the style size when given, otherwise to the computed
				// table size.
				overlayBitmap = Bitmap.createScaledBitmap ( unscaledOverlay , specialWidth , specialHeight , true );
				if ( unscaledOverlay != overlayBitmap && !unscaledOverlay.isRecycled ( ) )
					unscaledOverlay.recycle ( );
				// The previous overlay is recycled only after the new one exists, and not when
				// scaling returned the same object.
				if ( previousOverlay != null && previousOverlay != overlayBitmap && !previousOverlay.isRecycled ( ) )
					previousOverlay.recycle ( );

				// 回收背景图
				if ( !bitmap.isRecycled ( ) ) {
					bitmap.recycle ( );
				}
			}

		} catch (Exception e) {
			AppUtils.noOp();
		}

		// The overridden setBackgroundColor only fills the background drawable, so clearing the
		// view's own background leaves onDraw or the wrapper to paint it once.
		super.setBackgroundColor(Color.TRANSPARENT);// 设置当前容器背景为透明，避免背景叠加
	}

	/**
	 * Styles are appended in row order; onDraw pairs the i-th one with row i.
	 */
	public void addRowStyle(CssStyle style) {

		if (rowStyles == null)
			rowStyles = new ArrayList();

		rowStyles.add(style);
	}

	/**
	 * Copies only the name, which decides in reset whether the list_table scroll layout is used.
	 */
	public void copyNameFrom(ReportTable from) {
		if(from!=null){
			tableName=from.tableName;
		}
	}

	@Override
	public final int getWidth2() {
		return totalWidth;
	}

	@Override
	public final int getHeight2() {
		return totalHeight;
	}

	/**
	 * Once reset has wrapped the table, the wrapper is the outer view to place in a parent.
	 */
	@Override
	public final View getView ( ) {
		return scrollWrapper != null ? scrollWrapper : this;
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
		return renderer;
	}

	@Override
	public final void refresh() { }

	/** 按浮点数排序键升序排列各行 */
	final void sortRowsByFloat() {

		// Bubble-sorts the float keys in ascending order and swaps whole blocks of colCountValue
		// rowOrder entries with them, which needs exactly colCountValue cell groups per row in
		// row-major order. Returns early for fewer than two rows or when this sort was the last
		// one applied.
		if (rowCount < 2 || sortMode == 1)
			return;

		int rowNumber = rows.size();
		float[] array = new float[rowCount];

		if (rowOrder != null) {
			rowOrder = null;
		}
		rowOrder = new int[rowNumber];

		for (int i = 0; i < rowNumber; i++) {
			rowOrder[i] = i;
		}

		for (int i = 0; i < rowCount; i++) {

			try {

				// Keys are read by row index; a missing or unparsable key counts as 0.
				array[i] = Float.parseFloat(floatSortKeys.elementAt(i).toString());
			} catch (Exception e) {
				array[i] = 0;
			}
		}

		boolean completed;

		do {
			completed = false;

			for (int i = 0; i < rowCount - 1; i++) {

				if (array[i] > array[i + 1]) {

					completed = true;
					float swapKey = array[i];
					array[i] = array[i + 1];
					array[i + 1] = swapKey;

					// 交换两行中各单元格的顺序
					for (int j = i * colCountValue; j < (i + 1) * colCountValue; j++) {

						// Swaps two entries without a temporary: with a=2 and b=0, a becomes 2,
						// then b = 2-0 = 2, then a = 2-2 = 0.
						rowOrder[j] += rowOrder[j + colCountValue];
						rowOrder[j + colCountValue] = rowOrder[j] - rowOrder[j + colCountValue];
						rowOrder[j] -= rowOrder[j + colCountValue];

					}
				}
			}
		} while (completed);

		final int multiplier = 1;
		sortMode = multiplier;

		for (int i = 0; i < rowNumber; i++) {
			ComponentGroup group = (ComponentGroup) rows.elementAt(rowOrder[i]);
			// Each cell takes its new row from its sorted position: with 2 columns and keys 3 and
			// 1, rowOrder becomes [2, 3, 0, 1], so cells 2 and 3 move to row 0.
			group.selectedIndex = i / colCountValue;
		}

		for (int i = 0; i < rowCount; i++) {
			// The original row of the first cell now at row i supplies that row's height.
			rowHeights[i] = baseRowHeights[rowOrder[i * colCountValue] / colCountValue];
		}
		rebuildRows();

		invalidate();
	}

	/** 按整数排序键升序排列各行 */
	final void sortRowsByLong() {

		// Same as sortRowsByFloat with integer keys; after it a float sort runs again, and the
		// other way round.
		if (rowCount < 2 || sortMode == 2)
			return;

		int rowNumber = rows.size();
		long[] array = new long[rowCount];

		if (rowOrder != null) {
			rowOrder = null;
		}
		rowOrder = new int[rowNumber];

		for (int i = 0; i < rowNumber; i++) {
			rowOrder[i] = i;
		}

		for (int i = 0; i < rowCount; i++) {

			try {
				array[i] = Long.parseLong(longSortKeys.elementAt(i).toString());
			} catch (Exception e) {
				AppUtils.noOp();
				array[i] = 0;
			}
		}

		boolean completed;

		do {
			completed = false;

			for (int i = 0; i < rowCount - 1; i++) {

				if (array[i] > array[i + 1]) {

					completed = true;

					// Swaps the long keys by addition and subtraction, like the rowOrder entries
					// below.
					array[i] += array[i + 1];
					array[i + 1] = array[i] - array[i + 1];
					array[i] -= array[i + 1];

					for (int j = i * colCountValue; j < (i + 1) * colCountValue; j++) {

						// 交换两行中各单元格的顺序
						rowOrder[j] += rowOrder[j + colCountValue];
						rowOrder[j + colCountValue] = rowOrder[j] - rowOrder[j + colCountValue];
						rowOrder[j] -= rowOrder[j + colCountValue];

					}
				}
			}
		} while (completed);

		// 以指定的顺序重建行布局
		final int multiplier = 2;
		sortMode = multiplier;

		for (int i = 0; i < rowNumber; i++) {
			ComponentGroup group = (ComponentGroup) rows.elementAt(rowOrder[i]);
			group.selectedIndex = i / colCountValue;
		}

		for (int i = 0; i < rowCount; i++) {
			rowHeights[i] = baseRowHeights[rowOrder[i * colCountValue] / colCountValue];
		}

		rebuildRows();

		invalidate();
	}

	/**
	 * Flattens the children of every cell group in rows order; returns null when any element fails
	 * the cast or a group is null.
	 */
	public final ArrayList getAllItems() {

		ArrayList items = null;

		try {

			items = new ArrayList();

			for (Object object : rows) {

				ComponentGroup row = (ComponentGroup) object;

				for (Object item : row.children) {
					items.add((StyledView) item);
				}
			}
		}
		catch (Exception e) {
			items = null;
		}

		return items;
	}

	/**
	 * Draws the background and overlay only when the table is not wrapped, since they were handed
	 * to the wrapper. Then it draws row colours, the pressed-row highlight and the children, with
	 * grid lines and sort arrows on top.
	 */
	@Override
	protected final void onDraw(Canvas canvas) {

		if (scrollWrapper == null) {

			if (background != null) {

				int newWidth = totalWidth, newHeight = totalHeight;
				ViewGroup.LayoutParams param = null;

				if (scrollWrapper != null)
					param = scrollWrapper.getLayoutParams();
				else
					param = getLayoutParams();

				if (param != null) {

					// The drawable covers the larger of the computed size and the layout size.
					newWidth = Math.max(newWidth, param.width);
					newHeight = Math.max(newHeight, param.height);
				}

				background.setBounds(0, 0, newWidth, newHeight);
				background.draw(canvas);
			}
			// 绘制背景图
			if (overlayBitmap != null)
				canvas.drawBitmap(overlayBitmap, 0, 0, paint);

		}

		// 绘制各行的背景色
		int startY = 0;
		int rowStyleNum = rowStyles != null ? rowStyles.size() : 0;

		for (int i = 0; i < rowStyleNum; i++) {

			CssStyle rowStyle = (CssStyle) rowStyles.get(i);
			boolean goodStyle = rowStyle != null;

			if (goodStyle && rowStyle.backgroundColor != 0) {
				paint.setColor(rowStyle.backgroundColor);
				paint.setStyle(Paint.Style.FILL);
				// Row i uses rowHeights[i], so row colours follow row positions, not row contents,
				// after a sort.
				canvas.drawRect(0, startY, totalWidth + 0, startY + rowHeights[i], paint);
			}
			startY += rowHeights[i];
		}

		if (highlighting) {
			try {

				// Only rows with a sort flag are highlighted; a selectedRow of -1 throws here and
				// nothing is drawn.
				if (sortFlags.get(selectedRow) != null) {
					startY = 0;
					for (int i = 0; i < selectedRow; i++)
						startY = startY + rowHeights[i];

					paint.setColor(0xFF2762E1);
					canvas.drawRect(0, startY + 1, totalWidth + 0, startY + rowHeights[selectedRow], paint);
				}
			} catch (Exception e) {
				// Nothing.
			}
		}

		super.onDraw(canvas);

		// 分割线
		paint.setColor(0xFFE1E1E1);

		if (gridLinesMark != null) {
			startY = 0;
			// One line at each boundary between rows, none above the first or below the last,
			// inset by cellPadding at both ends.
			for (int i = 1; i < rowCount; i++) {

				startY = startY + rowHeights[i - 1];
				int width = totalWidth;
				if (AppUtils.scaleFactor < 1 && totalWidth < StyledView.DEFAULT_WIDTH) {
					width = StyledView.DEFAULT_WIDTH;
				}

				canvas.drawLine(0 + cellPadding, startY,
						width + 0 - cellPadding, startY, paint);
			}
		}

		// Draw the assigned sort-arrows, if necessary.
		int sortArrowWidth = sortArrow.getWidth();

		// Arrows sit at the right edge of contentWidth, and arrowY tracks the previous row's
		// bottom minus half the arrow height, so each arrow is centred in its row. With an arrow
		// 20 high and rows of 60 and 80, the tops are 20 and 90.
		float startX = contentWidth - sortArrowWidth - AppUtils.scaleDimension(arrowMargin);
		float arrowY = 0.0f - sortArrow.getHeight() / 2.0f;

		for (int i = 0; i < sortFlags.size(); i++) {
			float arrowTop = arrowY + (rowHeights[i] / 2.0f);

			if ((String) sortFlags.get(i) != null)
				canvas.drawBitmap(sortArrow, startX, arrowTop, paint);

			arrowY = arrowTop + (rowHeights[i] / 2.0f);
		}
	}

	/**
	 * Walks the cumulative row heights to find the touched row; activeRow stays -1 outside the
	 * table's width or below the last row. Down records the position, scrollOwner's offsets and
	 * height, and highlights the row. Up selects the row and dispatches a click when the finger
	 * moved fewer than que (5) pixels on both axes.
	 */
	@Override
	public final boolean onTouchEvent ( MotionEvent event ) {
		// 点按高亮
		int action = event.getAction ( );
		int que = 5;

		int touchX = (int) event.getX ( );
		int touchY = (int) event.getY ( );

		try {

			float currentLineHeight = 0;

			float touchXTranslate = event.getX ( );
			float touchYTranslate = event.getY ( );

			// 点击所在的行
			int activeRow = -1;
			for ( int i = 0; i < rowHeights.length; i++ ) {

				if ( touchYTranslate >= currentLineHeight && ( touchYTranslate <=
						currentLineHeight + rowHeights[i] ) ) {

					if ( touchXTranslate > 0 && touchXTranslate < totalWidth + 0 ) activeRow = i;

					break;
				}

				currentLineHeight += rowHeights[i];
			}

			switch ( action ) {

				case MotionEvent.ACTION_DOWN:
					this.downX = (int) event.getX ( );
					this.downY = (int) event.getY ( );

					this.scrollXAtDown = scrollOwner.getScrollX ( );
					this.scrollYAtDown = scrollOwner.getScrollY ( );

					heightAtDown = scrollOwner.getLayoutParams ( ).height;

					selectedRow = activeRow;

					highlighting = true;
					invalidate ( );
					return true;

				case MotionEvent.ACTION_UP:

					selectedRow = activeRow;

					if (Math.abs(touchX - this.downX) < que
							&& Math.abs(touchY - this.downY) < que) {
						dispatchClick();
					}

					highlighting = false;
					invalidate();
					return true;

				default:
					// Other actions such as moves drop the highlight without redrawing and fall
					// back to the default handling.
					highlighting = false;

					return super.onTouchEvent ( event );
			}

		} catch ( Exception e ) {
			// Any exception is swallowed and the event still counts as handled.
			AppUtils.noOp();
		}

		return true;

	}

	/**
	 * Does not call the superclass; the colour fills a drawable that onDraw paints or reset hands
	 * to the wrapper. Tables wider than the default width get square corners, others get corners
	 * rounded with radius cellPadding.
	 */
	@Override
	public final void setBackgroundColor ( int color ) {

		bgColor = color;
		background = null;
		if ( style != null && style.width > StyledView.DEFAULT_WIDTH ) {
			background = new ShapeDrawable ( new RectShape ( ) );
		} else {
			background = createRoundedBackground ( );
		}
		background.getPaint ( ).setColor ( color );
	}

}
