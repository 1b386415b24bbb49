// Stand-in for the indexablerv library, which no registry serves: a list of the adapter's entries
// grouped under their index letters, each group after a title row.
package me.yokeyword.indexablerv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class IndexableLayout extends FrameLayout {

    private final RecyclerView recyclerView;
    private IndexableAdapter adapter;
    private g listener;
    /** Rows in order: a String is a title row, an Integer the original position of an entry. */
    private final List<Object> rows = new ArrayList<>();

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        recyclerView.setAdapter(new RowAdapter());
    }

    /** Draws a line between the rows. */
    public void a() {
        recyclerView.addItemDecoration(new android.support.v7.widget.DividerItemDecoration(
                getContext(), android.support.v7.widget.DividerItemDecoration.VERTICAL));
    }

    public void a(g listener) {
        this.listener = listener;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public <T extends IndexableEntity> void setAdapter(IndexableAdapter<T> adapter) {
        this.adapter = adapter;
        adapter.setObserver(new Runnable() {
            @Override
            public void run() {
                buildRows();
            }
        });
        buildRows();
    }

    static String indexOf(IndexableEntity entity) {
        String text = entity.getFieldIndexBy();
        char first = text == null || text.isEmpty() ? '#' : Character.toUpperCase(text.charAt(0));
        return first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
    }

    private void buildRows() {
        rows.clear();
        TreeMap<String, List<Integer>> groups = new TreeMap<>();
        List<?> datas = adapter.getDatas();
        for (int i = 0; i < datas.size(); i++) {
            String index = indexOf((IndexableEntity) datas.get(i));
            if (!groups.containsKey(index)) {
                groups.put(index, new ArrayList<Integer>());
            }
            groups.get(index).add(i);
        }
        for (String index : groups.keySet()) {
            rows.add(index);
            rows.addAll(groups.get(index));
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private final class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            view.setPadding(padding, padding, padding, padding);
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (viewType == 0) {
                view.setBackgroundColor(0xFFEEEEEE);
            }
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position) instanceof String ? 0 : 1;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final Object row = rows.get(position);
            final TextView view = (TextView) holder.itemView;
            if (row instanceof String) {
                view.setText((String) row);
            } else {
                view.setText(((IndexableEntity) adapter.getDatas().get((Integer) row)).getFieldIndexBy());
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int current = holder.getAdapterPosition();
                    if (row instanceof String) {
                        if (adapter.getTitleListener() != null) {
                            adapter.getTitleListener().onItemClick(v, current, (String) row);
                        }
                        return;
                    }
                    Object entity = adapter.getDatas().get((Integer) row);
                    if (adapter.getContentListener() != null) {
                        adapter.getContentListener().onItemClick(v, (Integer) row, current, entity);
                    }
                    if (listener != null) {
                        listener.a(v, current, entity);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return adapter == null ? 0 : rows.size();
        }
    }
}
