/*
 * Makes and shows centered Toasts whose view is inflated from the segment_toast layout. makeText
 * returns a toast that is already showing, unlike the platform's makeText. setText writes into
 * that layout's tv_tip view and throws when the toast has no such view.
 */
package com.lanvitor.segment.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvitor.segment.Resources;

public class LanvitorToast extends Toast {

    /**
     * Construct an empty Toast object.  You must call {@link #setView} before you
     * can call {@link #show}.
     *
     * @param context The context to use.
     */
    public LanvitorToast(Context context) {
        super(context);
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        // Each call builds a new toast, so repeated calls queue separate toasts.
        Toast lanvitorToast = new LanvitorToast(context);
        lanvitorToast.setGravity(Gravity.CENTER, 0, 0);
        lanvitorToast.setDuration(duration);
        // Inflated with no parent, so the root's layout attributes are ignored.
        View view = LayoutInflater.from(context).inflate(Resources.layout.segment_toast, null);
        TextView tvTip = (TextView) view.findViewById(Resources.id.tv_tip);
        lanvitorToast.setView(view);
        tvTip.setText(text);
        // Shown before returning, so the caller must not call show again unless it wants the toast
        // queued a second time.
        lanvitorToast.show();
        return lanvitorToast;
    }

    public static Toast makeText(Context context, int resId, int duration) {
        // Resolves the string resource with the given context, then uses the CharSequence version.
        return makeText(context, context.getString(resId), duration);
    }

    @Override
    public void setText(CharSequence s) {
        // A LanvitorToast made with the constructor and never given a view fails here.
        if (getView() == null) {
            throw new RuntimeException("This Toast was not created with LanvitorToast.makeLanvitorText()");
        }
        TextView tv = (TextView) getView().findViewById(Resources.id.tv_tip);
        // A view set through setView that lacks tv_tip also fails, so text can only be changed on
        // makeText layouts.
        if (tv == null)
            throw new RuntimeException("This Toast was not created with LanvitorToast.makeLanvitorText()");
        tv.setText(s);
    }

}
