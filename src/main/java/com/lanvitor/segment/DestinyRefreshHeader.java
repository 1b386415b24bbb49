/*
 * Pull-to-refresh container whose header shows a sequence of still frames while the user drags,
 * then switches to a looping GIF once loading starts. initHeader inflates the header, reads the
 * frame resource ids from an array resource and prepares the GIF in a stopped state. It then
 * registers one UI handler that drives both image views from the frame layout's callbacks.
 * Position changes pick a frame from the pull percentage, refresh begin shows and starts the GIF,
 * and reset stops it and hides both views.
 */
package com.lanvitor.segment;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class DestinyRefreshHeader extends PtrFrameLayout {

    private GifDrawable gifDrawable;
    /**
     * Drawable ids read from the frame array. onUIPositionChange indexes it from 0 to 44, so the
     * array needs at least 45 entries.
     */
    private int[] frameIds;
    /**
     * Index of the frame last put into imageView. A new image is only loaded when the computed
     * index differs from it.
     */
    private int currentFrame = 0;
    private GifImageView gifView;
    private ImageView imageView;

    public DestinyRefreshHeader(Context context) {
        super(context);
        initHeader(context);
    }

    public DestinyRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader(context);
    }

    public DestinyRefreshHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeader(context);
    }

    private void initHeader(Context context) {
        View headerView = LayoutInflater.from(context).inflate(
                Resources.layout.layout_ptr_destiny_header, null
        );

        gifView = (GifImageView) headerView.findViewById(Resources.id.gif);
        imageView = (ImageView) headerView.findViewById(Resources.id.img);
        setHeaderView(headerView);

        TypedArray typedArray = context.getResources().obtainTypedArray(Resources.array.r_anim);
        frameIds = new int[typedArray.length()];
        for (int i = 0; i < typedArray.length(); i++) {
            frameIds[i] = typedArray.getResourceId(i, -1);
        }
        // Returns the TypedArray to the framework for reuse. frameIds already holds every id, so
        // nothing reads the array afterwards.
        typedArray.recycle();

        try {
            gifDrawable = new GifDrawable(getResources(), Resources.drawable.gif_loading);
            // A loop count of 0 tells the GIF library to repeat without end.
            gifDrawable.setLoopCount(0);
            gifView.setImageDrawable(gifDrawable);

            // Stopped right after being set, so it does not play until onUIRefreshBegin starts it.
            gifDrawable.stop();
        } catch (IOException e) {
            // If the GIF cannot be loaded, gifDrawable stays null, and the reset, prepare and
            // begin callbacks below then do nothing.
            e.printStackTrace();
        }

        addPtrUIHandler(new PtrUIHandler() {
            @Override
            public void onUIReset(PtrFrameLayout frame) {
                if (gifDrawable != null) {
                    gifDrawable.stop();
                    imageView.setVisibility(View.INVISIBLE);
                    gifView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout frame) {
                if (gifDrawable != null) {
                    // Rewinds to the first GIF frame before each refresh, so the animation starts
                    // from its beginning.
                    gifDrawable.seekTo(0);
                }
            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout frame) {
                if (gifDrawable != null) {
                    imageView.setVisibility(View.INVISIBLE);
                    gifView.setVisibility(View.VISIBLE);
                    gifDrawable.start();
                }
            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame) {

            }

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
                if (imageView != null) {
                    // the loading status shows the loading gif instead of the pull frames
                    if (status == PTR_STATUS_LOADING) {
                        if (imageView.getVisibility() == View.VISIBLE) {
                            imageView.setVisibility(View.INVISIBLE);
                        }
                        if (gifView.getVisibility() != View.VISIBLE) {
                            gifView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        float percent = ptrIndicator.getCurrentPercent();
                        if (percent < 0.25f) {
                            return;
                        }
                        // Maps the pull beyond a quarter onto frames 0 to 44. For a percent of
                        // 0.5, (0.5 - 0.25) * 44 = 11, so frame 11 is shown; from a percent of
                        // 1.25 upward the index stays capped at 44.
                        int currentIdx = Math.min(Math.round((percent - 0.25f) * 44), 44);
                        if (currentFrame != currentIdx) {
                            if (imageView.getVisibility() != View.VISIBLE) {
                                imageView.setVisibility(View.VISIBLE);
                            }
                            if (gifView.getVisibility() == View.VISIBLE) {
                                gifView.setVisibility(View.INVISIBLE);
                            }
                            imageView.setImageResource(frameIds[currentIdx]);
                            currentFrame = currentIdx;
                        }
                    }
                }
            }
        });

    }
}
