// Stand-in for the indexablerv library, which no registry serves: holds the entries that an
// IndexableLayout shows and the click listeners of their rows.
package me.yokeyword.indexablerv;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class IndexableAdapter<T extends IndexableEntity> {

    public interface OnItemContentClickListener<T> {
        void onItemClick(View v, int originalPosition, int currentPosition, T entity);
    }

    public interface OnItemTitleClickListener {
        void onItemClick(View v, int currentPosition, String indexTitle);
    }

    private final List<T> datas = new ArrayList<>();
    private OnItemContentClickListener<T> contentListener;
    private OnItemTitleClickListener titleListener;
    private Runnable observer;

    public void setDatas(List<T> datas) {
        this.datas.clear();
        if (datas != null) {
            this.datas.addAll(datas);
        }
        if (observer != null) {
            observer.run();
        }
    }

    public void setOnItemContentClickListener(OnItemContentClickListener<T> listener) {
        contentListener = listener;
    }

    public void setOnItemTitleClickListener(OnItemTitleClickListener listener) {
        titleListener = listener;
    }

    List<T> getDatas() {
        return datas;
    }

    OnItemContentClickListener<T> getContentListener() {
        return contentListener;
    }

    OnItemTitleClickListener getTitleListener() {
        return titleListener;
    }

    void setObserver(Runnable observer) {
        this.observer = observer;
    }
}
