/*
 * Builds a cascading three-step picker: an index list embedded in this view, then a first-level
 * list popup, then a second-level one. setData must come before the other setters, since it stores
 * the three adapters and wires the click chain. A content click on the index list opens a new
 * first-level popup, a click there opens a new second-level popup, and a click there closes both
 * and reports the pick. Each step also reports to the ThreeLevelClickListener, which must be set
 * before any click. hidePopups and showPopups hide and restore an unfinished selection.
 */
package com.lanvitor.segment.popup;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lanvitor.segment.R;
import com.lanvitor.segment.utils.DensityUtils;

import java.util.List;

import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableEntity;
import me.yokeyword.indexablerv.IndexableLayout;
import me.yokeyword.indexablerv.OnEntryClickListener;

public class ThreeLevelSelector extends FrameLayout {

    /**
     * Each field points at the newest popup of its level; both are null before the first click and
     * after a completed selection.
     */
    private LevelPopup secondLevelPopup;
    private LevelPopup firstLevelPopup;
    private Context context;
    private IndexableLayout indexableLayout;
    private ThreeLevelClickListener itemClickListener;
    private LevelAdapter firstLevelAdapter;
    private LevelAdapter secondLevelAdapter;
    private List<IndexableEntity> allItems;

    /**
     * Popup widths in pixels; init gives defaults, and the setters below replace them for popups
     * built afterwards.
     */
    private int firstLevelWidth;
    private int secondLevelWidth;
    private RecyclerView firstLevelRecycler;
    private RecyclerView secondLevelRecycler;
    private LayoutInflater inflater;
    private IndexableAdapter indexAdapter;

    public ThreeLevelSelector(Context context) {
        super(context);
        init(context);
    }

    public ThreeLevelSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ThreeLevelSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Pan mode keeps the window from resizing when the soft keyboard opens.
        if (this.context instanceof Activity) {
            ((Activity) this.context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        inflater = LayoutInflater.from(this.context);
        View view = inflater.inflate(R.layout.segment_threelevel_listview, null);
        // The layout was inflated without a root, so it is added here with MATCH_PARENT on both
        // axes to fill this view.
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The first-level popup spans the screen width less the DensityUtils value for 80, while
        // the second-level popup has a fixed width from the DensityUtils value for 180.
        firstLevelWidth = DensityUtils.getScreenWidth((Activity) this.context) - DensityUtils.dip2px(this.context, 80.0F);
        secondLevelWidth = DensityUtils.dip2px(this.context, 180.0F);
        indexableLayout = (IndexableLayout) view.findViewById(R.id.lv_index);

    }

    /**
     * 给索引点击添加事件
     */
    private void bindListeners() {
        //指数主要点击情况
        indexAdapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener() {
            @Override
            public void onItemClick(View v, final int originalPosition, int currentPosition, Object entity) {
                // The listener hears every content click first, including the -1 position case,
                // before any popup opens.
                itemClickListener.onIndexItemClick(v, (IndexableEntity) entity);
                String itemName = ((IndexableEntity) entity).getFieldIndexBy();
                // originalPosition -1 marks an item that is not from the data list; its name goes
                // to onIndexTipClick unless it contains either of the two words checked below.
                if (originalPosition == -1) {
                    //虚拟的itemview点击
                    if (!itemName.contains("暂无") && !itemName.contains("失败")) {
                        itemClickListener.onIndexTipClick(itemName);
                    }
                } else if (firstLevelAdapter != null) {
                    //一级楼层popup
                    // A new popup is built on each click, sized to this view's current height. The
                    // field then refers only to the newest popup, so hidePopups and showPopups act
                    // on it.
                    firstLevelPopup = new LevelPopup(context, firstLevelWidth, getHeight());
                    firstLevelRecycler = firstLevelPopup.getRecyclerView();
                    // The same adapter instance is attached to each new popup, so data loaded
                    // through setFirstLevelData carries over.
                    firstLevelRecycler.setAdapter(firstLevelAdapter);
                    firstLevelPopup.show();
                    //楼层1的点击事件
                    firstLevelAdapter.setListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, final int position) {
                            // Reported before the second popup is built, so the host can call
                            // setSecondLevelData here and the new popup binds that data.
                            itemClickListener.onFirstLevelClick(view, position);
                            //二级楼层
                            if (secondLevelAdapter != null) {
                                // The second popup takes the first-level list's measured height,
                                // so both columns are equally tall.
                                secondLevelPopup = new LevelPopup(context, secondLevelWidth, firstLevelRecycler.getHeight());
                                secondLevelRecycler = secondLevelPopup.getRecyclerView();
                                secondLevelRecycler.setAdapter(secondLevelAdapter);
                                secondLevelPopup.show();
                                secondLevelAdapter.setListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        // Both popups close before the result is reported, so the
                                        // listener sees them hidden, and are dropped, so showPopups
                                        // does not reopen a finished selection.
                                        firstLevelPopup.dismiss();
                                        secondLevelPopup.dismiss();
                                        firstLevelPopup = secondLevelPopup = null;
                                        itemClickListener.onSecondLevelClick(view, position);
                                    }
                                });

                            }
                        }
                    });
                }
            }
        });
        //选择首字母点击
        indexAdapter.setOnItemTitleClickListener(new IndexableAdapter.OnItemTitleClickListener() {
            // Clicks on letter headers are consumed with no action.
            @Override
            public void onItemClick( View v, int pos, String text) {

            }
        });
    }

    /**
     * 以下4个暴露的接口是对application3层的点击处理使用的
     */
    public void setOnItemLevelClickListener(ThreeLevelClickListener listener) {
        itemClickListener = listener;
    }


    /**
     * indexAdapter is null until setData runs, so this must follow it.
     */
    public <T extends IndexableEntity> void setIndexData(List<T> data) {
        indexAdapter.setDatas(data);
    }


    /**
     * No change notification is sent; the rows show because each new popup attaches the adapter
     * afresh.
     */
    public <T extends IndexableEntity> void setFirstLevelData(List<T> data) {
        firstLevelAdapter.replaceItems(data);
    }

    public <T extends IndexableEntity> void setSecondLevelData(List<T> data) {
        secondLevelAdapter.replaceItems(data);
    }

    /**
     * 设置3个adapter并绑定点击事件
     */
    public <T extends IndexableEntity> void setData(IndexableAdapter<T> indexAdapter,
                                          LevelAdapter firstLevelAdapter,
                                          LevelAdapter secondLevelAdapter) {
        this.indexAdapter = indexAdapter;
        this.firstLevelAdapter = firstLevelAdapter;
        this.secondLevelAdapter = secondLevelAdapter;
        // The index list gets its dividers and vertical layout manager here rather than in init,
        // and bindListeners then wires clicks on the adapter just stored.
        indexableLayout.addDividers();
        indexableLayout.setLayoutManager(new LinearLayoutManager(context));
        indexableLayout.setAdapter(indexAdapter);
        bindListeners();
    }

    /**
     * The second level closes first because it was shown after the first; both fields are kept so
     * showPopups can reopen them.
     */
    public void hidePopups() {
        if (secondLevelPopup != null && secondLevelPopup.isShowing()) {
            secondLevelPopup.dismiss();
        }
        if (firstLevelPopup != null && firstLevelPopup.isShowing()) {
            firstLevelPopup.dismiss();
        }
    }

    /**
     * Reopens only popups whose dismissed flag is set, that is, ones closed through dismiss; a
     * popup closed by an outside touch keeps the flag false and stays closed.
     */
    public void showPopups() {
        if (firstLevelPopup != null && firstLevelPopup.isDismissed()) {
            firstLevelPopup.show();
        }
        if (secondLevelPopup != null && secondLevelPopup.isDismissed()) {
            secondLevelPopup.show();
        }
    }


    /**
     * Goes straight to the index list, alongside the content-click listener set in bindListeners.
     */
    public <T> void setIndexListener(OnEntryClickListener<T> indexListener) {
        indexableLayout.setOnEntryClickListener(indexListener);
    }

    /**
     * The second selector is the first-level popup; the new width applies only to popups built
     * after this call.
     */
    public void setSecondSelectorWidth(int firstLevelWidth) {
        this.firstLevelWidth = firstLevelWidth;
    }

    /**
     * The third selector is the second-level popup; the width applies from the next second-level
     * popup on.
     */
    public void setThirdSelectorWidth(int secondLevelWidth) {
        this.secondLevelWidth = secondLevelWidth;
    }

    /**
     * Every method is called from the click chain in bindListeners: onIndexItemClick on every
     * content click, onIndexTipClick only for -1 positions, and the level callbacks from the two
     * popups.
     */
    public interface ThreeLevelClickListener {
        /**
         * 点击一级写的item
         */
        void onFirstLevelClick(View view, int position);

        /**
         * 点击二级
         */
        void onSecondLevelClick(View view, int position);

        /**
         * 点击索引item
         */
        void onIndexItemClick(View v, IndexableEntity item);


        /**
         * 点击索引tip
         */
        void onIndexTipClick(String tip);
    }
}
