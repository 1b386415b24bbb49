// Stand-in for the indexablerv library, which no registry serves: a list of the adapter's entries
// grouped under their index letters, each group after a title row. A Chinese text goes under the
// first letter of its pinyin (pinyin4j), and each group is sorted by that pinyin.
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import net.sourceforge.pinyin4j.PinyinHelper;

public class IndexableLayout extends FrameLayout {

    private final RecyclerView recyclerView;
    private IndexableAdapter adapter;
    private OnEntryClickListener listener;
    /** Rows in order: a String is a title row, an Integer the original position of an entry. */
    private final List<Object> rows = new ArrayList<>();

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        // Only the list is added, with no letter bar at the side, unlike the library's layout,
        // which shows one for jumping between groups.
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        recyclerView.setAdapter(new RowAdapter());
    }

    /** Draws a line between the rows. */
    public void addDividers() {
        recyclerView.addItemDecoration(new android.support.v7.widget.DividerItemDecoration(
                getContext(), android.support.v7.widget.DividerItemDecoration.VERTICAL));
    }

    public void setOnEntryClickListener(OnEntryClickListener listener) {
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

    /** The text with each Chinese character in its pinyin, upper case: 北京 gives BEIJING. */
    static String pinyinOf(IndexableEntity entity) {
        String text = entity.getFieldIndexBy();
        StringBuilder pinyin = new StringBuilder();
        for (int i = 0; text != null && i < text.length(); i++) {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(text.charAt(i));
            pinyin.append(readings == null || readings.length == 0 ? String.valueOf(text.charAt(i))
                    : readings[0].replaceAll("[^a-z]", ""));
        }
        return pinyin.toString().toUpperCase(Locale.ROOT);
    }

    static String indexOf(String pinyin) {
        char first = pinyin.isEmpty() ? '#' : pinyin.charAt(0);
        return first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
    }

    private void buildRows() {
        rows.clear();
        TreeMap<String, List<Integer>> groups = new TreeMap<>();
        List<?> datas = adapter.getDatas();
        final String[] pinyins = new String[datas.size()];
        for (int i = 0; i < datas.size(); i++) {
            pinyins[i] = pinyinOf((IndexableEntity) datas.get(i));
            String index = indexOf(pinyins[i]);
            if (!groups.containsKey(index)) {
                groups.put(index, new ArrayList<Integer>());
            }
            groups.get(index).add(i);
        }
        for (String index : groups.keySet()) {
            Collections.sort(groups.get(index), new Comparator<Integer>() {
                @Override
                public int compare(Integer a, Integer b) {
                    return pinyins[a].compareTo(pinyins[b]);
                }
            });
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
                        listener.onEntryClick(v, current, entity);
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
