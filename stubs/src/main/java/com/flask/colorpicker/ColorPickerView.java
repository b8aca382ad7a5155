// Stand-in for the QuadFlask colour picker (com.flask.colorpicker): ColorPickerView.
// A palette drawn by the view itself: hue across the width, from white at the top
// through the pure colour in the middle to black at the bottom. A tap picks the colour under it.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerView extends View {

	private final List<OnColorSelectedListener> listeners = new ArrayList<OnColorSelectedListener>();
	private Bitmap palette = null;

	public ColorPickerView(Context context) {
		super(context);
	}

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addOnColorSelectedListener(OnColorSelectedListener listener) {
		listeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		setMeasuredDimension(w, resolveSize(w * 2 / 3, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		palette = null;
		if (w > 0 && h > 0) {
			int[] pixels = new int[w * h];
			for (int y = 0; y < h; y++)
				for (int x = 0; x < w; x++)
					pixels[y * w + x] = colorAt(x, y, w, h);
			palette = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (palette != null)
			canvas.drawBitmap(palette, 0, 0, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
			int x = Math.max(0, Math.min(getWidth() - 1, (int) event.getX()));
			int y = Math.max(0, Math.min(getHeight() - 1, (int) event.getY()));
			int color = colorAt(x, y, getWidth(), getHeight());
			for (OnColorSelectedListener l : new ArrayList<OnColorSelectedListener>(listeners))
				l.onColorSelected(color);
		}
		return true;
	}

	// opaque colour of point (x, y) of a w x h palette
	static int colorAt(int x, int y, int w, int h) {
		float hue = 360f * x / w;
		float t = h > 1 ? (float) y / (h - 1) : 0.5f;
		float s = t < 0.5f ? t * 2 : 1f;
		float v = t < 0.5f ? 1f : (1f - t) * 2;
		// HSV -> RGB
		float c = v * s;
		float hp = hue / 60f;
		float xx = c * (1 - Math.abs(hp % 2 - 1));
		float r = 0, g = 0, b = 0;
		if (hp < 1) { r = c; g = xx; }
		else if (hp < 2) { r = xx; g = c; }
		else if (hp < 3) { g = c; b = xx; }
		else if (hp < 4) { g = xx; b = c; }
		else if (hp < 5) { r = xx; b = c; }
		else { r = c; b = xx; }
		float m = v - c;
		return 0xFF000000
				| (Math.round((r + m) * 255) << 16)
				| (Math.round((g + m) * 255) << 8)
				| Math.round((b + m) * 255);
	}
}
