/*
 * A two-state switch drawn as a rounded track with a round knob. A click flips the state, redraws,
 * and then reports the new state to the listener. Colours and border width come from XML
 * attributes, and the field values are used when an attribute is missing.
 */
package com.wn518.wnshangcheng.view.tooglebutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.wn518.wnshangcheng.R;

/**
 * 开关按钮：点击切换开/关并通知监听器，toggleOff 只把它关上
 */
public class ToggleButton extends View {
	private boolean toggleOn = false;
	private int onColor = Color.parseColor("#4ebb7f");
	private int offBorderColor = Color.parseColor("#dadbda");
	private int offColor = Color.parseColor("#ffffff");
	private int spotColor = Color.parseColor("#ffffff");
	private float borderWidth = 2;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private OnToggleChangedListener listener;

	public interface OnToggleChangedListener {
		void onToggle(boolean on);
	}

	public ToggleButton(Context context) {
		// Null attributes make every lookup below fall back to the field's initial value. The
		// border width is therefore 2 pixels.
		this(context, null);
	}

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ToggleButton);
		offBorderColor = typedArray.getColor(R.styleable.ToggleButton_offBorderColor, offBorderColor);
		onColor = typedArray.getColor(R.styleable.ToggleButton_onColor, onColor);
		spotColor = typedArray.getColor(R.styleable.ToggleButton_spotColor, spotColor);
		offColor = typedArray.getColor(R.styleable.ToggleButton_offColor, offColor);
		// getDimension returns pixels, so an XML value given in dp is already scaled.
		borderWidth = typedArray.getDimension(R.styleable.ToggleButton_borderWidth, borderWidth);
		typedArray.recycle();
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state is changed and redrawn before the listener is called, so the listener
				// sees the new value.
				toggleOn = !toggleOn;
				invalidate();
				if (listener != null) {
					listener.onToggle(toggleOn);
				}
			}
		});
	}

	public void setOnToggleChanged(OnToggleChangedListener onToggleChanged) {
		listener = onToggleChanged;
	}

	/** 关上开关，不通知监听器 */
	public void toggleOff() {
		toggleOn = false;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The corner radius is half the height, so the track ends are semicircles. The knob sits
		// at either end with radius minus borderWidth. For example, at 100×40 with border 2, the
		// knob centre is at 80 when on and 20 when off, with radius 18.
		float radius = getHeight() / 2f;
		rect.set(0, 0, getWidth(), getHeight());
		// The style is set back to FILL every time because the off state finishes with STROKE on
		// the same shared paint.
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(toggleOn ? onColor : offBorderColor);
		canvas.drawRoundRect(rect, radius, radius, paint);
		if (!toggleOn) {
			// When off, the track is first filled with the border colour and then with the inset
			// fill colour. This leaves a ring borderWidth thick, and the inner radius shrinks by
			// the same amount so the curve stays even.
			rect.inset(borderWidth, borderWidth);
			paint.setColor(offColor);
			canvas.drawRoundRect(rect, radius - borderWidth, radius - borderWidth, paint);
		}
		paint.setColor(spotColor);
		float cx = toggleOn ? getWidth() - radius : radius;
		canvas.drawCircle(cx, radius, radius - borderWidth, paint);
		if (!toggleOn) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(borderWidth);
			paint.setColor(offBorderColor);
			canvas.drawCircle(cx, radius, radius - borderWidth, paint);
		}
	}
}
