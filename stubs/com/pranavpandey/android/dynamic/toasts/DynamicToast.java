// Stand-in for the DynamicToast library (not served here): plain text toasts, without its
// colours and icons.
package com.pranavpandey.android.dynamic.toasts;

import android.content.Context;
import android.widget.Toast;

public class DynamicToast {

    private DynamicToast() {
    }

    /**
     * The background and tint colour arguments are ignored here, while DynamicToast draws the
     * toast in them.
     */
    public static Toast make(Context context, CharSequence text, int backgroundColor, int tintColor) {
        return Toast.makeText(context, text, Toast.LENGTH_SHORT);
    }

    public static Toast makeSuccess(Context context, CharSequence text) {
        return Toast.makeText(context, text, Toast.LENGTH_SHORT);
    }

    public static Toast makeSuccess(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeError(Context context, CharSequence text) {
        return Toast.makeText(context, text, Toast.LENGTH_SHORT);
    }

    public static Toast makeError(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeWarning(Context context, CharSequence text) {
        return Toast.makeText(context, text, Toast.LENGTH_SHORT);
    }

    public static Toast makeWarning(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
