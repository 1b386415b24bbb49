/*
 * Hosts an IndexableLayout list, plus an optional clickable header row, inside a focusable
 * PopupWindow anchored to the lower-right corner of the hosting Activity's decor view. The
 * constructor inflates the layout and builds the window once. Callers then attach an adapter and
 * an entry listener to the list, and may call setLocation to reveal the header row. A click on
 * that row goes to the ItemSelectListener and then closes the popup. show and dismiss keep a
 * dismissed flag in step with the window, and the context must be an Activity because both show
 * and the screen-width lookup cast it.
 */
package com.lanvitor.segment.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvitor.segment.R;
import com.lanvitor.segment.utils.DensityUtils;

import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableEntity;
import me.yokeyword.indexablerv.IndexableLayout;
import me.yokeyword.indexablerv.OnEntryClickListener;

/**
 * 三级联动的指数类型弹框
 */
public class IndexablePopup {

    private IndexableLayout indexableLayout;
    private PopupWindow popupWindow;
    private LinearLayout locationLayout;
    private TextView locationName;
    private TextView locationTip;
    /**
     * Cleared by show() and set only by dismiss(), so a window closed by touching outside it
     * leaves this false.
     */
    private boolean dismissed = false;
    private ItemSelectListener itemListener;
    private boolean pendingShow = false;
    private Context context;
    private int popupWidth;
    private int popupHeight;

    /**
     * Width and height are pixel sizes handed straight to PopupWindow; initView runs here so every
     * other method finds the views and window already built.
     */
    public IndexablePopup(Context context, int width, int height) {
        this.context = context;
        popupWidth = width;
        popupHeight = height;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.segment_popup_indexlistview, null);
        indexableLayout = (IndexableLayout) view.findViewById(R.id.lv_index);
        locationName = (TextView) view.findViewById(R.id.tv_loc_name);
        locationTip = (TextView) view.findViewById(R.id.tv_lc_tip);
        locationLayout = (LinearLayout) view.findViewById(R.id.ll_loca);

        // The list keeps MATCH_PARENT height, but its width is then forced to the full screen
        // width rather than the popup width.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.width = getScreenWidth();
        indexableLayout.setLayoutManager(new LinearLayoutManager(context));
        indexableLayout.setLayoutParams(layoutParams);
        indexableLayout.addDividers();

        // The window size comes only from the constructor arguments, independent of the list width
        // set above.
        popupWindow = new PopupWindow(view, popupWidth, popupHeight);
        popupWindow.setAnimationStyle(R.style.Segment_Anim_RightSheet);
        // Focus, outside touches and a non-null transparent background together let a tap outside
        // or the back key close the window, while the layout's own background stays visible.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        if (popupWindow != null) {
            popupWindow.setOnDismissListener(listener);
        }
    }

    public void show() {
        if (popupWindow != null) {
            // RIGHT|BOTTOM gravity pins the window to the lower-right corner of the decor view,
            // with no x offset.
            popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.RIGHT | Gravity.BOTTOM, 0, DensityUtils.dip2px(context, 0.0F));
            dismissed = false;
        }
    }

    /**
     * Reveals the header row with the given texts; a click passes a null entity and the name as
     * the third argument, then dismisses, so setItemListener must have been called before any
     * click.
     */
    public void setLocation(final String name, String tip) {
        locationName.setText(name);
        locationTip.setText(tip);
        locationLayout.setVisibility(View.VISIBLE);
        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemListener.onItemSelected(v, null, name);
                dismiss();
            }
        });
    }


    public TextView getLocationTip() {
        return locationTip;
    }

    /**
     * Reads the window itself, so unlike isDismissed it also reflects a close caused by an outside
     * touch.
     */
    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * The list's layout manager and dividers were already set in initView, so only the adapter is
     * attached here.
     */
    public <T extends IndexableEntity> void setAdapter(IndexableAdapter<T> indexAdapter) {
        indexableLayout.setAdapter(indexAdapter);
    }

    public IndexableLayout getIndexableLayout() {
        return indexableLayout;
    }


    public <T extends IndexableEntity> void setOnIndexItemListener(OnEntryClickListener<T> listener) {
        indexableLayout.setOnEntryClickListener(listener);
    }

    /**
     * Does nothing when the window is not showing, so the flag becomes true only on a real close.
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            dismissed = true;
        }
    }

    public boolean isDismissed() {
        return dismissed;
    }

    /**
     * Full display width in pixels, read from the Activity's default display through
     * Display.getSize.
     */
    private int getScreenWidth() {
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return point.x;
    }

    public void setItemListener(ItemSelectListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * position carries the header name given to setLocation, not a numeric index.
     */
    public interface ItemSelectListener {
        void onItemSelected(View parent, IndexableEntity entity, String position);
    }

}
