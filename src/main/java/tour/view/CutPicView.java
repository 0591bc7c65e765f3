/*
 * Crop view. setBitmap stores the image and marks it unfitted. The next onDraw or toRoundBitmap
 * then runs fit, which centers a circle on the view and scales the image to cover it. Touch input
 * drags or pinch-zooms the image by changing matrix, and toRoundBitmap renders the part under the
 * circle into a square bitmap masked to a circle. onSizeChanged clears fitted, so a resize refits
 * and drops any pan or zoom.
 */
package tour.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 头像裁剪:图片可拖动、双指缩放,中间的圆圈为裁剪框,toRoundBitmap()取圆圈内的圆形图片
 */
public class CutPicView extends View {
	/**
	 * Touch modes: NONE ignores moves, DRAG pans with one finger, ZOOM scales with two.
	 */
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;

	private Bitmap bitmap;
	private Matrix matrix = new Matrix();
	private boolean fitted = false; // 图片是否已按裁剪框摆好
	private float centerX, centerY, radius; // 裁剪框

	private int mode = NONE;
	/**
	 * Last touch point for dragging and last finger distance for zooming, updated on every handled
	 * move, so each step applies only the change since the previous event.
	 */
	private float lastX, lastY, lastDist;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CutPicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskPaint.setColor(0x99000000);
		framePaint.setColor(Color.WHITE);
		framePaint.setStyle(Paint.Style.STROKE);
		// The frame stroke is 2 dp converted to pixels.
		framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		// A new bitmap resets fitted, so the next draw rescales and recenters it and any earlier
		// pan or zoom is dropped.
		fitted = false;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitted = false;
	}

	/**
	 * 裁剪框放在中间,图片缩放到刚好盖住裁剪框并居中
	 */
	private void fit() {
		int w = getWidth();
		int h = getHeight();
		if (w == 0 || h == 0) {
			// 还没布局时按图片本身大小
			w = bitmap.getWidth();
			h = bitmap.getHeight();
			radius = Math.min(w, h) / 2f;
		} else {
			// The circle's diameter is 80% of the shorter side: a 1080x1920 view gives radius 432.
			radius = Math.min(w, h) * 0.4f;
		}
		centerX = w / 2f;
		centerY = h / 2f;
		// The larger ratio makes the shorter image side just span the diameter, so the circle is
		// fully covered: a 2000x1000 image with radius 432 gets max(0.432, 0.864) = 0.864 and
		// draws at 1728x864.
		float scale = Math.max(2 * radius / bitmap.getWidth(), 2 * radius / bitmap.getHeight());
		matrix.reset();
		matrix.postScale(scale, scale);
		// Translating after scaling puts the scaled image's center on the circle's center.
		matrix.postTranslate(centerX - bitmap.getWidth() * scale / 2, centerY - bitmap.getHeight() * scale / 2);
		fitted = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap == null) {
			return;
		}
		if (!fitted) {
			fit();
		}
		canvas.drawBitmap(bitmap, matrix, paint);
		// 裁剪框外变暗
		Path path = new Path();
		path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
		path.addCircle(centerX, centerY, radius, Path.Direction.CW);
		// An even-odd fill of the rectangle plus the circle paints only the area outside the
		// circle.
		path.setFillType(Path.FillType.EVEN_ODD);
		canvas.drawPath(path, maskPaint);
		canvas.drawCircle(centerX, centerY, radius, framePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null) {
			// The event is still consumed, so the gesture stays with this view.
			return true;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mode = DRAG;
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerCount() >= 2) {
				mode = ZOOM;
				// The distance is captured when the second finger goes down, so the first zoom
				// move scales relative to it.
				lastDist = distance(event);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				lastX = event.getX();
				lastY = event.getY();
				invalidate();
			} else if (mode == ZOOM && event.getPointerCount() >= 2) {
				float dist = distance(event);
				// A previous distance of 10 px or less skips scaling for this move, but lastDist
				// still updates; otherwise fingers going from 200 to 220 px apart scale by 1.1
				// around their midpoint.
				if (lastDist > 10f) {
					float midX = (event.getX(0) + event.getX(1)) / 2;
					float midY = (event.getY(0) + event.getY(1)) / 2;
					matrix.postScale(dist / lastDist, dist / lastDist, midX, midY);
					invalidate();
				}
				lastDist = dist;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// 抬起一指后不再继续拖动,避免跳动
			mode = NONE;
			break;
		default:
			// UP, CANCEL and any other action end the gesture.
			mode = NONE;
			break;
		}
		return true;
	}

	/**
	 * Uses pointers 0 and 1 only; further fingers are ignored.
	 */
	private float distance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * 取裁剪框内的圆形图片,没有图片时返回null
	 */
	public Bitmap toRoundBitmap() {
		if (bitmap == null) {
			return null;
		}
		if (!fitted) {
			fit();
		}
		// The output side is the circle's diameter cut to an int, in screen pixels at the current
		// zoom: radius 432 gives 864x864.
		int size = (int) (2 * radius);
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, p);
		// The opaque circle drawn first acts as the mask; SRC_IN keeps bitmap pixels only where it
		// was drawn, leaving the corners transparent.
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		Matrix m = new Matrix(matrix);
		// Shifts the on-screen transform so the circle's top-left point (centerX - radius, centerY
		// - radius) maps to the output's origin.
		m.postTranslate(radius - centerX, radius - centerY);
		canvas.drawBitmap(bitmap, m, p);
		return output;
	}
}
