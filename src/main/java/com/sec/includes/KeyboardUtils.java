/*
 * Detects the soft keyboard by comparing the root view's height with the visible window frame on
 * each global layout pass, and tells one listener only when that state changes. Only one instance
 * is active at a time, because addKeyboardToggleListener detaches the previous one from its view
 * tree before creating the next.
 */
package com.sec.includes;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

//Слежение за появлением и скрытием экранной клавиатуры
public class KeyboardUtils implements ViewTreeObserver.OnGlobalLayoutListener
{
    private static final int MIN_KEYBOARD_DP = 100;

    public interface SoftKeyboardToggleListener
    {
        void onToggleSoftKeyboard(boolean isVisible);
    }

    private static KeyboardUtils current; // одно слежение на приложение: новый экран чата заменяет прежнее

    private View rootView;
    private SoftKeyboardToggleListener listener;
    private boolean visible = false;

    private KeyboardUtils(Activity activity, SoftKeyboardToggleListener listener)
    {
        this.listener = listener;
        rootView = activity.getWindow().getDecorView().getRootView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public static void addKeyboardToggleListener(Activity activity, SoftKeyboardToggleListener listener)
    {
        if (current != null)
            current.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(current);
        current = new KeyboardUtils(activity, listener);
    }

    @Override
    public void onGlobalLayout()
    {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        // Example: a 1920 px root with a visible frame 1000 px tall gives 920, which is above 100
        // dp (300 px at density 3), so the keyboard counts as shown.
        int heightDiff = rootView.getHeight() - (r.bottom - r.top);
        boolean isVisible = heightDiff > STD.dp_to_px(MIN_KEYBOARD_DP);

        // Layout passes that keep the same state are ignored. Since visible starts false, the
        // first report after creation comes only once the keyboard is seen as shown.
        if (isVisible != visible)
        {
            visible = isVisible;
            listener.onToggleSoftKeyboard(isVisible);
        }
    }
}
