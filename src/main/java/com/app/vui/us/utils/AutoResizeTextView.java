/*
 * resizeText does the fitting, and both onTextChanged and onSizeChanged call it, the latter only
 * when the width changes. It measures a copy of the paint, so the live paint changes only through
 * the final setTextSize. The stroke fields feed onDraw, and their setters invalidate so the next
 * draw uses them.
 */
package com.app.vui.us.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/*
A TextView whose text size shrinks, down to MIN_TEXT_SIZE_SP, until the text fits on one line of the view's
width, and which can draw an outline round its glyphs and an outer shadow.
 */
public class AutoResizeTextView extends TextView {
	/**
	 * In sp; the constructor converts it to pixels once, so minTextSize and maxTextSize are both
	 * pixels, as setTextSize(COMPLEX_UNIT_PX) expects.
	 */
	private static final float MIN_TEXT_SIZE_SP = 12;
	private float maxTextSize, minTextSize;
	private float strokeWidth = 0;
	private int strokeColor = Color.BLACK;

	public AutoResizeTextView(Context context) {
		this(context, null);
	}

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The size from the layout, read after super has applied the attributes; resizeText never
		// goes above it.
		maxTextSize = getTextSize();
		minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
				getResources().getDisplayMetrics());
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		resizeText(getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw)
			resizeText(w);
	}

	// Starts from the size given in the layout each time, so a shorter text grows back.
	private void resizeText(int width) {
		int available = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
		// maxTextSize is still 0 while TextView's constructor sets the first text
		if (available <= 0 || maxTextSize == 0)
			return;
		TextPaint paint = new TextPaint(getPaint());
		String text = getText().toString();
		float size = maxTextSize;
		paint.setTextSize(size);
		// Shrinks one pixel per step and stops at the first size that fits or at minTextSize. A
		// text that is still too long at the minimum keeps that size and overflows.
		while (size > minTextSize && paint.measureText(text) > available) {
			// Math.max stops the last step from going under the minimum: with 40.5 and a minimum
			// of 18, the steps run 19.5, 18.5 and then 18 rather than 17.5.
			size = Math.max(minTextSize, size - 1);
			paint.setTextSize(size);
		}
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	public void setStrokeWidth(int width) {
		strokeWidth = width;
		invalidate();
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}

	public void setStrokeColor(int color) {
		strokeColor = color;
		invalidate();
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	public void setOuterShadown(boolean isOuterShadown) {
		// A radius of 0 removes the shadow layer; radius 4 with a 2 px offset draws it below and
		// to the right.
		if (isOuterShadown)
			setShadowLayer(4, 2, 2, Color.BLACK);
		else
			setShadowLayer(0, 0, 0, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The outline is the text's layout drawn once with a stroke, under the fill that TextView draws.
		if (strokeWidth > 0 && getLayout() != null) {
			TextPaint paint = getPaint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(strokeWidth);
			paint.setColor(strokeColor);
			canvas.save();
			canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
			getLayout().draw(canvas);
			canvas.restore();
			paint.setStyle(Paint.Style.FILL);
		}
		super.onDraw(canvas);
	}
}
