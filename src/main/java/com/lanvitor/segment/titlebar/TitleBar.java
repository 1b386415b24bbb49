/*
 * Builds a Toolbar-based title bar with its own centered, single-line title TextView that replaces
 * Toolbar's built-in title. It also has two lazily created TitleActionView slots at the end, an
 * optional close button at the start, and a bottom divider drawn in onDraw. init reads the
 * TitleBar styleable attributes into fields that the title view and the divider paint use later.
 * Toolbar's constructor may call setTitle before init runs, so setTitle only stores the title
 * until context is set. Both the navigation button and the close button send clicks to onClick,
 * which finishes the hosting Activity.
 */
package com.lanvitor.segment.titlebar;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanvitor.segment.Resources;

import java.util.ArrayList;

/**
 * 标题栏,基于 {@link android.support.v7.widget.Toolbar}
 */
public class TitleBar extends Toolbar implements View.OnClickListener {

    /**
     * Child indices passed to addView, which set the order of the two action slots among the
     * toolbar's children.
     */
    private static final int RIGHT_BAR_INDEX = 0;
    private static final int SUB_RIGHT_BAR_INDEX = 1;
    /**
     * Stays null until init runs. setTitle checks it to tell whether construction has finished.
     */
    private Context context;
    private Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView titleView;
    /**
     * Can be filled in by Toolbar's constructor through the overridden setTitle before init reads
     * the attributes.
     */
    private CharSequence title;
    /**
     * In pixels, because it comes from getDimensionPixelSize. setTitle applies it with
     * COMPLEX_UNIT_PX.
     */
    private float titleSize;
    private int titleColor;
    private int dividerColor;
    private float dividerSize;
    private boolean dividerVisible;
    private TitleActionView subRightBar;
    private TitleActionView rightBar;
    private ImageButton closeButton;
    /**
     * 48dp in pixels. It is the minimum bar height, the height and minimum width of the action
     * slots, and the base for the end padding.
     */
    private int barHeight;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        // ViewGroups skip onDraw by default. Without this line the divider would never be drawn.
        setWillNotDraw(false); //onDraw() 需要绘制
        barHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        // Right padding of one twelfth of the bar height, which is 4dp. At density 3, barHeight is
        // 144 px and the padding is 12 px.
        setPadding(0, 0, barHeight / 12, 0);

        LayoutParams params = attrs == null ? generateDefaultLayoutParams() : generateLayoutParams(attrs);
        params.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(params);

        // With a null attrs (code-only construction), every attribute falls back to the default
        // given in its getter.
        TypedArray a = context.obtainStyledAttributes(attrs, Resources.styleable.TitleBar);
        // barTitle wins over a title that Toolbar's constructor passed to setTitle.
        title = a.hasValue(Resources.styleable.TitleBar_barTitle) ? a.getString(Resources.styleable.TitleBar_barTitle) : title;
        titleColor = a.getColor(Resources.styleable.TitleBar_barTitleColor, ContextCompat.getColor(context, Resources.color.titlebar_default_title_color));
        // Both the attribute and the fallback dimension are read as whole pixels.
        titleSize = a.getDimensionPixelSize(Resources.styleable.TitleBar_barTitleSize, getResources().getDimensionPixelSize(Resources.dimen.titlebar_default_title_size));
        dividerColor = a.getColor(Resources.styleable.TitleBar_barDividerColor, ContextCompat.getColor(context, Resources.color.titlebar_default_divider_color));
        dividerSize = a.getDimensionPixelSize(Resources.styleable.TitleBar_barDividerSize, getResources().getDimensionPixelSize(Resources.dimen.titlebar_default_divider_size));
        // Enum value 0 means visible, and any other value hides the divider. When the attribute is
        // missing, the default of 0 shows it.
        dividerVisible = a.getInt(Resources.styleable.TitleBar_barDividerVisibility, 0) == 0;
        a.recycle();

        setMinimumHeight(barHeight);
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStrokeWidth(dividerSize);
        // Creates the title view only when there is a non-empty title. Otherwise it waits for the
        // first setTitle call.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        // By default a navigation click finishes the Activity through onClick. Calling
        // setNavigationOnClickListener replaces that behaviour.
        setNavigationOnClickListener(this);
    }

    /**
     * 设置右侧操作图标
     */
    public void setRightIcon(Drawable drawable) {
        // Creates the slot if needed. TitleActionView then shows the icon and hides any text.
        ensureRightBar();
        rightBar.setImageDrawable(drawable);
    }

    /**
     * 设置右侧操作图标
     */
    public void setRightIcon(@DrawableRes int resId) {
        ensureRightBar();
        rightBar.setImageResource(resId);
    }

    /**
     * 设置右侧操作文本
     */
    public void setRightTitle(String text) {

        ensureRightBar();
        rightBar.setTitle(text);
    }

    /**
     * 隐藏右侧操作栏
     */
    public void hideRightBar() {
        if (rightBar != null) {
            // Hides the whole slot. The setRight* methods only change the slot's children, so they
            // do not show the slot again; use getRightBar().setVisibility(VISIBLE) for that.
            rightBar.setVisibility(GONE);
        }
    }


    /**
     * 获取右侧操作栏,可以设置自定义控件
     *
     * @return 右侧操作栏 view
     */
    public View getRightBar() {
        // Calling the getter adds an empty slot to the bar if none exists yet.
        ensureRightBar();
        return rightBar;
    }

    /**
     * 设置右二侧操作图标
     */
    public void setSubRightIcon(Drawable drawable) {
        ensureSubRightBar();
        subRightBar.setImageDrawable(drawable);
    }

    /**
     * 设置右二侧操作图标
     */
    public void setSubRightIcon(@DrawableRes int resId) {
        ensureSubRightBar();
        subRightBar.setImageResource(resId);
    }

    /**
     * 设置右二侧操作文本
     */
    public void setSubRightTitle(String text) {
        ensureSubRightBar();
        subRightBar.setTitle(text);
    }

    /**
     * 隐藏右二侧操作栏
     */
    public void hideSubRightBar() {
        if (subRightBar != null) {
            // As with hideRightBar, the setSubRight* methods do not make this slot visible again.
            subRightBar.setVisibility(GONE);
        }
    }

    /**
     * 获取右二侧操作栏,可以设置自定义控件
     *
     * @return 右二侧操作栏 view
     */
    public View getSubRightBar() {
        ensureSubRightBar();
        return subRightBar;
    }

    private void ensureRightBar() {
        if (rightBar == null) {
            rightBar = new TitleActionView(context);
            // Always inserted at index 0. If the sub right bar already sits at index 0, it is
            // pushed to index 1, which gives the same order as creating the two slots the other
            // way round.
            addBarView(rightBar, RIGHT_BAR_INDEX);
        }
    }

    private void ensureSubRightBar() {
        if (subRightBar == null) {
            subRightBar = new TitleActionView(context);
            if (rightBar == null) {
                //右侧操作栏不存在时放在首位
                addBarView(subRightBar, RIGHT_BAR_INDEX);
            } else {
                // The right bar is at index 0, so inserting here places the sub right bar directly
                // after it.
                addBarView(subRightBar, SUB_RIGHT_BAR_INDEX);
            }
        }
    }

    private void addBarView(TitleActionView barView, int index) {
        // Full bar height and a minimum width equal to it, so a slot with only an icon is at least
        // a 48dp square.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
        barView.setMinimumWidth(barHeight);
        params.gravity = GravityCompat.END | Gravity.CENTER_VERTICAL;
        barView.setLayoutParams(params);
        addView(barView, index);
    }

    /**
     * 设置标题
     */
    @Override
    public void setTitle(@StringRes int resId) {
        // Resolves the string and goes through the CharSequence overload, so both paths share the
        // same lazy view creation.
        String msg = getResources().getString(resId);
        setTitle(msg);
    }

    /**
     * 设置标题
     */
    @Override
    public void setTitle(CharSequence title) {
        // Stored even during construction, so that init can show it later.
        this.title = title;
        // Toolbar's constructor calls this for its title attribute before init; init shows it.
        if (context == null) {
            return;
        }
        // super.setTitle is never called, so Toolbar's own title view stays unused and all title
        // text lives in titleView.
        if (titleView == null) {
            titleView = new TextView(context);
            // A long title stays on one line and is cut with an ellipsis at the end instead of
            // pushing the action slots aside.
            titleView.setSingleLine();
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            // titleSize is already in pixels. A sp unit here would scale it a second time.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            titleView.setTextColor(titleColor);
            LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            titleParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
            titleView.setLayoutParams(titleParams);
            addView(titleView);
        }
        titleView.setText(title);
    }

    /**
     * 左侧导航栏点击监听
     */
    @Override
    public void setNavigationOnClickListener(OnClickListener listener) {
        super.setNavigationOnClickListener(listener);
    }

    /**
     * 左侧导航栏设置为返回键
     */
    public void showBackNavigation() {
        // Uses the int overload below, which passes straight to Toolbar.
        setNavigationIcon(Resources.drawable.segment_ic_navigation_back);
    }

    /**
     * 左侧导航栏图标设置
     *
     * @param resId 资源 id
     */
    @Override
    public void setNavigationIcon(@DrawableRes int resId) {
        super.setNavigationIcon(resId);
    }

    /**
     * 隐藏导航栏
     */
    public void hideNavigation() {
        // A null literal can only match the Drawable overload of setNavigationIcon. A null icon
        // removes Toolbar's navigation button.
        setNavigationIcon(null);
    }

    /**
     * 获取导航栏视图
     *
     * @return 导航栏视图 view
     */
    public View getNavigationView() {
        CharSequence navigationDesc;
        // Toolbar does not expose its navigation button, so this method finds it by content
        // description. When no description has been set, a temporary one is used.
        boolean isAutoSetDesc = TextUtils.isEmpty(getNavigationContentDescription());
        if (!isAutoSetDesc) {
            navigationDesc = getNavigationContentDescription();
        } else {
            navigationDesc = "navigationIcon";
        }
        // If a description already exists, it is set again unchanged and left in place.
        setNavigationContentDescription(navigationDesc);
        ArrayList<View> outViews = new ArrayList<>();
        // 通过内容描述查找导航按钮
        findViewsWithText(outViews, navigationDesc, FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Returns null when the search matches nothing, for example when no navigation icon has
        // been set.
        View view = outViews.size() > 0 ? outViews.get(0) : null;
        if (isAutoSetDesc) {
            // Clears only the temporary description, so a caller-provided description survives.
            setNavigationContentDescription(null);
        }
        return view;
    }

    /**
     * 设置左侧关闭按钮
     */
    public void showCloseButton() {
        if (closeButton == null) {
            ensureCloseButton();
        }
        closeButton.setVisibility(VISIBLE);
    }

    private void ensureCloseButton() {
        closeButton = new ImageButton(getContext());
        LayoutParams layoutParams = generateDefaultLayoutParams();
        // START gravity makes Toolbar place the button on the start side, next to any navigation
        // button.
        layoutParams.gravity = GravityCompat.START | Gravity.TOP;
        closeButton.setLayoutParams(layoutParams);
        // From Lollipop on, the background is a ripple drawable resource. Older versions fall back
        // to the theme's selectableItemBackground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            closeButton.setBackgroundResource(Resources.drawable.segment_ripple_40dp);
        } else {
            TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
            Drawable rippleDrawable = a.getDrawable(0);
            // setBackground exists only from Jelly Bean on. Older versions need the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                closeButton.setBackground(rippleDrawable);
            } else {
                closeButton.setBackgroundDrawable(rippleDrawable);
            }
            a.recycle();
        }
        closeButton.setImageResource(Resources.drawable.segment_ic_navigation_close);
        // Shares onClick with the navigation button, so a tap finishes the Activity.
        closeButton.setOnClickListener(this);
        // Created hidden. showCloseButton makes it visible right after creating it.
        closeButton.setVisibility(GONE);
        addView(closeButton);
    }

    /**
     * 隐藏左侧关闭按钮
     */
    public void hideCloseButton() {
        if (closeButton != null) {
            closeButton.setVisibility(GONE);
        }
    }

    /**
     * 获取左侧关闭按钮视图
     *
     * @return 关闭按钮未创建时返回 null
     */
    public View getCloseView() {
        // Null until showCloseButton has been called at least once.
        return closeButton != null ? closeButton : null;
    }

    /**
     * 设置底部分割线显示状态
     *
     * @param visibility 常用值 {@link View#VISIBLE}、{@link View#GONE}、{@link View#INVISIBLE},仅 VISIBLE 时显示
     */
    public void setDividerVisibility(int visibility) {
        // Only VISIBLE shows the divider. Both INVISIBLE and GONE hide it, and invalidate redraws
        // the bar with the new state.
        dividerVisible = visibility == VISIBLE;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (dividerVisible) {
            // The line lies on y = getHeight(), the bottom edge. The stroke is centered on that
            // line, so only about its upper half falls inside the view; a 2px divider shows about
            // 1px.
            canvas.drawLine(0, getHeight(), getWidth(), getHeight(), dividerPaint);
        }
        super.onDraw(canvas);
    }

    @Override
    public void onClick(View v) {
        // Only a Context that is itself an Activity gets finished. If the bar was inflated with a
        // wrapping context such as a ContextThemeWrapper, the click does nothing.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }
}
