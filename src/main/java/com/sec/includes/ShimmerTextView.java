/*
 * TextView whose text paint uses a horizontal gradient that is light in the middle and is shifted
 * on every draw by gradientX, which is set from outside. onSizeChanged rebuilds the gradient for
 * the new width from the current text color. onDraw translates the gradient before drawing, so
 * until the first size change the text is drawn plainly.
 */
package com.sec.includes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

//Текст с бегущей световой полосой (полосу двигает Shimmer)
public class ShimmerTextView extends TextView
{
    private LinearGradient gradient;
    private Matrix matrix = new Matrix();
    private float gradientX = 0;    // положение полосы: 0 - слева за текстом, 1 - справа за текстом

    public ShimmerTextView(Context context)
    {
        super(context);
    }

    public ShimmerTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setGradientX(float gradientX)
    {
        this.gradientX = gradientX;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        int base = getCurrentTextColor();
        //полоса шириной в текст, светлая в середине
        gradient = new LinearGradient(-w, 0, 0, 0, new int[]{base, Color.WHITE, base}, new float[]{0, 0.5f, 1}, Shader.TileMode.CLAMP);
        getPaint().setShader(gradient);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (gradient != null)
        {
            // Example: for w = 300 px, gradientX 0.5 shifts the band to 0..300 with white at 150,
            // and 1 moves it to 300..600, past the right edge.
            matrix.setTranslate(2 * getWidth() * gradientX, 0);
            gradient.setLocalMatrix(matrix);
        }
        super.onDraw(canvas);
    }
}
