/*
 * Lets the image be pinch-zoomed and dragged by editing one Matrix, while a single tap still
 * counts as a click. Each new drawable is shown fit-centered. The first touch after that copies
 * the fitted matrix and switches to MATRIX, so gestures continue from what is on screen.
 * canScrollHorizontally tells a parent pager whether the zoomed image still has room to move on
 * that side.
 */
package yus.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 双指缩放、单指拖动的ImageView（Matrix实现）；新图片重新居中显示
 */
public class TouchImageView extends ImageView {
	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public TouchImageView(Context context) {
		super(context);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector d) {
						matrix.postScale(d.getScaleFactor(), d.getScaleFactor(),
								d.getFocusX(), d.getFocusY());
						setImageMatrix(matrix);
						return true;
					}
				});
		gestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float dx, float dy) {
						matrix.postTranslate(-dx, -dy);
						setImageMatrix(matrix);
						return true;
					}

					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						return performClick();
					}
				});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		// Resetting to FIT_CENTER is what makes onTouchEvent recapture the matrix for the next
		// image.
		setScaleType(ScaleType.FIT_CENTER);
		super.setImageDrawable(drawable);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getScaleType() != ScaleType.MATRIX) {
			// 从居中显示的矩阵开始缩放
			matrix.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
			setImageMatrix(matrix);
		}
		scaleDetector.onTouchEvent(ev);
		gestureDetector.onTouchEvent(ev);
		return true;
	}

	/** 图片超出边界时先拖动图片，否则交给ViewPager翻页 */
	@Override
	public boolean canScrollHorizontally(int direction) {
		Drawable d = getDrawable();
		if (d == null || getScaleType() != ScaleType.MATRIX) {
			return false;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(rect);
		// A one-pixel tolerance keeps rounding from reporting room to scroll. For example, width
		// 1080 with a mapped right edge of 1080.5 gives false for direction > 0.
		return direction > 0 ? rect.right > getWidth() + 1 : rect.left < -1;
	}
}
