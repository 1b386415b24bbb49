/*
 * Checks the segment widgets inside a plain AppCompatActivity: the title bar, three dialog styles,
 * the loading dialog and the load-error view with retry. It also covers the pull-to-refresh header
 * frames, the toasts, the three-level selector, sorting in the index popup and scroll reporting.
 * Most checks read what a user would see through texts, which gathers visible TextView texts from
 * a view tree.
 */
package com.lanvitor.segment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvitor.segment.dialog.LoadingHelper;
import com.lanvitor.segment.dialog.SegmentDialog;
import com.lanvitor.segment.popup.IndexablePopup;
import com.lanvitor.segment.popup.LevelAdapter;
import com.lanvitor.segment.popup.ThreeLevelSelector;
import com.lanvitor.segment.titlebar.TitleBar;
import com.lanvitor.segment.toast.AlertToast;
import com.lanvitor.segment.toast.LanvitorToast;
import com.lanvitor.segment.toast.ToastHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;
import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableEntity;
import me.yokeyword.indexablerv.IndexableLayout;

@RunWith(RobolectricTestRunner.class)
public class SegmentWidgetsTest {

    private AppCompatActivity activity;

    @Before
    public void setUp() {
        // SegmentContext is initialised before the activity or any widget exists.
        SegmentContext.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Gathers depth-first in child order. Only each TextView's own visibility is checked, so a
     * GONE or INVISIBLE TextView is skipped, but the children of a hidden ViewGroup are still
     * visited.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void titleBarShowsItsBarsAndCloseFinishes() {
        // Built with layout sizes, as if inflated from XML.
        TitleBar bar = new TitleBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.layout_width, "match_parent")
                .addAttribute(android.R.attr.layout_height, "wrap_content").build());
        activity.setContentView(bar);
        bar.setTitle("Title");
        bar.setRightTitle("Share");
        bar.setSubRightTitle("More");
        bar.showBackNavigation();
        assertNotNull(bar.getNavigationView());
        // Order does not matter; each bar's text must only be visible somewhere in the bar.
        assertTrue(texts(bar).containsAll(Arrays.asList("Title", "Share", "More")));
        bar.hideSubRightBar();
        assertEquals(View.GONE, bar.getSubRightBar().getVisibility());
        // No close view exists until showCloseButton adds one, and clicking it finishes the host
        // activity.
        assertNull(bar.getCloseView());
        bar.showCloseButton();
        bar.getCloseView().performClick();
        assertTrue(activity.isFinishing());

        // Without attributes a bar shows no visible text.
        assertTrue(texts(new TitleBar(activity)).isEmpty());
        // The title attribute alone gives exactly one visible text.
        TitleBar titled = new TitleBar(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.title, "Standard")
                .addAttribute(android.R.attr.layout_width, "match_parent").addAttribute(android.R.attr.layout_height, "wrap_content").build());
        assertEquals(Arrays.asList("Standard"), texts(titled));
    }

    @Test
    public void eachDialogStyleWiresItsButtons() {
        final List<Integer> clicks = new ArrayList<>();
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clicks.add(which);
            }
        };
        // Each style must show its title, body and positive text and report the positive click.
        // The negative button has no listener, and the sweet style closes through an image button
        // instead.
        for (int style : new int[]{SegmentDialog.STYLE_ALERT, SegmentDialog.STYLE_CONFIRM, SegmentDialog.STYLE_SWEET}) {
            SegmentDialog dialog = new SegmentDialog.SegmentDialogBuilder(activity).setType(style)
                    .setTitle("Title").setMessage("Body").setPositiveButton("OK", listener)
                    .setNegativeButton("No", null).show();
            assertTrue(texts(dialog.getWindow().getDecorView()).containsAll(Arrays.asList("Title", "Body", "OK")));
            dialog.findViewById(R.id.btn_positive).performClick();
            if (style == SegmentDialog.STYLE_SWEET) {
                dialog.findViewById(R.id.img_btn_close).performClick();
            } else {
                dialog.findViewById(R.id.btn_negative).performClick();
            }
            assertFalse(dialog.isShowing());
        }
        // BUTTON_POSITIVE is -1, so the three styles give [-1, -1, -1] and no negative entries.
        assertEquals(Arrays.asList(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_POSITIVE,
                DialogInterface.BUTTON_POSITIVE), clicks);

        SegmentDialog disabled = new SegmentDialog.SegmentDialogBuilder(activity).setPositiveButton("OK", listener).create();
        // Disabling before show must still hold once the dialog's views exist.
        disabled.setButtonEnabled(DialogInterface.BUTTON_POSITIVE, false);
        disabled.show();
        assertFalse(disabled.findViewById(R.id.btn_positive).isEnabled());
    }

    @Test
    public void loadingHelperShowsAndDismisses() {
        LoadingHelper helper = new LoadingHelper(activity);
        helper.showLoading();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The loading dialog shows its fixed loading text.
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("加载中…"));
        helper.dismissLoading();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loadDataViewShowsOfflineTextAndRetries() {
        LoadDataView view = new LoadDataView(activity);
        activity.setContentView(view);
        final List<View> retries = new ArrayList<>();
        view.setOnRetryListener(new LoadDataView.OnRetryListener() {
            @Override
            public void onRetry(View v) {
                retries.add(v);
            }
        });
        view.showLoading();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the error view shows the offline message instead of the
        // exception's message.
        shadowOf(cm).setActiveNetworkInfo(null);
        view.showError(new RuntimeException("boom"));
        assertTrue(texts(view).contains("网络不可用，请检查网络设置"));
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        // Once Wi-Fi is connected, the exception's own message, boom, is shown.
        view.showError(new RuntimeException("boom"));
        assertTrue(texts(view).contains("boom"));
        // Retry calls the listener once and puts the view back into loading: the animated image
        // shows and the button hides.
        view.getButton().performClick();
        assertEquals(1, retries.size());
        assertEquals(View.VISIBLE, view.findViewById(R.id.gif).getVisibility());
        assertEquals(View.GONE, view.getButton().getVisibility());
    }

    @Test
    public void refreshHeaderPicksFramesByPullPercent() throws Exception {
        DestinyRefreshHeader header = new DestinyRefreshHeader(activity);
        // The private holder passes position and refresh events to the handlers registered on the
        // frame; reflection reaches it so the test can fire events without a gesture.
        Field field = in.srain.cube.views.ptr.PtrFrameLayout.class.getDeclaredField("mPtrUIHandlerHolder");
        field.setAccessible(true);
        PtrUIHandler handlers = (PtrUIHandler) field.get(header);
        PtrIndicator indicator = new PtrIndicator();
        indicator.setHeaderHeight(100);
        ImageView frame = (ImageView) header.findViewById(R.id.img);
        // Position 50 over height 100 is half pulled and must show frame 11; position 200 is twice
        // the height and must show frame 44.
        indicator.setCurrentPos(50);
        handlers.onUIPositionChange(header, true, (byte) 2, indicator);
        assertEquals(R.drawable.segment_pull_frame_11, shadowOf(frame.getDrawable()).getCreatedFromResId());
        indicator.setCurrentPos(200);
        handlers.onUIPositionChange(header, true, (byte) 2, indicator);
        assertEquals(R.drawable.segment_pull_frame_44, shadowOf(frame.getDrawable()).getCreatedFromResId());
        // When refresh begins, the GIF view shows and holds an animated GIF drawable.
        handlers.onUIRefreshBegin(header);
        assertEquals(View.VISIBLE, header.findViewById(R.id.gif).getVisibility());
        assertTrue(((pl.droidsonroids.gif.GifImageView) header.findViewById(R.id.gif)).getDrawable() instanceof pl.droidsonroids.gif.GifDrawable);
    }

    @Test
    public void toastsShowTheirTexts() {
        new AlertToast.Builder(activity).setTitle("Alert").setTip("Tip").show();
        assertTrue(texts(ShadowToast.getLatestToast().getView()).containsAll(Arrays.asList("Alert", "Tip")));
        LanvitorToast.makeText(activity, "Plain", Toast.LENGTH_SHORT).show();
        // A plain toast's view holds only its text.
        assertEquals(Arrays.asList("Plain"), texts(ShadowToast.getLatestToast().getView()));
        ToastHelper.show("Helper");
        assertEquals(Arrays.asList("Helper"), texts(ShadowToast.getLatestToast().getView()));
        ToastHelper.cancel();
        // cancel must cancel the latest toast shown.
        assertTrue(shadowOf(ShadowToast.getLatestToast()).isCancelled());
    }

    /**
     * An index entry that is grouped and sorted by its name.
     */
    static class Item implements IndexableEntity {
        final String name;

        Item(String name) {
            this.name = name;
        }

        @Override
        public String getFieldIndexBy() {
            return name;
        }
    }

    /**
     * A level list over fixed names, where each row is a bare TextView showing one name.
     */
    static class Levels extends LevelAdapter<Item> {
        Levels(String... names) {
            List<Item> items = new ArrayList<>();
            for (String name : names) {
                items.add(new Item(name));
            }
            // Stores the list that the bind step reads back through getItems.
            replaceItems(items);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            return new LevelViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(getItems().get(position).name);
        }
    }

    /**
     * A RecyclerView creates its child views only after measure and layout, so a fixed 480 by 800
     * pass runs before rows are read or clicked.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    @Test
    public void threeLevelSelectorGoesFromIndexThroughBothLevels() {
        ThreeLevelSelector selector = new ThreeLevelSelector(activity);
        activity.setContentView(selector);
        final List<String> events = new ArrayList<>();
        IndexableAdapter<Item> index = new IndexableAdapter<>();
        // The index list plus two level lists: Floor 1 and Floor 2 first, Room A second.
        selector.setData(index, new Levels("Floor 1", "Floor 2"), new Levels("Room A"));
        selector.setIndexData(Arrays.asList(new Item("beta"), new Item("alpha")));
        selector.setOnItemLevelClickListener(new ThreeLevelSelector.ThreeLevelClickListener() {
            @Override
            public void onFirstLevelClick(View view, int position) {
                events.add("first " + position);
            }

            @Override
            public void onSecondLevelClick(View view, int position) {
                events.add("second " + position);
            }

            @Override
            public void onIndexItemClick(View v, IndexableEntity item) {
                events.add("index " + item.getFieldIndexBy());
            }

            @Override
            public void onIndexTipClick(String tip) {
                events.add("tip " + tip);
            }
        });
        layout(selector);
        RecyclerView indexList = ((IndexableLayout) selector.findViewById(R.id.lv_index)).getRecyclerView();
        // Entries are grouped under upper-case first letters and sorted, so beta and alpha give A,
        // alpha, B, beta, and row 3 is beta.
        assertEquals(Arrays.asList("A", "alpha", "B", "beta"), texts(indexList));
        // Clicking a data row reports it and opens the first level popup.
        indexList.getChildAt(3).performClick();

        PopupWindow first = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(first.isShowing());
        View firstList = first.getContentView();
        layout(firstList);
        ((RecyclerView) firstList.findViewById(R.id.lv_level)).getChildAt(1).performClick();
        PopupWindow second = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        layout(second.getContentView());
        ((RecyclerView) second.getContentView().findViewById(R.id.lv_level)).getChildAt(0).performClick();
        assertFalse(first.isShowing());
        assertFalse(second.isShowing());
        // After a full pick, showPopups must leave both popups closed.
        selector.showPopups();
        assertFalse(first.isShowing() || second.isShowing());
        assertEquals(Arrays.asList("index beta", "first 1", "second 0"), events);

        // without level adapters a data row is only reported
        selector.setData(index, null, null);
        layout(selector);
        // Row 1 is alpha, under header A; the click is reported as the fourth event.
        indexList.getChildAt(1).performClick();
        assertEquals("index alpha", events.get(3));
    }

    @Test
    public void indexListPutsChineseUnderItsPinyinAndSortsEachLetter() {
        IndexablePopup popup = new IndexablePopup(activity, 480, 800);
        IndexableAdapter<Item> adapter = new IndexableAdapter<>();
        popup.setAdapter(adapter);
        // Chinese names are filed under the first letter of their pinyin, so 北京 goes under B. Each
        // letter's entries are sorted, which puts Jinmao Tower before Joy City.
        adapter.setDatas(Arrays.asList(new Item("Joy City"), new Item("北京"), new Item("Jinmao Tower")));
        RecyclerView list = popup.getIndexableLayout().getRecyclerView();
        layout(list);
        assertEquals(Arrays.asList("B", "北京", "J", "Jinmao Tower", "Joy City"), texts(list));
    }

    @Test
    public void observableScrollViewReportsScrolls() {
        ObservableScrollView view = new ObservableScrollView(activity);
        final List<Integer> tops = new ArrayList<>();
        view.setOnScrollChanged(new ObservableScrollView.OnScrollListener() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                tops.add(t);
            }
        });
        TextView tall = new TextView(activity);
        // Content far taller than the 800-pixel viewport gives the view room to scroll.
        tall.setHeight(5000);
        view.addView(tall);
        activity.setContentView(view);
        layout(view);
        view.scrollTo(0, 120);
        // The scroll to 120 is reported exactly once, with the new top.
        assertEquals(Arrays.asList(120), tops);
    }
}
