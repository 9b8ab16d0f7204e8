/*
 * Draws a realistic page-curl turn on top of PageAnimation. Drag callbacks store the touch point
 * in currX and currY, and startDrag picks the page corner being lifted. drawPageContent derives
 * two quadratic Bézier curves along the fold from the touch point and that corner, then builds a
 * frame in layers: the front bitmap outside the lifted region, the back bitmap in the revealed
 * wedge, a dimmed mirror of the front on the flap, and gradient shadows. onDragEnd and endScroll
 * start the scroller toward an off-page target, and the scroller keeps moving currX and currY for
 * later redraws. Both bitmaps come from the shared PageBuffer, so its swap state decides which
 * pages appear.
 */
package com.quararex.client.book.reader.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;

/**
 * 仿真翻页效果。
 */
public final class PageCurl extends PageAnimation {

	// 拖拽的页角
	private int cornerX = 0;
	/**
	 * Together with cornerX this is always one of the page corners, 0 or height here, and it is
	 * set only by calcCorner; every fold point is measured from that corner.
	 */
	private int cornerY = 0;
	// 拖拽点
	private PointF touch = new PointF();
	// 贝塞尔曲线起始点
	private PointF bezierStart1 = new PointF();
	// 贝塞尔曲线控制点
	private PointF bezierControl1 = new PointF();
	// 贝塞尔曲线顶点
	private PointF bezierVertex1 = new PointF();
	// 贝塞尔曲线结束点
	private PointF bezierEnd1 = new PointF();
	// 另一条贝塞尔曲线
	private PointF bezierStart2 = new PointF();
	private PointF bezierControl2 = new PointF();
	private PointF bezierVertex2 = new PointF();
	private PointF bezierEnd2 = new PointF();

	// 中心点坐标
	private float middleX;
	private float middleY;
	/**
	 * Distance from the touch point to the corner; a quarter of it sets the width of the fold
	 * shadow on the back page.
	 */
	private float touchToCornerDis;
	/**
	 * Row-major 3x3 values; only indexes 0, 1, 3 and 4 are rewritten per frame.
	 */
	private float[] mMatrixArray = { 0, 0, 0, 0, 0, 0, 0, 0, 1.0f };
	private GradientDrawable mBackShadowDrawableLR;
	private GradientDrawable mBackShadowDrawableRL;
	private GradientDrawable mFolderShadowDrawableLR;
	private GradientDrawable mFolderShadowDrawableRL;
	private GradientDrawable mSideShadowDrawableRL;
	private GradientDrawable mSideShadowDrawableBT;
	private GradientDrawable mFrontShadowDrawableHBT;
	private GradientDrawable mFrontShadowDrawableHTB;
	private GradientDrawable mFrontShadowDrawableVLR;
	private GradientDrawable mFrontShadowDrawableVRL;
	private Path mPath0;
	private Path mPath1;
	private int[] folderShadowColors;
	private int[] frontShadowColors;
	/**
	 * True for the top-right and bottom-left corners, where each shadow strip goes on the opposite
	 * side of its reference point.
	 */
	private boolean isRtOrLb;
	/**
	 * Page diagonal, used as the length of every shadow strip so that a rotated strip still spans
	 * the page; it is recomputed in the constructor and on every frame.
	 */
	private float mMaxLength = (float) Math.hypot(width, height);
	private ColorMatrixColorFilter mColorMatrixFilter;
	private Matrix mMatrix;
	private Paint paint;
	private PageBuffer pageBuffer;
	private float mDegrees;
	/**
	 * Last finite bezierControl2.y. When touch.y equals cornerY the divisor cornerY - middleY is
	 * zero and the result becomes negative infinity, so this earlier value is used instead.
	 */
	private float lastControl2Y;

	/**
	 * All gradient drawables, paths, the color filter and the paint are built once here and reused
	 * on every frame.
	 */
	public PageCurl(PageWidget view, PageBuffer buffer) {
		super(view, buffer);
		pageBuffer = buffer;

		// ///////////////////////////////// 后阴影的颜色
		int[] backShadowColors = new int[] { 0x333333, 0xB0333333 };
		mBackShadowDrawableRL = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
				backShadowColors);
		mBackShadowDrawableRL.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		mBackShadowDrawableLR = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
				backShadowColors);
		mBackShadowDrawableLR.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		// ///////////////////////////////// 翻起页的阴影颜色
		folderShadowColors = new int[] { 0xFF222222, 0x00222222 };
		mFolderShadowDrawableRL = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
				folderShadowColors);
		mFolderShadowDrawableRL.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		mSideShadowDrawableRL = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
				folderShadowColors);
		mSideShadowDrawableRL.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		mSideShadowDrawableBT = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
				folderShadowColors);
		mSideShadowDrawableBT.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		mFolderShadowDrawableLR = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
				folderShadowColors);
		mFolderShadowDrawableLR.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		// 前阴影的颜色，透明度渐变。
		frontShadowColors = new int[] { 0x80111111, 0x111111 };

		mFrontShadowDrawableVLR = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
				frontShadowColors);
		mFrontShadowDrawableVLR.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		mFrontShadowDrawableVRL = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
				frontShadowColors);
		mFrontShadowDrawableVRL.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		mFrontShadowDrawableHTB = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				frontShadowColors);
		mFrontShadowDrawableHTB.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		mFrontShadowDrawableHBT = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
				frontShadowColors);
		mFrontShadowDrawableHBT.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		mMaxLength = (float) Math.hypot(width, height);

		mPath0 = new Path();
		mPath1 = new Path();

		// 创建颜色变换矩阵
		ColorMatrix cm = new ColorMatrix();
		// Each color channel becomes 0.55 x value + 80 and alpha is scaled by 0.2, so the mirrored
		// flap looks pale and faint; a channel of 0 becomes 80 and 255 becomes 220.25.
		float array[] = { 0.55f, 0, 0, 0, 80.0f, 0, 0.55f, 0, 0, 80.0f, 0, 0,
				0.55f, 0, 80.0f, 0, 0, 0, 0.2f, 0 };
		cm.set(array);
		mColorMatrixFilter = new ColorMatrixColorFilter(cm);
		mMatrix = new Matrix();
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);

		// A start point off (0,0) keeps cornerX - middleX and cornerY - middleY from both being
		// zero when the corner is the origin.
		touch.x = 0.01f;
		touch.y = 0.01f;


	}

	/**
	 * 求两条直线的交点。
	 */
	private static PointF getIntersectionPoint(PointF point1, PointF point2,
			PointF point3, PointF point4) {
		// Writes each line as y = a·x + b and solves a1·x + b1 = a2·x + b2. For example,
		// (0,0)-(2,2) gives a1=1 and b1=0, and (0,2)-(2,0) gives a2=-1 and b2=2, so
		// x=(2-0)/(1+1)=1 and y=1.
		PointF crossp = new PointF();
		// 二元函数通式： y=ax+b

		float a1 = (point2.y - point1.y) / (point2.x - point1.x);
		float b1 = ((point1.x * point2.y) - (point2.x * point1.y))
				/ (point1.x - point2.x);

		float a2 = (point4.y - point3.y) / (point4.x - point3.x);
		float b2 = ((point3.x * point4.y) - (point4.x * point3.y))
				/ (point3.x - point4.x);
		crossp.x = (b2 - b1) / (a1 - a2);
		crossp.y = a1 * crossp.x + b1;
		return crossp;
	}

	/**
	 * 计算拖拽点对应的拖拽脚
	 */
	private void calcCorner(float x, float y) {
		// 根据当前的点在那个区域确定翻起的页脚位置
		if (x <= (width / 2))
			cornerX = 0;
		else
			cornerX = width;

		// Each axis snaps to the nearer edge, and ties at exactly half go to 0; with width 1080,
		// x=600 gives cornerX 1080.
		if (y <= (height / 2))
			cornerY = 0;
		else
			cornerY = height;

		// 右上角或者左下角，翻页效果与另两个角相反
		isRtOrLb = (cornerX == 0 && cornerY == height) || (cornerX == width && cornerY == 0);
	}

	// 启动自动翻页的滚动
	private void startAutoFlip() {
		// 当触屏点在右上、右下处，拖拽横向从右到左；在左上、左下处，横向从左到右。
		int auto_destX = (cornerX > 0) ? (-(width + currX)) : (width - currX + width);
		// startScroll takes deltas. A right-side corner sends x to currX-(width+currX) = -width,
		// and a left-side corner sends it to 2·width. y ends at height for a bottom corner and at
		// 1 for a top corner, over 1200 ms.
		int auto_destY = (cornerY > 0) ? (height - currY) : (1 - currY);
		scroller.startScroll(currX, currY, auto_destX, auto_destY, 1200);
	}

	@Override
	public void endScroll() {
		// Starts the automatic flip from the current point and then clears direction, so a later
		// startAnimation sets animating again.
		startAutoFlip();
		pageWidget.postInvalidate();

		direction = DIRECTION_NONE;
	}

	@Override
	public void startAnimation(int x) {
		// The x argument is not used. Direction comes only from cornerX: a right-side corner gives
		// DIRECTION_PREV and a left-side corner gives DIRECTION_NEXT. animating is set only when
		// this differs from the current direction.
		int newDirection = DIRECTION_NONE;
		// 如果在右上或右下，则从右向左；左上或左下，则从左到右
		newDirection = (cornerX > 0) ? DIRECTION_PREV : DIRECTION_NEXT;


		if (direction != newDirection) {
			animating = true;
			direction = newDirection;
		}
	}

	@Override
	public void startDrag(int cx, int cy) {
		// The corner is fixed here at the start of the drag; updateDrag moves the touch point but
		// never calls calcCorner again.
		touch.x = currX = cx;
		touch.y = currY = cy;

		calcCorner(currX, currY);
	}

	// 决定触点
	@Override
	public void updateDrag(int cx, int cy) {
		touch.x = currX = cx;
		touch.y = currY = cy;

		pageWidget.postInvalidate();
	}

	@Override
	protected void drawPageContent(Canvas canvas) {

		// 用背景色涂画页面。

		canvas.drawColor(0xFFAAAAAA);

		// Re-read from currX and currY, because the scroller may have moved them since the last
		// drag event.
		touch.x = currX;
		touch.y = currY;

		canvas.drawColor(0xFFAAAAAA);
		// 根据得到的拖拽角计算各点坐标

		mMaxLength = (float) Math.hypot(width, height);

		// 触摸点与拖拽角连线的中点
		middleX = (touch.x + cornerX) / 2;
		// middle is the midpoint of the touch point and the corner. control1 is where the
		// perpendicular bisector meets the corner's horizontal edge, and control2 is where it
		// meets the vertical edge. With corner (1080,1920) and touch (880,1720): middle is
		// (980,1820), control1.x = 980-100²/100 = 880 and control2.y = 1720.
		middleY = (touch.y + cornerY) / 2;
		bezierControl1.x = middleX - (cornerY - middleY) * (cornerY - middleY)
				/ (cornerX - middleX);
		bezierControl1.y = cornerY;
		bezierControl2.x = cornerX;
		bezierControl2.y = middleY - (cornerX - middleX)
				* (cornerX - middleX) / (cornerY - middleY);
		if (Float.NEGATIVE_INFINITY == bezierControl2.y) {
			bezierControl2.y = lastControl2Y;
		} else {
			lastControl2Y = bezierControl2.y;
		}

		// start1 is half the corner-to-control1 distance beyond control1; in the example,
		// 880-(1080-880)/2 = 780.
		bezierStart1.x = bezierControl1.x - (cornerX - bezierControl1.x) / 2;
		bezierStart1.y = cornerY;

		// 当bezierStart1.x超出页面宽度范围时，
		// 如果继续翻页，会出现BUG故在此限制
		if (touch.x > 0 && touch.x < width) {
			if (bezierStart1.x < 0 || bezierStart1.x > width) {
				if (bezierStart1.x < 0)
					bezierStart1.x = width - bezierStart1.x;
				float touchDx = Math.abs(cornerX - touch.x);
				float clampedDx = width * touchDx / bezierStart1.x;
				touch.x = Math.abs(cornerX - clampedDx);

				float clampedDy = Math.abs(cornerX - touch.x) * Math.abs(cornerY
						- touch.y) / touchDx;
				touch.y = Math.abs(cornerY - clampedDy);

				middleX = (touch.x + cornerX) / 2;
				middleY = (touch.y + cornerY) / 2;

				bezierControl1.x = middleX - (cornerY - middleY)
						* (cornerY - middleY) / (cornerX - middleX);
				bezierControl1.y = cornerY;

				bezierControl2.x = cornerX;
				bezierControl2.y = middleY - (cornerX - middleX)
						* (cornerX - middleX) / (cornerY - middleY);

				bezierStart1.x = bezierControl1.x - (cornerX - bezierControl1.x) / 2;

			}
		}
		// 另一条曲线的起始点同理
		bezierStart2.x = cornerX;
		// In the example, start2.y = 1720-(1920-1720)/2 = 1620.
		bezierStart2.y = bezierControl2.y - (cornerY - bezierControl2.y) / 2;

		touchToCornerDis = (float) Math.hypot((touch.x - cornerX),
				(touch.y - cornerY));

		// 触摸点到控制点的连线与两起始点连线的交点
		bezierEnd1 = getIntersectionPoint(touch, bezierControl1, bezierStart1,
				bezierStart2);

		bezierEnd2 = getIntersectionPoint(touch, bezierControl2, bezierStart1,
				bezierStart2);

		// 两条贝塞尔曲线的顶点
		bezierVertex1.x = (bezierStart1.x + 2 * bezierControl1.x + bezierEnd1.x) / 4;
		bezierVertex1.y = (2 * bezierControl1.y + bezierStart1.y + bezierEnd1.y) / 4;
		bezierVertex2.x = (bezierStart2.x + 2 * bezierControl2.x + bezierEnd2.x) / 4;
		bezierVertex2.y = (2 * bezierControl2.y + bezierStart2.y + bezierEnd2.y) / 4;

		Bitmap front = pageBuffer.getFrontBitmap();
		// 画当前页的可见部分
		mPath0.reset();
		// mPath0 encloses the lifted corner: curve 1, the touch point, curve 2 and the corner.
		// Clipping with DIFFERENCE draws the current page everywhere except there.
		mPath0.moveTo(bezierStart1.x, bezierStart1.y);
		mPath0.quadTo(bezierControl1.x, bezierControl1.y, bezierEnd1.x,
				bezierEnd1.y);
		mPath0.lineTo(touch.x, touch.y);
		mPath0.lineTo(bezierEnd2.x, bezierEnd2.y);
		mPath0.quadTo(bezierControl2.x, bezierControl2.y, bezierStart2.x,
				bezierStart2.y);
		mPath0.lineTo(cornerX, cornerY);
		mPath0.close();

		canvas.save();
		canvas.clipPath(mPath0, Region.Op.DIFFERENCE);
		canvas.drawBitmap(front, 0, 0, null);
		canvas.restore();

		Bitmap back = pageBuffer.getBackBitmap();
		mPath1.reset();

		// mPath1 is the wedge from start1 through both curve midpoints to start2 and the corner;
		// inside mPath0 it shows the back bitmap.
		mPath1.moveTo(bezierStart1.x, bezierStart1.y);
		mPath1.lineTo(bezierVertex1.x, bezierVertex1.y);
		mPath1.lineTo(bezierVertex2.x, bezierVertex2.y);
		mPath1.lineTo(bezierStart2.x, bezierStart2.y);
		mPath1.lineTo(cornerX, cornerY);
		mPath1.close();


		// Angle of the fold line; rotating about start1 by this angle lines the shadow strips up
		// with the fold.
		mDegrees = (float) Math.toDegrees(Math.atan2(bezierControl1.x - cornerX,
				bezierControl2.y - cornerY));

		
		int left;
		int right;
		GradientDrawable mCurrentPageShadow;
		// The fold shadow is a quarter of the touch-to-corner distance wide and sits on the side
		// of start1 given by isRtOrLb.
		if (isRtOrLb) {
			left = (int) (bezierStart1.x);
			right = (int) (bezierStart1.x + touchToCornerDis / 4);
			mCurrentPageShadow = mFolderShadowDrawableLR;
		} else {
			left = (int) (bezierStart1.x - touchToCornerDis / 4);
			right = (int) bezierStart1.x;
			mCurrentPageShadow = mFolderShadowDrawableRL;
		}

		canvas.save();
		canvas.clipPath(mPath0);
		canvas.clipPath(mPath1, Region.Op.INTERSECT);

		canvas.drawBitmap(back, 0, 0, null);
		canvas.rotate(mDegrees, bezierStart1.x, bezierStart1.y);
		mCurrentPageShadow.setBounds(left, (int) bezierStart1.y, right,
				(int) (bezierStart1.y + mMaxLength));
		mCurrentPageShadow.draw(canvas);

		canvas.restore();
		mPath1.reset();

		// 画阴影
		double shadowAngle = 0;
		// π/4 minus the direction angle from control1 to the touch point. The point (x, y)
		// computed below lies 35.35 units from the touch point along this angle and anchors both
		// front-shadow polygons.
		if (isRtOrLb) {
			shadowAngle = 0.7853981633974483D - Math.atan2(bezierControl1.y
					- touch.y, touch.x - bezierControl1.x);
		} else {
			shadowAngle = 0.7853981633974483D - Math.atan2(touch.y
					- bezierControl1.y, touch.x - bezierControl1.x);
		}

		// 自角度产生的正弦值和余弦值
		double shadowDx = 35.35D * Math.cos(shadowAngle);
		double shadowDy = 35.35D * Math.sin(shadowAngle);
		float x = (float) (touch.x + shadowDx);
		float y = 0.0F;
		if (isRtOrLb) {
			y = (float) (touch.y + shadowDy);
		} else {
			y = (float) (touch.y - shadowDy);
		}
		mPath1.moveTo(x, y);
		mPath1.lineTo(touch.x, touch.y);
		mPath1.lineTo(bezierControl1.x, bezierControl1.y);
		mPath1.lineTo(bezierStart1.x, bezierStart1.y);
		mPath1.close();
		float rotateDegrees;
		canvas.save();
		canvas.clipPath(mPath0, Region.Op.DIFFERENCE);
		canvas.clipPath(mPath1, Region.Op.INTERSECT);

		// A 25-unit strip beside control1, mMaxLength long, rotated along the touch-to-control1
		// line and clipped to outside the flap, shades the page under curve 1.
		if (isRtOrLb) {
			left = (int) (bezierControl1.x);
			right = (int) bezierControl1.x + 25;
			mCurrentPageShadow = mFrontShadowDrawableVLR;
		} else {
			left = (int) (bezierControl1.x - 25);
			right = (int) bezierControl1.x + 1;
			mCurrentPageShadow = mFrontShadowDrawableVRL;
		}
		rotateDegrees = (float) Math.toDegrees(Math.atan2(touch.x
				- bezierControl1.x, bezierControl1.y - touch.y));
		canvas.rotate(rotateDegrees, bezierControl1.x, bezierControl1.y);
		mCurrentPageShadow.setBounds(left,
				(int) (bezierControl1.y - mMaxLength), right,
				(int) (bezierControl1.y));
		mCurrentPageShadow.draw(canvas);
		canvas.restore();

		mPath1.reset();
		mPath1.moveTo(x, y);
		mPath1.lineTo(touch.x, touch.y);
		mPath1.lineTo(bezierControl2.x, bezierControl2.y);
		mPath1.lineTo(bezierStart2.x, bezierStart2.y);
		mPath1.close();
		canvas.save();
		canvas.clipPath(mPath0, Region.Op.DIFFERENCE);
		canvas.clipPath(mPath1, Region.Op.INTERSECT);

		// The same step for curve 2 along the touch-to-control2 line; here left holds the strip's
		// bottom edge.
		int top =0;
		if (isRtOrLb) {
			top = (int) (bezierControl2.y);
			left = (int) (bezierControl2.y + 25);
			mCurrentPageShadow = mFrontShadowDrawableHTB;

		} else {
			top = (int) (bezierControl2.y - 25);
			left = (int) (bezierControl2.y + 1);
			mCurrentPageShadow = mFrontShadowDrawableHBT;
		}
		rotateDegrees = (float) Math.toDegrees(Math.atan2(bezierControl2.y
				- touch.y, bezierControl2.x - touch.x));
		canvas.rotate(rotateDegrees, bezierControl2.x, bezierControl2.y);
		float temp;
		// The distance from the origin to control2 (with height subtracted from y when it is
		// negative) is compared with the diagonal. If it is larger, the strip's horizontal bounds
		// are offset by that distance; otherwise the strip spans the diagonal length ending at
		// control2.x.
		if (bezierControl2.y < 0)
			temp = bezierControl2.y - height;
		else
			temp = bezierControl2.y;

		int hmg = (int) Math.hypot(bezierControl2.x, temp);
		if (hmg > mMaxLength)
			mCurrentPageShadow
					.setBounds(
							(int) (bezierControl2.x - 25) - hmg, top,
							(int) (bezierControl2.x + mMaxLength)
									- hmg, left);
		else
			mCurrentPageShadow.setBounds((int) (bezierControl2.x - mMaxLength), top,
					(int) (bezierControl2.x), left);
		mCurrentPageShadow.draw(canvas);
		canvas.restore();

		front = pageBuffer.getFrontBitmap();

		// 翻页阴影宽度
		float backShadowWidth = Math.min(
				Math.abs(((int) (bezierStart1.x + bezierControl1.x) / 2)
						- bezierControl1.x),
				Math.abs(((int) (bezierStart2.y + bezierControl2.y) / 2)
						- bezierControl2.y));

		mPath1.reset();
		// Flap polygon from both curve midpoints through end1, the touch point and end2;
		// intersected with mPath0, it is where the mirrored front page is drawn.
		mPath1.moveTo(bezierVertex2.x, bezierVertex2.y);
		mPath1.lineTo(bezierVertex1.x, bezierVertex1.y);
		mPath1.lineTo(bezierEnd1.x, bezierEnd1.y);
		mPath1.lineTo(touch.x, touch.y);
		mPath1.lineTo(bezierEnd2.x, bezierEnd2.y);
		mPath1.close();

		if (isRtOrLb) {
			left = (int) (bezierStart1.x - 1);
			right = (int) (bezierStart1.x + backShadowWidth + 1);
			mCurrentPageShadow = mBackShadowDrawableLR;
		} else {
			left = (int) (bezierStart1.x - backShadowWidth - 1);
			right = (int) (bezierStart1.x + 1);
			mCurrentPageShadow = mBackShadowDrawableRL;
		}

		canvas.save();
		canvas.clipPath(mPath0);
		canvas.clipPath(mPath1, Region.Op.INTERSECT);

		paint.setColorFilter(mColorMatrixFilter);

		// Unit vector along the fold. In the example it is (200,-200)/282.8 = (0.707,-0.707),
		// which gives entries 0, -1, -1 and 0, so the matrix maps (x,y) to (-y,-x) about control1.
		float dis = (float) Math.hypot(cornerX - bezierControl1.x,
				bezierControl2.y - cornerY);
		float foldDirX = (cornerX - bezierControl1.x) / dis;
		float foldDirY = (bezierControl2.y - cornerY) / dis;
		// With unit direction (foldDirX, foldDirY), these entries form a reflection about the fold line.
		// The translations pivot it on bezierControl1, so the front page appears mirrored on the
		// flap. The entries at 2, 5, 6 and 7 stay 0, and the entry at 8 stays 1.
		mMatrixArray[0] = 1 - 2 * foldDirY * foldDirY;
		mMatrixArray[1] = 2 * foldDirX * foldDirY;
		mMatrixArray[3] = mMatrixArray[1];
		mMatrixArray[4] = 1 - 2 * foldDirX * foldDirX;

		mMatrix.reset();
		mMatrix.setValues(mMatrixArray);
		// Moving control1 to the origin, reflecting, and moving it back keeps control1 fixed under
		// the reflection.
		mMatrix.preTranslate(-bezierControl1.x, -bezierControl1.y);
		mMatrix.postTranslate(bezierControl1.x, bezierControl1.y);
		canvas.drawBitmap(front, mMatrix, paint);

		// The paint is shared, so the dimming filter is removed before anything else draws with
		// it.
		paint.setColorFilter(null);
		canvas.rotate(mDegrees, bezierStart1.x, bezierStart1.y);
		mCurrentPageShadow.setBounds(left, (int) bezierStart1.y, right,
				(int) (bezierStart1.y + mMaxLength));
		mCurrentPageShadow.draw(canvas);
		canvas.restore();
	}

	@Override
	public void onDragEnd(int cx, int cy) {
		// Only the side of the release point matters. Past half the width (540 of 1080), touch
		// jumps 10 units inside the bottom-right corner and the next page is tried; otherwise it
		// jumps inside the bottom-left corner and the previous page is tried. Either way the
		// automatic flip then starts.
		startX = cx;
		currX = cx;
		startY = cy;
		currY = cy;

		if (currX > width >> 1) {
			touch.x = currX = (width - 10);
			touch.y = currY = height - 10;
			calcCorner(currX, currY);
			super.tryNextPage();
			startAutoFlip();
		} else {
			touch.x = currX = 10;
			touch.y = currY = height - 10;
			calcCorner(currX, currY);
			super.tryPrevPage();
			startAutoFlip();
		}
	}

}
