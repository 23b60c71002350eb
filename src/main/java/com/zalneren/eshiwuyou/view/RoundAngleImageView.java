/*
 * The corner radii are fixed when the view is built. The clipping path is rebuilt on every draw
 * from the view's current width and height, so the rounding follows any size change.
 */
package com.zalneren.eshiwuyou.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalneren.eshiwuyou.R;

/**
 * 圆角ImageView. The corner radii come from the layout attributes roundWidth/roundHeight
 * (5dp when not given); the picture is clipped to the rounded rectangle before it is drawn.
 */
public class RoundAngleImageView extends ImageView {

	/**
	 * Default radius in dp; init multiplies it by the screen density, so 5 at density 3.0 becomes
	 * 15 px.
	 */
	private int roundWidth = 5;
	private int roundHeight = 5;
	/**
	 * The path and rectangle are reused on every draw rather than allocated inside onDraw.
	 */
	private Path path = new Path();
	private RectF rect = new RectF();

	public RoundAngleImageView(Context context) {
		super(context);
		init(context, null);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		float density = context.getResources().getDisplayMetrics().density;
		roundWidth = (int) (roundWidth * density);
		roundHeight = (int) (roundHeight * density);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
			// The attribute values are already in pixels; the density-scaled default applies only
			// when an attribute is absent.
			roundWidth = a.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundWidth, roundWidth);
			roundHeight = a.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundHeight, roundHeight);
			// The TypedArray is returned to the system once both values have been read.
			a.recycle();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 裁剪出圆角区域后再绘制图片
		rect.set(0, 0, getWidth(), getHeight());
		path.reset();
		path.addRoundRect(rect, roundWidth, roundHeight, Path.Direction.CW);
		// Saving before the clip lets restoreToCount remove it, so drawing after this method is
		// not clipped.
		int count = canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restoreToCount(count);
	}
}
