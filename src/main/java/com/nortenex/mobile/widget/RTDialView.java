/*
 * Draws a gauge from three bitmaps: a dial face, a needle rotated to an angle about the dial
 * centre, and a hub image on top. The constructor reads resource ids and the angle and value
 * ranges from layout attributes, then init decodes the bitmaps and derives rateRotation, which
 * maps values to degrees. setRotation(float, int) turns a value into an angle and invalidates, so
 * onDraw repaints. needleMatrix persists between draws; each drawPictures call transforms it for
 * the needle and then reverses those steps.
 */
package com.nortenex.mobile.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torrarix.jocyjt.R;

public class RTDialView extends View {
	public static final String TAG = RTDialView.class.getSimpleName();
	/**
	 * Pixel offset of half the needle width along the needle angle, recomputed on every draw.
	 */
	double excursionX = 0;
	double excursionY = 0; // 偏移像素
	private int resDial;// 阴影图片
	private int resNeedle;// 指针图片
	private int resNeedleBoot;// 针中心图片
	private float minRotation;// 最小的角度
	private float maxRotation;// 最大的角度
	private float min;// 最小的储存量
	private float max;// 最大的储存量
	private float needleRotation;// 指针旋转的角度
	private float rateRotation;// 速率
	// 图片长度宽度
	private int dialDiameter;// 直径
	private Bitmap dialBitmap;// 阴影图片的长宽
	private Bitmap needleBitmap;// 指针图片的长宽
	private int needleWidth;// 指针图片的宽度
	private Bitmap needleBootBitmap;// 圆心图片的长宽
	// 中心
	private int centerWidth;// 圆心图片的宽度

	/**
	 * Gap above the dial, added to the measured height and to every vertical draw position.
	 */
	private int MARGIN = 20;// 距离上面的像素
	private PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,
			Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);// 圆滑波纹
	private Matrix needleMatrix;

	public RTDialView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes are read with a null namespace, so only unprefixed attributes in the layout
		// match; missing ones take the given defaults.
		needleRotation = attrs.getAttributeFloatValue(null, "defRotation", 0f);
		// 获取阴影图片id
		resDial = attrs.getAttributeResourceValue(null, "srcDial",
				R.drawable.info_rt_rt);
		// 获取指针图片id
		resNeedle = attrs.getAttributeResourceValue(null, "srcNeedle",
				R.drawable.info_rt_rt_needle);
		// 获取圆心图片id
		resNeedleBoot = attrs.getAttributeResourceValue(null, "srcNeedleBoot",
				R.drawable.info_rt_rt_needle_boot);
		// 获取最小角度弧
		minRotation = attrs.getAttributeFloatValue(null, "minRotation", 0f);
		// 获取最大角度弧
		maxRotation = attrs.getAttributeFloatValue(null, "maxRotation", 0f);

		min = attrs.getAttributeFloatValue(null, "min", 0f);
		max = attrs.getAttributeFloatValue(null, "max", 0f);
		init(context);
	}

	/**
	 * 初始化资源文件
	 * 
	 * @param context
	 */
	private void init(Context context) {
		// 根据id号获取图片 转换成bitmap
		// 阴影图片
		dialBitmap = BitmapFactory.decodeResource(context.getResources(),
				resDial);
		// 圆点图片
		needleBootBitmap = BitmapFactory.decodeResource(context.getResources(),
				resNeedleBoot);
		// 指针图片
		needleBitmap = BitmapFactory.decodeResource(context.getResources(),
				resNeedle);
		// 获取阴影图片的高度
		dialDiameter = dialBitmap.getHeight();
		// 获取圆点的宽度
		centerWidth = needleBootBitmap.getWidth();
		needleWidth = needleBitmap.getWidth();
		needleMatrix = new Matrix();
		initRotation();
		initRate();

	}

	private void initRotation() {

	}

	private void initRate() {
		// Degrees per unit of value. For example, angles 135 to 405 over values 0 to 100 give 270
		// / 100 = 2.7.
		rateRotation = (maxRotation - minRotation) / (max - min);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final int mCurrentOrientation = getResources().getConfiguration().orientation;
		// Both orientations draw the same way; any other orientation value draws nothing.
		if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
			drawPictures(canvas);
		} else if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			drawPictures(canvas);
		}
	}

	private void drawPictures(Canvas canvas) {
		Paint mPaint;
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		// 阴影图片 确定位置
		Rect src = new Rect();
		src.left = 0;
		src.top = 0;
		src.right = dialBitmap.getWidth();
		src.bottom = dialBitmap.getHeight();

		Rect dst = new Rect();
		dst.left = 0;
		dst.top = MARGIN;
		dst.right = dialBitmap.getWidth();
		dst.bottom = MARGIN + dialBitmap.getHeight();
		canvas.drawBitmap(dialBitmap, src, dst, mPaint);

		// 获取指针图片的叠加向量
		if (needleRotation == 0f) {
			// needleWidth / 2 is integer division, so a 41-pixel-wide needle gives an offset of
			// 20.
			excursionX = needleWidth / 2;
			excursionY = 0;
		} else if (needleRotation == 180f) {
			excursionX = -(needleWidth / 2);
			excursionY = 0;
		} else if (needleRotation == 90f) {
			excursionX = 0;
			excursionY = needleWidth / 2;
		} else if (needleRotation == 270f) {
			excursionX = 0;
			excursionY = (needleWidth / 2) * -1;
		} else {
			// For other angles the offset is half the width times the cosine and sine of the
			// angle. At 45 degrees with width 40, both are about 14.14.
			excursionX = (float) ((needleWidth / 2) * Math
					.cos(needleRotation * Math.PI / 180));
			excursionY = (float) ((needleWidth / 2) * Math
					.sin(needleRotation * Math.PI / 180));
		}

		// 绘制指针图片
		needleMatrix.postRotate(needleRotation);
		// 指针平移到表盘中心
		needleMatrix.postTranslate(
				dialBitmap.getWidth() - dialDiameter / 2 - (float) excursionX,
				MARGIN + dialDiameter / 2 - (float) excursionY);
		// The matrix now rotates the needle, then moves it so that, after subtracting the offset,
		// it sits at the dial centre: x = width - diameter / 2, y = MARGIN + diameter / 2.
		canvas.setDrawFilter(pfd);
		canvas.drawBitmap(needleBitmap, needleMatrix, mPaint);
		// 绘制点图片
		canvas.setDrawFilter(pfd);
		// Reverses the translation and then the rotation, returning needleMatrix to its starting
		// transform; otherwise the transforms would pile up on every redraw.
		needleMatrix.postTranslate(
				(dialBitmap.getWidth() - dialDiameter / 2 - (float) excursionX)
						* -1, (MARGIN + dialDiameter / 2 - (float) excursionY)
						* -1);
		needleMatrix.postRotate(needleRotation * -1);
		// Centres the hub image on the dial bitmap, moved down by MARGIN.
		canvas.drawBitmap(needleBootBitmap,
				dialBitmap.getWidth() / 2 - centerWidth / 2, dialBitmap
						.getHeight()
						/ 2
						- centerWidth / 2 + MARGIN, mPaint);
	}

	/**
	 * 测量 确定控件大小
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size comes from the dial bitmap alone, whatever the parent's measure specs allow.
		setMeasuredDimension(dialBitmap.getWidth(), dialBitmap.getHeight() + MARGIN);
	}

	public void setRotation(float rotate, int flag) {
		// Values outside min to max are ignored and the needle keeps its angle.
		if (rotate >= min && rotate <= max) {
			needleRotation = getRotation(rotate, flag);
			invalidate();
		}
	}

	private float getRotation(float rotation, int flag) {
		// Also stores the result in the field. With the rate above, a value of 50 gives 135 + 2.7
		// * 50 = 270 degrees.
		needleRotation = minRotation + (rateRotation * rotation);
		return needleRotation;
	}

	@Override
	public void setRotation(float degrees) {
		// Overrides View rotation, so the whole view is not turned; only the needle angle changes.
		this.needleRotation = degrees;
		invalidate();
	}

	@Override
	public float getRotation() {
		return this.needleRotation;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch event.
		return true;
	}
	
	/**
	 * Reads the first three entries of resOil as the dial, needle and hub ids, in that order.
	 */
	public void setDailImage(Context mContext, int[] resOil){
		resDial = resOil[0];
		resNeedle= resOil[1];
		resNeedleBoot = resOil[2];
		dialBitmap = BitmapFactory.decodeResource(mContext.getResources(), resDial);
		// 指针图片
		needleBitmap = BitmapFactory.decodeResource(mContext.getResources(), resNeedle);
		// 圆点图片
		needleBootBitmap = BitmapFactory.decodeResource(mContext.getResources(), resNeedleBoot);
		invalidate();
	}
}
