/*
 * Builds the content of a dialog window in one of three styles and keeps its title, message, icon
 * and two buttons in step with values set at any time. Each setter stores its value in a field and
 * also applies it if the matching view has already been found. installContent, called from the
 * dialog's onCreate, sets the layout, and then bindViews looks the views up and replays the stored
 * values. This way, values given before the dialog is created still appear. AlertParams collects
 * builder values and pushes them through the same setters.
 */
package com.lanvitor.segment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvitor.segment.Resources;
import com.lanvitor.segment.utils.DensityUtils;

/**
 * 用于控制dialog展示的实现类
 */
class DialogController {

    private final Context context;
    private final Dialog dialog;
    private final Window window;

    private ImageView iconView;
    private TextView titleView;
    private TextView messageView;
    private TextView positiveButton;
    private TextView negativeButton;
    private ImageView closeView;

    private CharSequence titleText;
    private CharSequence messageText;
    /**
     * 0 means no icon was set, and bindViews only replays a non-zero value.
     */
    private int iconRes = 0;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private boolean positiveEnabled = true;
    private boolean negativeEnabled = true;
    /**
     * Boxed so that null can mean no colour was set, which leaves the layout's own colour in
     * place.
     */
    private Integer positiveTextColor;
    private Integer negativeTextColor;

    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    private final int style;

    public DialogController(Context context, Dialog dialog, Window window, int style) {
        this.context = context;
        this.dialog = dialog;
        this.window = window;
        this.style = style;
    }

    public void installContent() {
        // Android only accepts window features before content is added, so this call must precede
        // every setContentView call below.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        if (style == SegmentDialog.STYLE_ALERT) {
            window.setContentView(Resources.layout.segment_dialog_alert);
        } else if (style == SegmentDialog.STYLE_CONFIRM) {
            // The width is the screen width minus 104dp. On a 1080px wide screen at density 3 that
            // is 1080 - 312 = 768px, and the height wraps the content.
            int width = context.getResources().getDisplayMetrics().widthPixels - DensityUtils.dpToPx(context,104);
            View view = LayoutInflater.from(context).inflate(Resources.layout.segment_dialog_confirm,null);
            window.setContentView(view,new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        if (style == SegmentDialog.STYLE_SWEET) {
            // The sweet layout draws on a transparent window background. Its width is the screen
            // width minus 64dp, for example 1080 - 192 = 888px at density 3.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            int width = context.getResources().getDisplayMetrics().widthPixels - DensityUtils.dpToPx(context,64);
            View view = LayoutInflater.from(context).inflate(Resources.layout.segment_dialog_sweet,null);
            window.setContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // Runs last, so the view lookups find the layout that was just set.
        this.bindViews();
    }

    public void setTitle(CharSequence text) {
        titleText = text;
        if (titleView != null) {
            // Setting a title also forces the view visible, whatever its visibility in the layout.
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(text);
        }
    }

    public void setMessage(CharSequence message) {
        messageText = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public void setIcon(int resId) {
        iconRes = resId;
        if (iconView != null) {
            // A zero id hides the icon view. A non-zero id sets the image but does not make a
            // hidden view visible again.
            if (resId != 0) {
                iconView.setImageResource(iconRes);
            } else {
                iconView.setVisibility(View.GONE);
            }
        }
    }

    public void setButtonText(int whichButton, CharSequence text) {
        // Ids other than positive and negative are ignored here, while setButton throws for them.
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                positiveText = text;
                if (positiveButton != null) {
                    positiveButton.setText(positiveText);
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                negativeText = text;
                if (negativeButton != null) {
                    negativeButton.setText(negativeText);
                }
                break;
        }
    }

    public void setButtonEnabled(int whichButton, boolean enable) {
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                positiveEnabled = enable;
                if (positiveButton != null) {
                    positiveButton.setEnabled(enable);
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                negativeEnabled = enable;
                if (negativeButton != null) {
                    negativeButton.setEnabled(enable);
                }
                break;
        }
    }

    public void setButtonTextColor(int whichButton, int textColor) {
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                positiveTextColor = textColor;
                if (positiveButton != null) {
                    positiveButton.setTextColor(textColor);
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                negativeTextColor = textColor;
                if (negativeButton != null) {
                    negativeButton.setTextColor(textColor);
                }
                break;
        }
    }

    public void setButton(final int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                positiveText = text;
                positiveListener = listener;
                if (positiveButton != null) {
                    positiveButton.setText(positiveText);
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With a listener, the click only calls it and does not dismiss, so
                            // the dialog stays open unless the listener closes it. Without a
                            // listener, the click dismisses. The field is read at click time, so a
                            // later setButton replaces the behaviour.
                            if (positiveListener != null) {
                                positiveListener.onClick(dialog, whichButton);
                            } else {
                                dialog.dismiss();
                            }
                        }
                    });
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                negativeText = text;
                negativeListener = listener;
                if (negativeButton != null) {
                    negativeButton.setText(negativeText);
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (negativeListener != null) {
                                negativeListener.onClick(dialog, whichButton);
                            } else {
                                dialog.dismiss();
                            }
                        }
                    });
                }
                break;
            default:
                throw new IllegalArgumentException("Button does not exist");
        }
    }

    private void bindViews() {
        // All views are looked up under parentPanel. Any view that a style's layout lacks stays
        // null, and every setter then skips it.
        View content = window.findViewById(Resources.id.parentPanel);
        titleView = (TextView) content.findViewById(Resources.id.title);
        messageView = (TextView) content.findViewById(Resources.id.content);
        iconView = (ImageView) content.findViewById(Resources.id.icon);
        positiveButton = (TextView) content.findViewById(Resources.id.btn_positive);
        negativeButton = (TextView) content.findViewById(Resources.id.btn_negative);
        closeView = (ImageView) content.findViewById(Resources.id.img_btn_close);

        if (titleView != null && titleText != null) {
            setTitle(titleText);
        }
        if (messageText != null) {
            setMessage(messageText);
        }
        if (iconRes != 0) {
            setIcon(iconRes);
        }
        // Replays the stored values. Button texts and listeners are replayed only when a text was
        // set, the enabled flags always (they default to true), and colours only when set.
        if (negativeText != null) {
            setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener);
        }
        if (positiveText != null) {
            setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener);
        }
        setButtonEnabled(DialogInterface.BUTTON_POSITIVE, positiveEnabled);
        setButtonEnabled(DialogInterface.BUTTON_NEGATIVE, negativeEnabled);
        if (positiveTextColor != null) {
            setButtonTextColor(DialogInterface.BUTTON_POSITIVE, positiveTextColor);
        }
        if (negativeTextColor != null) {
            setButtonTextColor(DialogInterface.BUTTON_NEGATIVE, negativeTextColor);
        }

        if (closeView != null) {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses cancel rather than dismiss, so a registered cancel listener is also
                    // notified.
                    dialog.cancel();
                }
            });
        }

    }

    /**
     * Plain holder for builder values. cancelable defaults to true and is read by the builder
     * itself, because apply does not pass it on.
     */
    public static class AlertParams {

        public final Context context;
        public CharSequence title;
        public CharSequence message;
        public CharSequence positiveText;
        public CharSequence negativeText;
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;
        public boolean cancelable;
        public int iconRes = 0;

        public AlertParams(Context context) {
            this.context = context;
            this.cancelable = true;
        }

        /**
         * Called before the dialog is created, when the controller has no views yet, so these
         * calls only store values that bindViews replays later. Fields left null or 0 are skipped,
         * which keeps the controller's defaults.
         */
        public void apply(DialogController dialog) {
            if (this.iconRes != 0) {
                dialog.setIcon(this.iconRes);
            }
            if (this.title != null) {
                dialog.setTitle(this.title);
            }
            if (this.message != null) {
                dialog.setMessage(this.message);
            }
            if (this.positiveText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, this.positiveText, this.positiveListener);
            }
            if (this.negativeText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.negativeText, this.negativeListener);
            }
        }
    }
}
