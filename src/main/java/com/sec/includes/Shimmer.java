/*
 * Runs an endless linear animation from 0 to 1, each cycle lasting duration ms, and feeds every
 * value to ShimmerTextView.setGradientX, which moves its light band across the text once per
 * cycle. setDuration must be called before start, because start reads duration only once. The
 * animator is cancelled when the view leaves its window, so a new start is needed after the view
 * is attached again.
 */
package com.sec.includes;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

//Анимация световой полосы ShimmerTextView (бесконечно)
public class Shimmer
{
    /**
     * Length of one sweep in milliseconds, 1000 unless setDuration changes it.
     */
    private long duration = 1000;

    public Shimmer setDuration(long duration)
    {
        this.duration = duration;
        return this;
    }

    public void start(final ShimmerTextView view)
    {
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator a)
            {
                view.setGradientX((Float) a.getAnimatedValue());
            }
        });
        //останавливаем, когда текст убран с экрана
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener()
        {
            @Override
            public void onViewAttachedToWindow(View v)
            {
            }

            @Override
            public void onViewDetachedFromWindow(View v)
            {
                animator.cancel();
            }
        });
        animator.start();
    }
}
