/*
 * Base for the RecyclerView adapters that ThreeLevelSelector shows in its level popups: subclasses
 * load rows through replaceItems and bind them, while LevelViewHolder forwards each row click,
 * with its adapter position, to the listener that setListener stored.
 */
package com.lanvitor.segment.popup;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableEntity;

public abstract class LevelAdapter<T extends IndexableEntity> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<T> items = new ArrayList<>();
    /**
     * item点击事件
     */
    private OnItemClickListener listener;

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * item的id
     */
    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }


    /**
     * Clears, then copies, so later changes to sourceDatas do not reach this list; no change
     * notification is sent to the RecyclerView.
     */
    protected void replaceItems(List<T> sourceDatas) {
        items.clear();
        items.addAll(sourceDatas);
    }

    protected List<T> getItems() {
        return items;
    }

    protected OnItemClickListener getListener() {
        return listener;
    }

    protected void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    protected class LevelViewHolder extends RecyclerView.ViewHolder {

        public LevelViewHolder(View itemView) {
            super(itemView);
            // getListener() is read on each click, so ThreeLevelSelector can swap listeners on an
            // existing adapter and the rows follow the new one.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击情况
                    getListener().onItemClick(v, getAdapterPosition());
                }
            });
        }
    }

}
