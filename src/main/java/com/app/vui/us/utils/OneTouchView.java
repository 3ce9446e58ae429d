package com.app.vui.us.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.app.vui.us.R;

/*
A View which use to build meme like "One Touch".
each instance of this class have 2 text display on the top and bottom.
 */

public class OneTouchView extends LinearLayout{
	private AutoResizeTextView tv_header, tv_footer;
	/**
	 * Both start false, so the one-argument text setters write text unchanged until a two-argument
	 * setter stores true.
	 */
	private boolean isFooterUpperCase = false, isHeaderUpperCase = false;
	
	public boolean isFooterUpperCase() {
		return isFooterUpperCase;
	}

	public boolean isHeaderUpperCase() {
		return isHeaderUpperCase;
	}

	public OneTouchView(Context context, int rootLayoutHeight) {
		// Passes null attributes and style 0 down to the full constructor.
		this(context, null, 0, rootLayoutHeight);
	}

	public OneTouchView(Context context, AttributeSet attrs, int rootLayoutHeight){
		this(context, attrs, 0, rootLayoutHeight);
	}

	public OneTouchView(Context context, AttributeSet attrs, int defStyle, int rootLayoutHeight) {
		super(context, attrs, defStyle);
		setupUI(context, attrs, rootLayoutHeight);
	}

	private void setupUI(Context context, AttributeSet attrs, int rootLayoutHeight){	
		// Inflated with no parent, then added to this layout filling it in both directions.
		View mRoot = View.inflate(context, R.layout.item_textmovable, null);
		addView(mRoot, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);		

		// Config position, size for TextView
		tv_header = (AutoResizeTextView) findViewById(R.id.meme_item_text_header);
		tv_header.setOnTouchListener(new ViewOnTouchListener());
		tv_footer = (AutoResizeTextView) findViewById(R.id.meme_item_text_footer);
		tv_footer.setOnTouchListener(new ViewOnTouchListener());

		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// For a screen 1080 px wide the limit is (int)(1080 * 0.8) = 864 px.
		int maxAutoResizeTextViewWidth = (int) (displayMetrics.widthPixels * 0.8);
		
		FrameLayout.LayoutParams lp_header = (FrameLayout.LayoutParams) tv_header.getLayoutParams();
		lp_header.width = maxAutoResizeTextViewWidth;
		tv_header.setLayoutParams(lp_header);

		FrameLayout.LayoutParams lp_footer = (FrameLayout.LayoutParams) tv_footer.getLayoutParams();
		lp_footer.width = maxAutoResizeTextViewWidth;
		// measure(0, 0) passes UNSPECIFIED for both sides, so getMeasuredHeight is the footer's
		// natural height for its current text, before any layout pass.
		tv_footer.measure(0, 0); 
		// Only the measured height is divided by density; the result is truncated to int and then
		// scaled by integer division. Example: rootLayoutHeight 600, measured 90, density 3 gives
		// 600 - 30 = 570, then 570 / 3 = 190, then 190 * 2 = 380.
		int marginTop = (int) (rootLayoutHeight - tv_footer.getMeasuredHeight() / displayMetrics.density) / 3 * 2;
		lp_footer.topMargin = marginTop;
		tv_footer.setLayoutParams(lp_footer);
	}

	public void setAutoResizeFooterOuterShadow(boolean isOuterShadown){
		tv_footer.setOuterShadown(isOuterShadown);
	}

	public void setAutoResizeHEaderOuterShadow(boolean isOuterShadown){
		tv_header.setOuterShadown(isOuterShadown);
	}

	public void setAutoResizeFooterBoderChrokeWidth(int width){
		tv_footer.setStrokeWidth(width);
	}

	public void setAutoResizeHeaderBoderChrokeWidth(int width){
		tv_header.setStrokeWidth(width);
	}

	/**
	 * The current text is cleared and set back after the stroke colour changes, so the same text
	 * goes through setText again after the new colour is in place.
	 */
	public void setAutoResizeFooterBoderColor(int color){
		if(tv_footer != null){
			String temp = tv_footer.getText().toString();
			tv_footer.setText("");
			tv_footer.setStrokeColor(color);
			tv_footer.setText(temp);
		}
	}

	public int getAutoResizeFooterBoderColor(){
		return tv_footer.getStrokeColor();
	}

	public void setAutoResizeHeaderBoderColor(int color){
		if(tv_header != null){
			String temp = tv_header.getText().toString();
			tv_header.setText("");
			tv_header.setStrokeColor(color);
			tv_header.setText(temp);
		}
	}

	public int getAutoResizeHeaderBoderColor(){
		return tv_header.getStrokeColor();
	}

	public void setAutoResizeFooterText(String footerText, boolean isUpperCase){
		if(tv_footer != null){
			this.isFooterUpperCase = isUpperCase;
			
			if(isFooterUpperCase){
				tv_footer.setText(footerText.toUpperCase());
			} else {
				tv_footer.setText(footerText);
			}
		}
	}

	/**
	 * Reuses the last stored flag: after setAutoResizeFooterText("hi", true), a call with "bye"
	 * shows "BYE".
	 */
	public void setAutoResizeFooterText(String footerText){
		if(tv_footer != null){
			if(isFooterUpperCase){
				tv_footer.setText(footerText.toUpperCase());
			} else {
				tv_footer.setText(footerText);
			}
		}
	}
	
	public void setAutoResizeFooterColor(int color){
		if(tv_footer != null){
			tv_footer.setTextColor(color);
		}
	}
	
	public int getAutoResizeFooterColor(){
		return tv_footer.getCurrentTextColor();
	}

	public void setAutoResizeHeaderColor(int color){
		if(tv_header != null){
			tv_header.setTextColor(color);
		}
	}
	
	public int getAutoResizeHeaderColor(){
		return tv_header.getCurrentTextColor();
	}
	
	public void setAutoResizeHeaderText(String headerText, boolean isUpperCase){
		if(tv_header != null){
			this.isHeaderUpperCase = isUpperCase;
			
			// Kỹ thuật hack textview, hãy viết ít để nhớ.
			if(isUpperCase){
				tv_header.setText("sd");
				tv_header.setText(headerText.toUpperCase() + " ");
			} else {
				tv_header.setText(headerText);
			}
		}
	}

	/**
	 * Reuses the uppercase flag stored by the two-argument version, like the footer overload.
	 */
	public void setAutoResizeHeaderText(String headerText){
		if(tv_header != null){
			if(isHeaderUpperCase){
				tv_header.setText(headerText.toUpperCase());
			} else {
				tv_header.setText(headerText);
			}
		}
	}
	
	/**
	 * The stroke is set from an int but read back as a float.
	 */
	public float getAutoResizeHeaderStrokeWidth(){
		return tv_header.getStrokeWidth();
	}

	public float getAutoResizeFooterStrokeWidth(){
		return tv_footer.getStrokeWidth();
	}

	public void setHeaderFont(Typeface tf){
		tv_header.setTypeface(tf);
	}
	
	public void setFooterFont(Typeface tf){
		tv_footer.setTypeface(tf);
	}

	// Drags a text line over the picture: the finger's movement is added to the line's margins.
	private class ViewOnTouchListener implements OnTouchListener {
		/**
		 * Last screen-relative finger position, set on ACTION_DOWN and advanced on every
		 * ACTION_MOVE.
		 */
		private float lastX, lastY;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Raw coordinates are relative to the screen, so they stay valid while the dragged
				// view itself moves under the finger.
				lastX = event.getRawX();
				lastY = event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
				lp.leftMargin += (int) (event.getRawX() - lastX);
				lp.topMargin += (int) (event.getRawY() - lastY);
				lastX = event.getRawX();
				lastY = event.getRawY();
				v.setLayoutParams(lp);
				break;
			}
			// Returning true for every event keeps this view receiving the MOVE events that follow
			// a DOWN.
			return true;
		}
	}
}
