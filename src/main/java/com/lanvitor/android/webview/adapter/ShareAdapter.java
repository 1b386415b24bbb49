/*
 * RecyclerView adapter for the share sheet that holds at most one item, set by setShareItem. Each
 * row shows a fixed share icon with the item's title; a tap builds a plain-text ACTION_SEND intent
 * from the title and text and opens the system chooser from the row's context.
 */
package com.lanvitor.android.webview.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvitor.android.webview.ResourceIds;
import com.lanvitor.android.webview.bean.ShareAdapterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享面板的列表：页面设置的分享项，点击后通过系统分享发送
 */
public class ShareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<ShareAdapterItem> items = new ArrayList<>();

    /**
     * 设置页面提供的分享项，替换之前的分享项
     */
    public void setShareItem(ShareAdapterItem item) {
        // Clearing first keeps the list at a single entry; notifyDataSetChanged redraws everything
        // because the one row is replaced.
        items.clear();
        items.add(item);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row RecyclerView layout
        // params without adding it yet.
        View view = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.LayoutIds.tower_item_more, parent, false);
        // An empty anonymous ViewHolder is enough because each bind looks views up by id.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ShareAdapterItem item = items.get(position);
        ((ImageView) holder.itemView.findViewById(ResourceIds.ViewIds.img)).setImageResource(ResourceIds.DrawableIds.btn_share);
        ((TextView) holder.itemView.findViewById(ResourceIds.ViewIds.tv)).setText(item.getTitle());
        // The listener is set again on every bind, so a recycled row sends the item now at its
        // position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_SUBJECT, item.getTitle())
                        .putExtra(Intent.EXTRA_TEXT, item.getText());
                v.getContext().startActivity(Intent.createChooser(send, item.getTitle()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
