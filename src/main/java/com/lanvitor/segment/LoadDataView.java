/*
 * Overlay that covers its area with one of three states: a looping loading GIF, a message with an
 * image and an optional retry button, or an error with the retry button. showLoading, showMessage
 * and showErrorMessage each switch the child views, and they start or stop the GIF through
 * startLoading and stopLoading. Pressing retry switches back to loading before calling the retry
 * listener. Errors reported while the view is hidden go to a listener shared by every instance
 * instead of being displayed.
 */
package com.lanvitor.segment;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvitor.segment.utils.DensityUtils;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class LoadDataView extends FrameLayout {

    Button retryButton;
    GifImageView loadingView;
    ImageView tipImage;
    TextView tipText;
    private Context context;

    GifDrawable loadingDrawable;
    private OnRetryListener retryListener;
    /**
     * Static, so one listener serves all instances, and setting it from any view replaces it for
     * every other.
     */
    private static OnErrorListener errorListener;


    public LoadDataView(Context context) {
        super(context);
        initView(context);
    }

    public LoadDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public LoadDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }

    private void initView(Context context) {
        this.context = context;
        // A clickable view consumes touches, so taps on the overlay do not reach the views beneath
        // it.
        setClickable(true);
        View contentView = LayoutInflater.from(getContext()).inflate(Resources.layout.segment_widget_load_gif_data, null);
        loadingView = (GifImageView) contentView.findViewById(Resources.id.gif);
        tipImage = (ImageView) contentView.findViewById(Resources.id.img_tip);
        tipText = (TextView) contentView.findViewById(Resources.id.tv_tip);
        retryButton = (Button) contentView.findViewById(Resources.id.btn_retry);
        addView(contentView);

        try {
            loadingDrawable = new GifDrawable(getResources(), Resources.drawable.gif_loading);
            loadingDrawable.setLoopCount(0);
            loadingView.setImageDrawable(loadingDrawable);
        } catch (IOException e) {
            e.printStackTrace();
        }

        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loading is shown first, so the listener can replace it with a message or an
                // error once its retry finishes.
                showLoading();
                if (retryListener != null) {
                    retryListener.onRetry(v);
                }
            }
        });
    }

    public Button getButton() {
        return retryButton;
    }

    public static void setErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public interface OnErrorListener {
        void onError(String message);
    }

    public void setOnRetryListener(OnRetryListener listener) {
        retryListener = listener;
    }

    public interface OnRetryListener {
        void onRetry(View view);
    }

    public void hide() {
        // Only a visible view is stopped and hidden. Calling hide on a hidden view does nothing.
        if (isShowing()) {
            stopLoading();
            setVisibility(View.GONE);
        }
    }

    /**
     * Removes the view from its parent if it has one. A view with no parent is left as it is.
     */
    public void detach() {
        ViewGroup viewGroup = (ViewGroup) getParent();
        if (viewGroup != null) {
            viewGroup.removeView(this);
        }
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void showLoading() {
        // Check visibility
        if (getVisibility() != View.VISIBLE) {
            setVisibility(VISIBLE);
        } else {
            // Loading Shown >>>
            if (loadingView.getVisibility() == VISIBLE) {
                return;
            }
        }

        // Set Loading Shown
        startLoading();
        tipImage.setVisibility(GONE);
        tipText.setVisibility(GONE);
        retryButton.setVisibility(GONE);
    }

    public void hideTipImage() {
        if (tipImage.getVisibility() != GONE) {
            tipImage.setVisibility(GONE);
        }
    }

    public void showNoData() {
        showMessage(Resources.string.segment_no_data);
    }

    public void showMessage(int resId) {
        this.showMessage(context.getString(resId));
    }

    public void showMessage(String msg) {
        // Overloads that omit these arguments default to no custom image (0) and a shown retry
        // button.
        this.showMessage(msg, 0, true);
    }

    public void showMessage(String msg, int imageRes) {
        this.showMessage(msg, imageRes, true);
    }

    public void showMessage(String msg, boolean needRetry) {
        this.showMessage(msg, 0, needRetry);
    }

    public void showMessage(String msg, int imageRes, boolean needRetry) {


        if (getVisibility() != View.VISIBLE) {
            setVisibility(VISIBLE);
        }

        stopLoading();
        retryButton.setVisibility(needRetry ? VISIBLE : GONE);
        tipImage.setVisibility(View.VISIBLE);
        tipText.setVisibility(View.VISIBLE);
        tipText.setText(msg);
        // An imageRes of 0 selects the default no-data image.
        if (imageRes != 0) {
            tipImage.setImageResource(imageRes);
        } else {
            tipImage.setImageResource(Resources.drawable.segment_bg_nodata);
        }

    }

    public void showError(Throwable e) {
        // The network check comes first. Even a throwable with a message shows the no-network text
        // when the network is unavailable. With the network up, a null throwable or an empty
        // message falls back to the server error text.
        if (DensityUtils.isNetworkAvailable(getContext())) {
            if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                showErrorMessage(e.getMessage());
            } else {
                showServerError();
            }
        } else {
            showNoNetwork();
        }
    }

    public void showServerError() {
        showErrorMessage(getResources().getString(Resources.string.segment_server_error));
    }

    public void showNoNetwork() {
        showErrorMessage(getResources().getString(Resources.string.segment_no_net));
    }

    public void showErrorMessage(int msgResId) {
        showErrorMessage(getResources().getString(msgResId));
    }

    public void showErrorMessage(String message) {
        // While the view is hidden, the message is only passed to the shared error listener, if
        // one is set, and the view stays hidden.
        if (!isShowing()) {
            if (errorListener != null) {
                errorListener.onError(message);
            }
        } else {
            tipImage.setImageResource(Resources.drawable.segment_bg_error);
            stopLoading();
            retryButton.setVisibility(View.VISIBLE);
            tipImage.setVisibility(View.VISIBLE);
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(message);
        }
    }

    private void startLoading() {
        loadingView.setVisibility(View.VISIBLE);
        if (loadingDrawable != null) {
            // Rewinds so that every loading phase plays the GIF from its first frame.
            loadingDrawable.seekTo(0);
            loadingDrawable.start();
        }
    }

    private void stopLoading() {
        loadingView.setVisibility(View.GONE);
        if (loadingDrawable != null) {
            loadingDrawable.stop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (loadingDrawable != null) {
            // Releases the GIF's decoded frame memory when the view leaves its window.
            loadingDrawable.recycle();
        }
        super.onDetachedFromWindow();
    }

}
