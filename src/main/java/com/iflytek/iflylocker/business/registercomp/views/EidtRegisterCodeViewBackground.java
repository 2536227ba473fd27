/*
 * Draws a background for a layout: a vertical gradient over the whole view, then a translucent
 * black layer on top. Both are repainted from the current size on every draw.
 */
package com.iflytek.iflylocker.business.registercomp.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class EidtRegisterCodeViewBackground extends RelativeLayout {
    private Paint overlayPaint = new Paint();

	public EidtRegisterCodeViewBackground(Context context) {
		super(context);
		// ViewGroups skip onDraw by default, and this flag makes onDraw run.
		setWillNotDraw(false);
	}
	
	public EidtRegisterCodeViewBackground(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }
	
	public EidtRegisterCodeViewBackground(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
	
	@Override
	protected void onDraw(Canvas canvas){
		// Painting happens after super.onDraw, so the gradient and overlay cover any background
		// drawn there. Children are drawn later and stay on top.
		super.onDraw(canvas);

		Paint gradientPaint = createGradientPaint(getHeight());
		canvas.drawRect(0, 0, getWidth(), getHeight(), gradientPaint);
		
		// 半透明黑色遮罩
		overlayPaint.setColor(Color.parseColor("#1A000000"));
		canvas.drawRect(0, 0, getWidth(), getHeight(), overlayPaint);
	}
	
	
	private Paint createGradientPaint(int height){
		// The gradient runs from y 0 to the view's height, and CLAMP repeats the end colors
		// outside that range.
		Shader linearGradient = new LinearGradient(0, 0, 0, height, 0x038FFFFF, 0x38000000, Shader.TileMode.CLAMP);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(linearGradient);
		return paint;
	}
}
