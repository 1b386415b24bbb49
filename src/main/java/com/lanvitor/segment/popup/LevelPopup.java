/*
 * Wraps a RecyclerView list, plus an optional "no limit" row, in a focusable PopupWindow anchored
 * to the lower-right corner of the hosting Activity's decor view. The window is built once in the
 * constructor. Callers set an adapter, call show, and track the window through dismiss, isShowing
 * and isDismissed, as ThreeLevelSelector does for its two level popups. setParentPopup reveals the
 * extra row and forwards its clicks to a NoLimitListener.
 */
package com.lanvitor.segment.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvitor.segment.R;
import com.lanvitor.segment.utils.DensityUtils;

/**
 * 三级联动的楼层类型弹框
 */
public class LevelPopup {

    private PopupWindow popup;
    private TextView noLimitView;
    private RecyclerView recyclerView;
    /**
     * Cleared by show() and set only by dismiss(), so an outside-touch close leaves it false.
     */
    private boolean dismissed = false;
    private Context context;
    private int popupWidth;
    private int popupHeight;
    private NoLimitListener parentPopup;

    public LevelPopup(Context context, int width, int height) {
        this.context = context;
        popupWidth = width;
        popupHeight = height;
        initView();
    }

    private void initView() {

        View view = LayoutInflater.from(context).inflate(R.layout.segment_popup_listview, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.lv_level);
        noLimitView = (TextView) view.findViewById(R.id.tv_nolimit);
        //设置布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        //设置固定大小
        recyclerView.setHasFixedSize(true);
        // Pixel size from the constructor; ThreeLevelSelector passes heights measured from other
        // views.
        popup = new PopupWindow(view, popupWidth, popupHeight);
        popup.setAnimationStyle(R.style.Segment_Anim_RightSheet);
        // Focus, outside touches and the transparent background below let a tap outside or the
        // back key close the window.
        popup.setFocusable(true);
        //设置点外边界是否可以取消
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Until this runs, the row is left as the layout inflated it and has no click handler.
     */
    public void setParentPopup(NoLimitListener parentPopup) {
        this.parentPopup = parentPopup;
        noLimitView.setVisibility(View.VISIBLE);
        //不限这个地方的返回
        noLimitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field at click time, so a later setParentPopup call redirects clicks;
                // the popup itself is not dismissed here.
                LevelPopup.this.parentPopup.onNoLimitClick();
            }
        });
    }

    public void show() {
        if (popup != null) {
            // RIGHT|BOTTOM gravity pins the window to the lower-right corner of the decor view.
            popup.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.RIGHT | Gravity.BOTTOM, 0, DensityUtils.dip2px(context, 0.0F));
            dismissed = false;
        }
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void setAdapter(RecyclerView.Adapter listAdapter) {
        recyclerView.setAdapter(listAdapter);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * No-op when not showing, so the flag turns true only after a real close, which is what
     * ThreeLevelSelector.showPopups checks before reopening.
     */
    public void dismiss() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            dismissed = true;
        }
    }

    public boolean isDismissed() {
        return dismissed;
    }

    public interface NoLimitListener {
        void onNoLimitClick();
    }

}
