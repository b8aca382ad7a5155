/*
 * Produces a blurred, shrunken bitmap of either an activity's whole window or a given image. The
 * window variant draws the decor view into a bitmap and passes it to the image variant. That
 * variant scales the image by SCALE and runs boxBlur twice: along rows into tmp, then along
 * columns back into pixels. The result keeps the reduced size.
 */
package com.sec.includes;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

//Размытое изображение экрана или картинки (простое box-размытие)
public class BlurBuilder
{
    private static final float SCALE = 0.4f;
    private static final int RADIUS = 8;

    //размытый снимок окна activity
    public static Bitmap blur(Activity activity)
    {
        View view = activity.getWindow().getDecorView();
        // Math.max keeps the bitmap at least 1x1, so createBitmap does not fail while the view is
        // not yet laid out and still has size 0.
        Bitmap shot = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return blur(activity, shot);
    }

    //размытая уменьшенная копия image
    public static Bitmap blur(Context context, Bitmap image)
    {
        // Example: a 1080x1920 source becomes 432x768, and max keeps very small images at 1 px.
        int w = Math.max(Math.round(image.getWidth() * SCALE), 1);
        int h = Math.max(Math.round(image.getHeight() * SCALE), 1);
        Bitmap small = Bitmap.createScaledBitmap(image, w, h, true);

        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        boxBlur(pixels, tmp, w, h, 1, w);   // по горизонтали
        // Passing h as len and w as lines, with step w and lineStep 1, walks columns: line x
        // starts at index x and each k*w moves down one row.
        boxBlur(tmp, pixels, h, w, w, 1);   // по вертикали

        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    //усреднение по отрезкам длины len (шаг step), lines отрезков через lineStep
    private static void boxBlur(int[] src, int[] dst, int len, int lines, int step, int lineStep)
    {
        for (int line = 0; line < lines; line++)
        {
            int base = line * lineStep;
            for (int i = 0; i < len; i++)
            {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(i - RADIUS, 0); k <= Math.min(i + RADIUS, len - 1); k++)
                {
                    int c = src[base + k * step];
                    // The unsigned shift keeps alpha in 0..255; with a signed shift an opaque
                    // pixel would give a negative value.
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                    n++;
                }
                dst[base + i * step] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
