/*
 * Image view that draws its content clipped to a rounded rectangle or an oval, with an optional
 * stroke border. The constructor reads the styleable attributes and can take over the view's
 * background. onDraw renders the normal ImageView content, and that background, into an offscreen
 * bitmap. It then paints the bitmap through a shader into the chosen shape and strokes the border
 * over it.
 */
package tour.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zn.TourGuideApp.R;

/**
 * 圆角/圆形图片(头像),可带边框
 */
public class RoundedImageView extends ImageView {
	private float cornerRadius;
	private float borderWidth;
	private int borderColor;
	private boolean oval;
	private Drawable background; // mutate_background为true时,背景也画在圆角内

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
		cornerRadius = a.getDimensionPixelSize(R.styleable.RoundedImageView_corner_radius, 0);
		borderWidth = a.getDimensionPixelSize(R.styleable.RoundedImageView_border_width, 0);
		borderColor = a.getColor(R.styleable.RoundedImageView_border_color, Color.BLACK);
		oval = a.getBoolean(R.styleable.RoundedImageView_oval, false);
		// The background is removed from the view so the framework no longer draws it unclipped;
		// onDraw draws it into the clipped bitmap instead.
		if (a.getBoolean(R.styleable.RoundedImageView_mutate_background, false)) {
			background = getBackground();
			setBackgroundDrawable(null);
		}
		a.recycle();

		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
		borderPaint.setColor(borderColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// With no size yet, or nothing to clip, drawing falls back to plain ImageView.
		if (w == 0 || h == 0 || (getDrawable() == null && background == null)) {
			super.onDraw(canvas);
			return;
		}
		// 先按scaleType画到一张位图上,再用圆角/圆形裁出来
		Bitmap content = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(content);
		if (background != null) {
			background.setBounds(0, 0, w, h);
			background.draw(c);
		}
		super.onDraw(c);
		// The shader maps the bitmap one-to-one onto the view, and the shape stays inside the
		// bitmap's bounds, so clamped edge pixels never show.
		paint.setShader(new BitmapShader(content, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

		// The stroke is centred on the rect edge, so insetting by half the border keeps it inside
		// the view; for example, a 4 px border on a 100 px view gives a rect from 2 to 98.
		float inset = borderWidth / 2;
		rect.set(inset, inset, w - inset, h - inset);
		if (oval) {
			canvas.drawOval(rect, paint);
		} else {
			canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
		}
		if (borderWidth > 0) {
			if (oval) {
				canvas.drawOval(rect, borderPaint);
			} else {
				canvas.drawRoundRect(rect, cornerRadius, cornerRadius, borderPaint);
			}
		}
	}
}
