/*
 * A TabLayout that sizes its tabs so four and a quarter fit across the screen and draws a bitmap
 * indicator beneath them that follows page scrolling. The two-argument constructor posts
 * layoutTabs, which reaches the internal tab strip through getTabStrip, resizes each tab, computes
 * the indicator's start position and registers the listener that restyles selected tabs. After
 * that, onPageScrolled moves the indicator by whole tab widths and dispatchDraw paints it, while
 * refreshIndicator recomputes the start position from the current strip.
 */
package com.cyvadex.bida.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;
import com.cyvadex.bida.R;

import java.lang.reflect.Field;

/**
 * 描述：横向滑动tablayout
 */
public class SlidingTabLayout extends TabLayout {
    private int visibleTabs = 4;            //显示个数
    private float visibleFraction = 0.25f;  //未展示的部分所占的比例
    private int tabWidth;                   //计算每个Tab的宽度
    private Bitmap slideIcon;
    private int indicatorOffset;            //指标偏移量
    private int screenWidth;
    private int indicatorLeft;              //指标与左边偏移量
    private int indicatorTop;               //指标顶部偏移量


    public SlidingTabLayout(Context context) {
        super(context);
    }

    /**
     * Only this constructor loads the indicator bitmap and schedules the layout; the
     * single-argument one draws no indicator until setSlideIcon is called.
     */
    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        slideIcon = BitmapFactory.decodeResource(this.getResources(),R.mipmap.ic_indicator);
        screenWidth = getResources().getDisplayMetrics().widthPixels;   //获取屏幕宽度

        // Posted so it runs after the tabs are attached and laid out; updateIndicator reads the
        // first tab's getLeft, which only has a meaningful value then. Tabs added after this run
        // are not resized by it.
        post(new Runnable() {
            //运行Runnable中的run方法
            @Override
            public void run() {
                layoutTabs();
            }
        });
    }

    /**
     * 功能：标签布局
     */
    private void layoutTabs(){
        LinearLayout tabStrip = getTabStrip();
        if(tabStrip == null){
            return;
        }
        for (int i = 0;i < tabStrip.getChildCount();i++){
            LinearLayout linearLayout = (LinearLayout) tabStrip.getChildAt(i);
            // Width is screenWidth / 4.25: on a 1080 px screen, (int) 254.1 gives 254 px, which
            // leaves a quarter of a tab visible at the edge. The padding is 30 px top and bottom,
            // not dp.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)(screenWidth/(visibleTabs+visibleFraction)),ViewGroup.LayoutParams.WRAP_CONTENT );
            linearLayout.setLayoutParams(layoutParams);
            linearLayout.setClipChildren(false);
            linearLayout.setClipToPadding(false);
            linearLayout.setPadding(0,30,0,30);
        }

        updateIndicator(tabStrip,screenWidth);
        initTabListeners();
    }

    /**
     * 功能：绘制滑动指示器
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (slideIcon != null){
            // Drawn before super so the tabs paint over the bitmap; save and restore keep the
            // translation from shifting the children.
            canvas.save();
            canvas.translate(indicatorLeft + indicatorOffset,indicatorTop);
            canvas.drawBitmap(slideIcon,0,0,null);
            canvas.restore();
        }
        super.dispatchDraw(canvas);
    }

    /**
     * 功能：刷新指示器位置
     */
    public void refreshIndicator(){
        LinearLayout tabStrip = getTabStrip();
        if(tabStrip == null){
            return;
        }
        updateIndicator(tabStrip,screenWidth);
    }

    /**
     * 功能：获取标签
     * 反射机制获取linearLayout
     */
    @Nullable
    public LinearLayout getTabStrip(){
        Field declaredField = null;
        try {
            // The tab strip is read reflectively from TabLayout's field named "slidingTabIndicator"; if
            // that field is absent or unreadable this returns null and every caller returns early.
            declaredField = TabLayout.class.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        LinearLayout linearLayout = null;
        if (declaredField != null){
            declaredField.setAccessible(true);
            try {
                linearLayout = (LinearLayout) declaredField.get(this);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            if (linearLayout != null){
                //设置不影响child(tab)的padding
                linearLayout.setClipChildren(false);
            }
        }
        return linearLayout;
    }

    /**
     * 功能：设置滑动按钮图片
     */
    public void setSlideIcon(Bitmap slideIcon) {
        this.slideIcon = slideIcon;
    }

    /**
     * 功能：根据页面滑动位置更新指示器偏移
     */
    public void onPageScrolled(int position, float positionOffset) {
        // The offset is counted in tab widths from the first tab: with tabWidth 254, position 1
        // and offset 0.5 it is (int)(254 * 1.5) = 381. tabWidth stays 0 until updateIndicator runs
        // with an icon, so the offset is 0 before then.
        indicatorOffset = (int) (tabWidth * (positionOffset + position));
        invalidate();
    }

    /**
     * 监听tab
     */
    private  void initTabListeners(){
        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabReselected(Tab tab) {

            }

            //取消选中时恢复默认样式
            @Override
            public void onTabUnselected(Tab tab) {
                // Tabs without a custom view are left as they are.
                if (tab.getCustomView() != null){
                    LinearLayout tabViews = tab.getCustomView().findViewById(R.id.tab_num_layout);
                    TextView tabTextView = tab.getCustomView().findViewById(R.id.tab_title);
                    tabViews.setBackgroundResource(R.drawable.bg_email_bar_tab_unselect);
                    tabTextView.setTextColor(Color.parseColor("#999999"));
                }
            }

            //选中时高亮显示
            @Override
            public void onTabSelected(Tab tab) {
                if (tab.getCustomView() != null){
                    LinearLayout tabViews = tab.getCustomView().findViewById(R.id.tab_num_layout);
                    TextView tabTextView = tab.getCustomView().findViewById(R.id.tab_title);
                    tabViews.setBackgroundResource(R.drawable.bg_email_bar_tab_select);
                    tabTextView.setTextColor(Color.parseColor("#333333"));
                }
            }
        });

    }

    /**
     * 指标
     */
    private  void updateIndicator(LinearLayout tabStrip,int screenWidth){
        // With no icon there is nothing to draw, so the position stays uncomputed; an icon set
        // later needs refreshIndicator to place it.
        if (slideIcon == null){
            return;
        }
        // Same formula as the tab widths set in layoutTabs, so each indicator step lines up with
        // one tab.
        tabWidth = (int) (screenWidth/(visibleTabs+visibleFraction));
        View childAt = tabStrip.getChildAt(0);
        if (childAt != null){
            // Centres the icon under the first tab: with getLeft 0, tabWidth 254 and a 40 px icon,
            // 0 + 127 - 20 = 107.
            indicatorLeft = childAt.getLeft()+tabWidth/2 - slideIcon.getWidth()/2;
            // Aligns the icon's bottom edge with the bottom of this view, measured within the
            // view's own height.
            indicatorTop = getBottom()-getTop() - slideIcon.getHeight();
        }
    }


}
