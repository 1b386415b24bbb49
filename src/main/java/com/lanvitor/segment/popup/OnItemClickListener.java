/*
 * Reports a clicked row view and its adapter position.
 */
package com.lanvitor.segment.popup;

import android.view.View;

/**
 * 选择器弹框的点击事件
 */
public interface OnItemClickListener {
    void onItemClick(View view,int position);
}
