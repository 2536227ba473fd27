/*
 * Draws a 3x3 grid of circles and records the cells a finger drags across as an ordered unlock
 * pattern. Touch points map to cells through hit bands in rowAt/columnAt, and selectCellAt also
 * adds any cell that was jumped over. Selected cells go into the list `pattern` and are flagged in
 * `cellChecked`; the two are always changed together. onDraw reads both to draw a line through the
 * cell centres, a circle per cell and a cursor bitmap. After a non-empty pattern is released,
 * touch input stays off until resetPattern runs, through clearPattern or the delayed two-argument
 * setDisplayMode.
 */
package com.iflytek.iflylocker.business.registercomp.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.iflytek.lockscreen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势解锁视图
 * <p/>
 * 
 */
public class PatternUnlockView extends View {
	/**
	 * 监听事件
	 */
	private OnPatternListener listener;

	/**
	 * Callbacks fire on the UI thread from the touch handlers. onPatternDetected and
	 * onPatternCellAdded receive the view's own list, which later resets clear, so a listener that
	 * keeps the cells must copy them.
	 */
	public interface OnPatternListener {
		/**
		 * 开始验证横线
		 */
		void onPatternStart();

		/**
		 * 清空
		 */
		void onPatternCleared();

		/**
		 * 验证完成
		 * 
		 * @param pattern
		 */
		void onPatternDetected(List<Cell> pattern);

		/**
		 * 添加元素
		 * 
		 * @param pattern
		 */
		void onPatternCellAdded(List<Cell> pattern);
	}

	/**
	 * 验证的状态
	 * <p/>
	 */
	public enum DisplayMode {
		/**
		 * The pattern drawn is correct (i.e draw it in a friendly color)
		 */
		Correct,

		/**
		 * The pattern is wrong (i.e draw a foreboding color)
		 */
		Wrong
	}

	// 有效触摸区指数
	private float hitFactor = 0.75f;

	// 图片最大宽高
	private int maxBitmapWidth;
	/**
	 * These are the largest width and height among the six circle bitmaps, leaving out the cursor.
	 * They serve as the common box that every circle is scaled and centred in.
	 */
	private int maxBitmapHeight;

	// 坐标变量
	private float squareWidth;
	/**
	 * Each value is one third of the view size minus the padding. updateSizes sets them, so they
	 * stay 0 until the first size change.
	 */
	private float squareHeight;
	// 小手宽高
	private int cursorWidth;
	/**
	 * The cursor's unscaled size, used only to size redraw rectangles around the finger.
	 */
	private int cursorHeight;

	// 已选择的cell集合
	private ArrayList<PatternUnlockView.Cell> pattern = new ArrayList<PatternUnlockView.Cell>(9);

	// 已选择的cell的记录标记
	private boolean[][] cellChecked = new boolean[3][3];

	/**
	 * The mode only colours selected cells while no drag is in progress. During a drag they are
	 * always drawn green.
	 */
	private DisplayMode displayMode = DisplayMode.Correct;

	// 触摸坐标
	private float touchX = -1f;
	/**
	 * This is the last touch position. onDraw uses it as the end of the rubber-band line and as
	 * the cursor position, and onTouchMove uses it to detect movement.
	 */
	private float touchY = -1f;

	// 当前绘制是否开始
	private boolean inProgress = false;

	// 透明值
	private final int pathAlpha = 0xcc;

	// 总宽高
	private int viewWidth;
	/**
	 * The last size is kept so that setPatternPadding can recompute the cell sizes without waiting
	 * for another size change.
	 */
	private int viewHeight;

	// 横线路径
	private final Path path = new Path();
	// 无效区域
	private final Rect invalidRect = new Rect();
	// 脏区域
	private final Rect dirtyRect = new Rect();

	// 比例系数
	private float scale = 1.0f;

	// 坐标变化对象
	private final Matrix pathMatrix = new Matrix();
	/**
	 * The matrices are reused on every draw. drawCell overwrites circleMatrix once per cell with
	 * setTranslate before use.
	 */
	private final Matrix circleMatrix = new Matrix();
	private final Matrix cursorMatrix = new Matrix();

	/**
	 * onDraw turns bitmap filtering on for the scaled drawing and then restores the previous flag.
	 */
	private Paint bitmapPaint = new Paint();
	private Paint linePaint = new Paint();
	// 触摸标记
	private boolean inputEnabled = true;

	// 默认状态下内圈
	private Bitmap defaultCircle;
	// 正确状态下的内圈
	private Bitmap correctInnerCircle;
	// 错误状态下的内圈
	private Bitmap wrongInnerCircle;
	// 默认外圈
	private Bitmap defaultOuterCircle;
	// 正确状态下的外圈
	private Bitmap correctOuterCircle;
	// 错误状态下的外圈
	private Bitmap wrongOuterCircle;
	// 小手标记
	private Bitmap cursorBitmap;

	// 画线的线宽
	private float strokeWidth;

	/**
	 * Delegates to the two-argument constructor with no attributes.
	 */
	public PatternUnlockView(Context context) {
		this(context, null);
	}

	/**
	 * 构造函数
	 */
	public PatternUnlockView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The line paint is set up once. Only its stroke width changes later, in updateSizes.
		linePaint.setAntiAlias(true);
		linePaint.setDither(true);
		// 划线颜色
		linePaint.setColor(Color.rgb(0xd5, 0xd5, 0xd5));
		// 划线透明值
		linePaint.setAlpha(pathAlpha);
		// 绘制方式
		linePaint.setStyle(Paint.Style.STROKE);
		// 画笔转弯处相交
		linePaint.setStrokeJoin(Paint.Join.ROUND);
		// 始终处理圆点
		linePaint.setStrokeCap(Paint.Cap.ROUND);

		// 默认状态下内圈
		defaultCircle = loadBitmap(R.drawable.btn_code_lock_default_white_holo);
		// 正确状态下的内圈
		correctInnerCircle = loadBitmap(R.drawable.btn_code_lock_touched_green_holo);
		// 错误状态下的内圈
		wrongInnerCircle = loadBitmap(R.drawable.btn_code_lock_touched_red_holo);
		// 默认外圈
		defaultOuterCircle = loadBitmap(R.drawable.btn_code_lock_default_white_holo);
		// 正确状态下的外圈
		correctOuterCircle = loadBitmap(R.drawable.indicator_code_lock_point_area_green_holo);
		// 错误状态下的外圈
		wrongOuterCircle = loadBitmap(R.drawable.indicator_code_lock_point_area_red_holo);
		// 小手标识
		cursorBitmap = loadBitmap(R.drawable.indicator_code_lock_point_area_cursor_holo);

		// All circles share one scale, so the largest circle bitmap sets the size that fits in a
		// cell. Note that defaultCircle and defaultOuterCircle come from the same resource.
		Bitmap[] bitmaps = { defaultCircle, correctInnerCircle, wrongInnerCircle, defaultOuterCircle,
				correctOuterCircle, wrongOuterCircle };
		for (Bitmap bitmap : bitmaps) {
			maxBitmapWidth = Math.max(maxBitmapWidth, bitmap.getWidth());
			maxBitmapHeight = Math.max(maxBitmapHeight, bitmap.getHeight());
		}

		// Kept apart from the maximum, so a large cursor does not shrink the circles.
		cursorWidth = cursorBitmap.getWidth();
		cursorHeight = cursorBitmap.getHeight();
	}

	/**
	 * 加载图片
	 * 
	 * @param resId
	 * @return
	 */
	private Bitmap loadBitmap(int resId) {
		// Decodes at the density-adjusted size the resources choose. The bitmaps are held for the
		// life of the view.
		return BitmapFactory.decodeResource(getContext().getResources(), resId);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The view size can change after construction, so the cell sizes, scale and stroke width
		// are all recomputed here.
		super.onSizeChanged(w, h, oldw, oldh);
		// 记录view大小
		this.viewWidth = w;
		this.viewHeight = h;
		// The stored values are passed in, the same way setPatternPadding does it.
		updateSizes(viewWidth, viewHeight);
	}

	/**
	 * 更新实例的宽高
	 *
	 * @param w
	 * @param h
	 */
	private void updateSizes(int w, int h) {
		// 实际的宽
		int actualW = w - paddingLeft - paddingRight;
		// 宽
		this.squareWidth = actualW / 3.0f;
		// 实际的高
		int actualH = h - paddingTop - paddingBottom;
		// 高
		this.squareHeight = actualH / 3.0f;

		// 所需宽高
		float bitmapRatioX = squareWidth * 0.7f / maxBitmapWidth;
		// The largest circle is fitted into 70% of the cell, and the tighter axis wins. For a
		// 300x200 cell with a 100x100 bitmap, ratioX = 2.1 and ratioY = 1.4, so scale = 1.4.
		float bitmapRatioY = squareHeight * 0.7f / maxBitmapHeight;
		// The cursor also uses this scale, in drawCursor.
		scale = Math.min(bitmapRatioX, bitmapRatioY);

		// The stroke is 12% of the scaled widest circle. With scale 1.4 and width 100, that is
		// 16.8 px.
		strokeWidth = scale * maxBitmapWidth * 0.12f;
		linePaint.setStrokeWidth(strokeWidth);
	}

	/**
	 * 底部padding
	 */
	private int paddingBottom;
	/**
	 * 右侧padding
	 */
	private int paddingRight;
	/**
	 * 顶部padding
	 */
	private int paddingTop;
	/**
	 * 左侧padding
	 */
	private int paddingLeft;

	/**
	 * 设置间距
	 *
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	public void setPatternPadding(int left, int top, int right, int bottom) {
		// These paddings are separate from View's own padding and shift only the grid. If this is
		// called before layout, onSizeChanged recomputes the sizes with them later.
		paddingTop = top;
		paddingBottom = bottom;
		paddingLeft = left;
		paddingRight = right;
		updateSizes(viewWidth, viewHeight);
		invalidate();
	}

	/**
	 * 获取在第几行（0，1，2）
	 * 
	 * @param y
	 *            y坐标
	 * @return 第几行
	 */
	private int rowAt(float y) {
		// 当前格子的高度
		float currentSuareHeight = squareHeight;
		// 有效触摸区域
		float currentHitSquareHeight = currentSuareHeight * hitFactor;
		// 触摸修正
		float currentOffsetY = paddingTop + (currentSuareHeight - currentHitSquareHeight) / 2;

		// Only the middle 75% of each row counts as a hit. With squareHeight 200 and no padding,
		// the band is 150 and the offset is 25, so rows hit at y 25–175, 225–375 and 425–575.
		for (int i = 0; i < 3; i++) {
			// 偏移处理
			float hitY = currentOffsetY + currentSuareHeight * i;
			if (y >= hitY && y <= hitY + currentHitSquareHeight) {
				return i;
			}
		}

		// A point between bands, such as y = 200 above, or outside the grid selects no row. This
		// gap is what lets a finger pass between cells.
		return -1;
	}

	/**
	 * 获取在第几列（0，1，2）
	 * 
	 * @param x
	 *            x坐标
	 * @return 第几列
	 */
	private int columnAt(float x) {
		// 当前格子的宽度
		float currentSquareWidth = squareWidth;
		// 有效触摸区域
		float currentHitSquareWidth = currentSquareWidth * hitFactor;
		// 触摸修正
		float currentOffsetX = paddingLeft + (currentSquareWidth - currentHitSquareWidth) / 2;

		// Same banding as rowAt, applied horizontally with squareWidth and paddingLeft.
		for (int i = 0; i < 3; i++) {
			// 偏移处理
			float hitX = currentOffsetX + currentSquareWidth * i;
			if (x >= hitX && x <= hitX + currentHitSquareWidth) {
				return i;
			}
		}
		// -1 makes cellAt return null.
		return -1;
	}

	/**
	 * 根据坐标获取Cell
	 * 
	 * @param x
	 *            x坐标
	 * @param y
	 *            y坐标
	 * @return Cell
	 */
	private Cell cellAt(float x, float y) {
		// 获取行
		int row = rowAt(y);
		// Both the row and the column must fall inside a band, so only the inner square of each
		// cell is touch-sensitive.
		if (row < 0) {
			return null;
		}

		// 获取列
		int column = columnAt(x);
		if (column < 0) {
			return null;
		}

		// 判断是否已经被选中
		if (cellChecked[row][column]) {
			// An already selected cell is reported as no hit, so each cell can appear in the
			// pattern at most once.
			return null;
		}

		// Returns the shared instance for that position.
		return Cell.of(row, column);
	}

	/*
	 * 添加Cell
	 */
	private void addCell(Cell cell) {
		// The flag and the list are updated together, so onDraw can rely on them agreeing. Each
		// added cell, including a filled gap, triggers its own listener callback.
		cellChecked[cell.getRow()][cell.getColumn()] = true;
		pattern.add(cell);
		notifyCellAdded();
	}

	/**
	 * 选择Cell
	 */
	private Cell selectCellAt(float x, float y) {
		// 根据坐标获取Cell（根据触摸获取Cell）
		Cell cell = cellAt(x, y);
		// Null means no new cell, so the pattern and listeners are untouched.
		if (cell != null) {
			// Fill in any gaps because of a fast move
			Cell fillInGapCell = null;

			// The fill-in cell starts as the last cell and moves only along an axis that jumped by
			// exactly two cells.
			ArrayList<Cell> pattern = this.pattern;
			if (!pattern.isEmpty()) {
				// 获取上一个点
				Cell lastCell = pattern.get(pattern.size() - 1);
				// 行偏移
				int dRow = cell.row - lastCell.row;
				// 列偏移
				int dColumn = cell.column - lastCell.column;

				// 中间row
				int fillInRow = lastCell.row;
				// 中间column
				int fillInColumn = lastCell.column;

				// 隔行
				if (Math.abs(dRow) == 2 && Math.abs(dColumn) != 1) {
					// For example, last cell (0,0) and new cell (2,0) give dRow 2 and dColumn 0,
					// so the fill-in row is 1 and (1,0) is inserted. From (0,0) to (2,2) both axes
					// move, giving (1,1). From (0,0) to (2,1), dColumn is 1, so nothing moves.
					fillInRow = lastCell.row + ((dRow > 0) ? 1 : -1);
				}
				// 隔列
				if (Math.abs(dColumn) == 2 && Math.abs(dRow) != 1) {
					// The `abs(dRow) != 1` guard leaves knight-like jumps such as (0,0) to (1,2)
					// without a middle cell.
					fillInColumn = lastCell.column + ((dColumn > 0) ? 1 : -1);
				}

				// 隔一个
				fillInGapCell = Cell.of(fillInRow, fillInColumn);
			}

			// When nothing jumped, the fill-in equals the last cell, which is already flagged and
			// so is skipped. A middle cell that was already used is skipped too. The middle cell
			// is added before the target to keep the order of the path.
			if (fillInGapCell != null && !cellChecked[fillInGapCell.row][fillInGapCell.column]) {
				addCell(fillInGapCell);
			}
			addCell(cell);
		}
		// Only the touched cell is returned, never the filled-in one.
		return cell;
	}

	/**
	 * 重绘
	 */
	@Override
	public void onDraw(Canvas canvas) {
		// Reads the shared selection state that the touch handlers fill.
		final ArrayList<Cell> pattern = this.pattern;
		final int count = pattern.size();
		boolean[][] drawLookup = cellChecked;

		// 行宽
		final float squareWidth = this.squareWidth;
		// 列高
		final float squareHeight = this.squareHeight;

		// rewind clears the path but keeps its storage for reuse on every frame.
		path.rewind();

		// 小手坐标
		float handRightX = 0;
		float handRightY = 0;

		// 是否有选择的
		boolean isHasSelected = false;

		// 绘制经过的路径
		for (int i = 0; i < count; i++) {
			Cell cell = pattern.get(i);
			// The loop stops at the first listed cell whose flag is cleared, so the line never
			// runs through an unselected cell.
			if (!drawLookup[cell.row][cell.column]) {
				break;
			}

			// 标记是否有经过的Cell
			isHasSelected = true;

			// 中间点x坐标
			float centerX = columnCenterX(cell.column);
			// 中间点y坐标
			float centerY = rowCenterY(cell.row);

			// The first cell starts the path; each later cell adds a segment from the previous
			// centre.
			if (i == 0) {// 第一个创建路径
				path.moveTo(centerX, centerY);
			} else { // 其他的执行画线操作
				path.lineTo(centerX, centerY);
			}

			// 如果一个点被选中，以这个点开始，做小手偏移处理
			handRightX = centerX;
			handRightY = centerY;
		}
		// 绘制经过的路径的终点和当前触摸点
		if (inProgress && isHasSelected) {
			// While dragging, the line is extended from the last cell to the finger, and the
			// cursor follows the finger.
			path.lineTo(touchX, touchY);
			// 最后一个点偏移处理
			handRightX = touchX;
			handRightY = touchY;
		}

		// 绘制横线
		canvas.drawPath(path, linePaint);

		// Draw the dots
		final int paddingTop = this.paddingTop;
		final int paddingLeft = this.paddingLeft;

		// 设置滤镜
		boolean filter = (bitmapPaint.getFlags() & Paint.FILTER_BITMAP_FLAG) != 0;
		// The previous filter flag is saved first so it can be restored after the bitmaps are
		// drawn.
		bitmapPaint.setFilterBitmap(true);

		// 绘制cell（图标）
		for (int i = 0; i < 3; i++) {
			// These are the cell's top-left corner. drawCell centres the circle inside it.
			float topY = paddingTop + i * squareHeight;
			for (int j = 0; j < 3; j++) {
				float leftX = paddingLeft + j * squareWidth;
				drawCell(canvas, (int) leftX, (int) topY, drawLookup[i][j]);
			}
		}

		// 绘制小手
		if (inProgress) {
			// The cursor appears only during a drag.
			drawCursor(canvas, handRightX, handRightY);
		}

		// 还原滤镜设配
		bitmapPaint.setFilterBitmap(filter);

	}

	/**
	 * 绘制小手
	 * 
	 * @param canvas
	 *            画板
	 * @param handRightX
	 *            中心点x坐标
	 * @param handRightY
	 *            中心点y坐标
	 */
	private void drawCursor(Canvas canvas, float handRightX, float handRightY) {
		// 手指宽高
		int cursorOffsetX = cursorBitmap.getWidth() / 2;
		// These half sizes are the bitmap's own centre before scaling.
		int cursorOffsetY = cursorBitmap.getHeight() / 2;

		// Read right to left, the matrix moves the bitmap centre to the origin, scales by `scale`,
		// then moves the centre to (handRightX, handRightY). The bitmap stays centred on the point
		// at any scale.
		cursorMatrix.setTranslate(handRightX - cursorOffsetX, handRightY - cursorOffsetY);
		cursorMatrix.preTranslate(cursorOffsetX, cursorOffsetY);
		cursorMatrix.preScale(scale, scale);
		cursorMatrix.preTranslate(-cursorOffsetX, -cursorOffsetY);

		// 绘制小手
		canvas.drawBitmap(cursorBitmap, cursorMatrix, bitmapPaint);
	}

	/**
	 * 彩色图标的整体显示 绘制内圈和外圈
	 * 
	 * @param canvas
	 *            画布
	 * @param leftX
	 *            左侧x坐标
	 * @param topY
	 *            顶部y坐标
	 * @param partOfPattern
	 *            是否被选中
	 */
	private void drawCell(Canvas canvas, int leftX, int topY, boolean partOfPattern) {

		Bitmap outerCircle;// 彩色外圈图片
		Bitmap innerCircle;// 彩色内圈图片
		// An unselected cell is always drawn with the default bitmaps. A selected one is green
		// while dragging; otherwise it follows displayMode.
		if (!partOfPattern) {// 无状态白色
			outerCircle = defaultOuterCircle;
			innerCircle = defaultCircle;
		} else if (inProgress) {// 正确绿色
			outerCircle = correctOuterCircle;
			innerCircle = correctInnerCircle;
		}else if (displayMode == DisplayMode.Wrong) {// 错误红色
			outerCircle = wrongOuterCircle;
			innerCircle = wrongInnerCircle;
		} else if (displayMode == DisplayMode.Correct) {// 正确绿色
			outerCircle = correctOuterCircle;
			innerCircle = correctInnerCircle;
		} else {
			// Reached only if displayMode is null, which setDisplayMode allows.
			throw new IllegalStateException("unknown display mode " + displayMode);
		}

		// 所需宽高
		int innerBitmapWidth = maxBitmapWidth;
		// Every circle is placed in a box of the largest bitmap size. A smaller bitmap sits at
		// that box's top-left corner.
		int innerBitmapHeight = maxBitmapHeight;
		// 圆点间距偏移量
		int innerOffsetX = (int) ((squareWidth - innerBitmapWidth) / 2);
		// Centres the unscaled box in the cell. For squareWidth 300 and a box 100 wide, the offset
		// is 100, so the box centre is leftX + 150, the cell centre.
		int innerOffsetY = (int) ((squareHeight - innerBitmapHeight) / 2);

		// 进行平移
		circleMatrix.setTranslate(leftX + innerOffsetX, topY + innerOffsetY);
		// 平移，缩放，再平移，使得图片自身居中
		circleMatrix.preTranslate(maxBitmapWidth / 2, maxBitmapHeight / 2);
		circleMatrix.preScale(scale, scale);
		// Same pattern as drawCursor: the box is scaled about its own centre, so the scaled circle
		// stays centred in the cell.
		circleMatrix.preTranslate(-maxBitmapWidth / 2, -maxBitmapHeight / 2);

		// 选中的，绘制外层
		if (partOfPattern) {
			// The outer ring is drawn first so the inner circle sits on top, and only for selected
			// cells.
			canvas.drawBitmap(outerCircle, circleMatrix, bitmapPaint);
		}
		canvas.drawBitmap(innerCircle, circleMatrix, bitmapPaint);

	}

	/**
	 * 获取列的中心点x坐标
	 */
	private float columnCenterX(int column) {
		// For example, with paddingLeft 0 and squareWidth 300, column 2 gives 600 + 150 = 750.
		return paddingLeft + column * squareWidth + squareWidth / 2f;
	}

	/**
	 * 获取行的中心点y坐标
	 */
	private float rowCenterY(int row) {
		// Same formula as columnCenterX, applied vertically.
		return paddingTop + row * squareHeight + squareHeight / 2f;
	}

	/**
	 * 关闭触摸
	 */
	public void disableTouch() {
		// Events are still consumed, but onTouchEvent ignores them until resetPattern or
		// enableTouch runs.
		inputEnabled = false;
	}

	/**
	 * 打开触摸
	 */
	public void enableTouch() {
		inputEnabled = true;
	}

	/**
	 * 触摸事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Returns true even when input is off, so disabled touches are swallowed rather than
		// passed to views behind.
		if (!inputEnabled || !isEnabled()) {
			return true;
		}

		// 根据触摸事件处理
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			onTouchDown(event);
			break;
		case MotionEvent.ACTION_MOVE:
			onTouchMove(event);
			break;
		case MotionEvent.ACTION_UP:
			onTouchUp(event);
			break;
		case MotionEvent.ACTION_CANCEL:
			// Clears only when a drag was active, and then tells the listener.
			if (inProgress) {
				inProgress = false;
				resetPattern();
				notifyPatternCleared();
			}
			break;
		}
		return true;
	}

	/**
	 * 重置滑动轨迹
	 */
	private void resetPattern() {
		// Restores the idle state and always re-enables input. Touch-down, cancel, clearPattern
		// and the delayed reset all end up here.
		pattern.clear();
		clearCellFlags();
		displayMode = DisplayMode.Correct;
		enableTouch();
		invalidate();
	}

	/**
	 * 清除标记
	 */
	private void clearCellFlags() {
		// Only the flags are cleared here; resetPattern clears the list alongside them.
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				cellChecked[i][j] = false;
			}
		}
	}

	/**
	 * 触摸事件
	 */
	private void onTouchDown(MotionEvent event) {
		// 移除线程
		removeCallbacks(resetRunnable);

		// 重置轨迹
		resetPattern();

		// 获取触摸点坐标
		float x = event.getX();
		// removeCallbacks above stops a pending delayed reset, so it cannot wipe out the pattern
		// that starts now.
		float y = event.getY();
		// 获取Cell
		Cell hitCell = selectCellAt(x, y);
		if (hitCell != null) { // 选中
			// Putting the finger down on a cell starts a drag immediately. Otherwise onTouchMove
			// starts it at the first cell reached.
			inProgress = true;
			displayMode = DisplayMode.Correct;
			// 通知事件
			notifyPatternStart();
		} else if (inProgress) {
			// If an earlier drag was still marked active, the listener hears it was cleared.
			inProgress = false;
			// 通知事件
			notifyPatternCleared();
		}

		if (hitCell != null) {

			// 中心点坐标
			final float startX = columnCenterX(hitCell.column);
			final float startY = rowCenterY(hitCell.row);

			// 矩形范围
			float widthOffset = squareWidth / 2f;
			float heightOffset = squareHeight / 2f;

			// 重绘范围
			float invalidateW = (float) Math.ceil(cursorWidth * scale / 2);
			float invalidateH = (float) Math.ceil(cursorHeight * scale / 2);
			widthOffset = Math.max(widthOffset, invalidateW);
			heightOffset = Math.max(heightOffset, invalidateH);
			// The redraw area is half a cell or half the scaled cursor, whichever is larger,
			// around the start cell. invalidRect is also the previous dirty area that onTouchMove
			// merges with.
			invalidRect.set((int) (startX - widthOffset), (int) (startY - heightOffset), (int) (startX + widthOffset),
					(int) (startY + heightOffset));
			invalidate(invalidRect);
		}
		// Stored so the first move event can tell whether the finger moved.
		touchX = x;
		touchY = y;
	}

	/**
	 * 触摸事件
	 */
	private void onTouchUp(MotionEvent event) {
		// onPatternDetected fires even for an empty pattern. Input is locked only when cells were
		// drawn, leaving the result on screen until a reset.
		inProgress = false;
		notifyPatternDetected();
		if (!pattern.isEmpty()) {
			// 关闭触摸事件
			disableTouch();
			invalidate();
		}
	}

	/**
	 * 触摸事件
	 */
	private void onTouchMove(MotionEvent event) {
		// 记录经过的点
		final int historySize = event.getHistorySize();
		// dirtyRect collects this event's redraw area and starts empty each time.
		dirtyRect.setEmpty();
		boolean invalidateNow = false;
		float invalidateL = 0;
		float invalidateR = 0;
		float invalidateU = 0;
		float invalidateD = 0;
		// 遍历经过的点
		for (int i = 0; i < historySize + 1; i++) {
			// 获取历史点的x坐标，最后一个点是当前事件点坐标
			float x;
			// Batched historical samples are processed in order before the current point. On a
			// fast swipe, cells crossed between events are still hit.
			if (i < historySize) {
				x = event.getHistoricalX(i);
			} else {
				x = event.getX();
			}
			// 获取历史点的y坐标
			float y;
			if (i < historySize) {
				y = event.getHistoricalY(i);
			} else {
				y = event.getY();
			}
			// 获取Cell
			Cell hitCell = selectCellAt(x, y);
			// 当前选中Cell的个数
			final int patternSize = pattern.size();

			// A size of 1 right after a hit means this move added the first cell, because the drag
			// began outside the grid. That is when the drag starts.
			if (hitCell != null && patternSize == 1) {
				inProgress = true;
				notifyPatternStart();
			}

			// 重新绘制
			float dx = Math.abs(x - touchX);
			// These deltas are measured against the previous event's final point, because touchX
			// is updated only after the loop.
			float dy = Math.abs(y - touchY);

			// 有偏移的，需要重绘
			if (dx > 0 || dy > 0) {
				invalidateNow = true;
			}

			// 已经开始，且有选中的Cell
			if (inProgress && patternSize > 0) {
				ArrayList<Cell> pattern = this.pattern;
				// The dirty area spans from the last cell centre to the sample point, widened by
				// the stroke width, so the thick line is repainted.
				final Cell lastCell = pattern.get(patternSize - 1);
				// 中心点坐标
				float lastCellCenterX = columnCenterX(lastCell.column);
				float lastCellCenterY = rowCenterY(lastCell.row);

				// 重新绘制的范围，以两点为矩形对角，并选择向上向下向左向右来扩大范围，避免没画过的地方不更新
				invalidateL = Math.min(lastCellCenterX, x) - strokeWidth;
				invalidateR = Math.max(lastCellCenterX, x) + strokeWidth;
				invalidateU = Math.min(lastCellCenterY, y) - strokeWidth;
				invalidateD = Math.max(lastCellCenterY, y) + strokeWidth;

				// A newly hit cell widens the area to half a cell around its centre, so its
				// recoloured circle is repainted too.
				if (hitCell != null) {
					// 范围调整
					float width = squareWidth * 0.5f;
					float height = squareHeight * 0.5f;
					float hitCellCenterX = columnCenterX(hitCell.column);
					float hitCellCenterY = rowCenterY(hitCell.row);

					invalidateL = Math.min(hitCellCenterX - width, invalidateL);
					invalidateR = Math.max(hitCellCenterX + width, invalidateR);
					invalidateU = Math.min(hitCellCenterY - height, invalidateU);
					invalidateD = Math.max(hitCellCenterY + height, invalidateD);
				}

				// 重绘区域
				dirtyRect.union(Math.round(invalidateL), Math.round(invalidateU), Math.round(invalidateR),
						Math.round(invalidateD));
			}
		}
		// Taken after the loop; this is the point onDraw will draw to.
		touchX = event.getX();
		touchY = event.getY();

		// The cursor follows the finger, so its scaled half size around touchX/touchY is added to
		// the dirty area.
		if (inProgress) {
			// 小手大小偏移量
			float invalidateW = (float) Math.ceil(cursorWidth * scale / 2);
			float invalidateH = (float) Math.ceil(cursorHeight * scale / 2);

			// 重绘区域
			invalidateL = Math.min(touchX - invalidateW, invalidateL);
			invalidateR = Math.max(touchX + invalidateW, invalidateR);
			invalidateU = Math.min(touchY - invalidateH, invalidateU);
			invalidateD = Math.max(touchY + invalidateH, invalidateD);
			dirtyRect.union(Math.round(invalidateL), Math.round(invalidateU), Math.round(invalidateR),
					Math.round(invalidateD));
		}
		if (invalidateNow) {
			// The area repainted is the union of the previous event's dirty area and this one's,
			// so wherever the line or cursor was last time is cleared too. invalidRect is then
			// replaced with this event's area for the next round.
			invalidRect.union(dirtyRect);
			invalidate(invalidRect);
			invalidRect.set(dirtyRect);
		}
	}

	/**
	 * 通知事件
	 */
	private void notifyPatternStart() {
		if (listener != null) {
			listener.onPatternStart();
		}
	}

	/**
	 * 通知事件
	 */
	private void notifyPatternDetected() {
		if (listener != null) {
			// Passes the view's own list; a resetPattern later clears it.
			listener.onPatternDetected(pattern);
		}
	}

	/**
	 * 通知事件
	 */
	private void notifyCellAdded() {
		if (listener != null) {
			// Called once per added cell, and receives the whole list, not just the new cell.
			listener.onPatternCellAdded(pattern);
		}
	}

	/**
	 * 通知事件
	 */
	private void notifyPatternCleared() {
		if (listener != null) {
			listener.onPatternCleared();
		}
	}

	/**
	 * 设置显示模式
	 */
	public void setDisplayMode(DisplayMode displayMode) {
		// Only changes how selected cells are coloured when no drag is active, and redraws.
		this.displayMode = displayMode;
		invalidate();
	}

	/**
	 * 显示指定状态，延迟后重置
	 * 
	 * @param displayMode
	 */
	public void setDisplayMode(DisplayMode displayMode, long delayMs) {
		// 显示指定状态
		setDisplayMode(displayMode);
		// 延迟时间
		if (delayMs <= 0) {
			// A negative delay is treated as zero.
			delayMs = 0;
		}
		// 延迟重置
		postDelayed(resetRunnable, delayMs);
	}

	/**
	 * The runnable is one shared instance, so removeCallbacks in onTouchDown can find and cancel
	 * the pending reset.
	 */
	private Runnable resetRunnable = new Runnable() {
		public void run() {
			resetPattern();
		}
	};

	/**
	 * 清空
	 */
	public void clearPattern() {
		// Immediate reset; it does not cancel a pending delayed reset.
		resetPattern();
	}

	/**
	 * 设置监听事件
	 */
	public void setOnPatternListener(OnPatternListener onPatternListener) {
		// Only one listener is kept; a new one replaces it. With null, callbacks stop.
		this.listener = onPatternListener;
	}

	/**
	 * The nine Cell instances are created once and shared. The class defines no equals, so
	 * comparing with == and equals gives the same result.
	 */
	public static class Cell {

		// 行
		int row;
		// 列
		int column;

		// 解锁点
		static Cell[][] cells = new Cell[3][3];

		static {
			// 初始化
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					// Each position gets its one instance when the class is loaded.
					cells[i][j] = new Cell(i, j);
				}
			}
		}

		/*
		 * 获取单例
		 */
		public static Cell of(int row, int column) {
			// Throws IllegalArgumentException outside 0–2 instead of an array index error.
			checkRange(row, column);
			return cells[row][column];
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		private Cell(int row, int column) {
			// Also checked here, but the only callers are the static initialiser's 0–2 loops.
			checkRange(row, column);
			this.row = row;
			this.column = column;
		}

		/*
		 * 检查行列范围
		 */
		private static void checkRange(int row, int column) {
			// Both the row and the column must be in 0–2 inclusive.
			if (row < 0 || row > 2) {
				throw new IllegalArgumentException("row must be in range 0-2");
			}
			if (column < 0 || column > 2) {
				throw new IllegalArgumentException("column must be in range 0-2");
			}
		}

		public String toString() {
			// Used for debugging and logging, as in "(row=1,clmn=2)".
			return "(row=" + row + ",clmn=" + column + ")";
		}
	}
}
