/*
 * Base fragment for a paged list that follows the activity base but lets the adapter's own
 * load-more module handle load-more instead of a refresh-layout footer. onCreateView inflates the
 * layout. onViewCreated looks up the views and calls initViews to attach the adapter, layout
 * manager, refresh header and listeners, then calls initData and onViewReady. Subclasses fetch
 * pages in refreshData and loadMore and pass results to showData, which replaces or appends by
 * pageIndex and then ends or completes the load-more module. scrollY drives a scroll-to-top view
 * that fades in and out.
 */
package com.cyvadex.bida.base2;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView;

import com.cyvadex.bida.AppConstants;
import com.cyvadex.bida.R;
import com.cyvadex.bida.view.refreshpull.ClassicsHeader;
import com.cyvadex.bida.view.refreshpull.RefreshViewProvider;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 带SwipeRefresh 回弹
 */
public abstract class BaseSwipeRefreshListFragment extends BaseFragment {
    private  String TAG = BaseSwipeRefreshListFragment.class.getSimpleName();
    /**
     * When set while pages remain, the next load-more is used up by clearing it and marking the
     * module failed, without advancing pageIndex.
     */
    protected  boolean noMoreDataFlag=false;
    /**
     * Starts at 1. Refresh resets it, load-more adds 1 before loadMore, and showData replaces data
     * only while it equals 1.
     */
    protected  int pageIndex=1;
    protected int pageSize = 20;
    /**
     * Decides only whether showData ends load-more with loadMoreEnd(true) or loadMoreEnd().
     */
    protected int totalPages=0;
    /**
     * Running sum of vertical scroll deltas in pixels, read by onScrollVisibility.
     */
    protected int scrollY=0;

    protected  LinearLayout headerLayout;
    protected SmartRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected BaseQuickAdapter mAdapter;
    private LockableLayoutManager layoutManager;

    public void setRefreshEnabled(boolean enabled){
        if(refreshLayout!=null){
            refreshLayout.setEnabled(enabled);//主要的
            refreshLayout.setEnableRefresh(enabled);
        }
    }
    /**
     * Feeds the load-more module's setEnableLoadMoreIfNotFullPage: off, so a first page that does
     * not fill the list loads no more by itself. Auto load-more is switched by isAutoLoadMore().
     */
    protected boolean isLoadMoreIfNotFullPage(){
        return false;
    }

    /**
     * RefreshViewProvider supplies the footer that the load-more module draws.
     */
    private BaseLoadMoreView createLoadMoreView() {
        return new RefreshViewProvider();
    }

    /**
     * Passed to the load-more module's setAutoLoadMore in initViews.
     */
    protected boolean isAutoLoadMore(){
        return true;
    }
    /**
     * 淡入显示按钮
     */
    public void fadeIn(@NonNull View target){
        // Fades from 20% to full opacity over one second and plays once.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1f);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setRepeatCount(0);// 动画的重复次数
        alphaAnimation.setRepeatMode(Animation.REVERSE);// 设置反方向执行
        target.startAnimation(alphaAnimation); // 组件执行动画
    }
    /**
     * 淡出显示按钮
     */
    public void fadeOut(@NonNull View target){
        // Fades from full opacity to transparent over one second and plays once.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setRepeatCount(0);// 动画的重复次数
        alphaAnimation.setRepeatMode(Animation.REVERSE);// 设置反方向执行
        target.startAnimation(alphaAnimation); // 组件执行动画
    }
    /**
     * Runs first in onViewCreated, before any view lookup.
     */
    protected void beforeViewCreated() {
    }

    /**
     * Called after initViews and initData, so the adapter, listeners and load-more module are
     * ready.
     */
    protected abstract void onViewReady();

    protected abstract void refreshData();

    protected  abstract void loadMore();

    protected void onRecyclerScrollStateChanged(@NonNull RecyclerView view, int newState) {

    }

    /**
     * 0 selects activity_base_swipe_list. Any other layout needs a refreshLayout and a
     * recyclerView, which initViews uses without null checks.
     */
    protected int getLayoutId() {
        return 0;
    }


    protected RecyclerView.ItemDecoration getItemDecoration(){
        return  null;
    }

    protected RecyclerView.LayoutManager createLayoutManager(){
        // Uses the hosting activity as context, so the fragment must be attached. Each call
        // replaces layoutManager.
        layoutManager = new LockableLayoutManager(getActivity());
        layoutManager.setSmoothScrollbarEnabled(true);
        return  layoutManager;
    }

    /**
     * 可禁用垂直滚动的LayoutManager
     */
    private class LockableLayoutManager extends LinearLayoutManager {
        public LockableLayoutManager(Context context) {
            super(context);
        }

        private boolean scrollEnabled = true;

        @Override
        public boolean canScrollVertically() {
            return scrollEnabled && super.canScrollVertically();
        }
    }

    protected abstract BaseQuickAdapter createAdapter();

    /**
     * A subclass must return the same view on every call, because initEmptyView and
     * onScrollVisibility call this repeatedly and act on whatever comes back. Null switches the
     * scroll-to-top behaviour off.
     */
    protected View getEmptyView() {
        return null;
    }

    protected View createEmptyView(){
        // Inflates a fresh view on each call. A tap calls refreshData directly, leaving pageIndex
        // and noMoreDataFlag as they are.
        View emptyView = getLayoutInflater().inflate(R.layout.view_data_empty_1, recyclerView, false);
        //设置点击事件,刷新当前页
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });
        return emptyView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching to the container; the fragment framework adds the returned
        // view itself.
        return inflater.inflate(getLayoutId() == 0 ? R.layout.activity_base_swipe_list : getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        beforeViewCreated();
        headerLayout= (LinearLayout)v.findViewById(R.id.headerLayout);
        refreshLayout = (SmartRefreshLayout) v.findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        // initViews needs the three lookups done first. initData and onViewReady follow with the
        // adapter and listeners in place, and the base class's onViewCreated runs last.
        initViews();
        initData(v,savedInstanceState);
        onViewReady();
        super.onViewCreated(v, savedInstanceState);
    }

    protected void initData(View v, Bundle savedInstanceState) {
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public SmartRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }
    /**
     * Hides the scroll-to-top view at start and makes a tap on it scroll to the first item.
     */
    protected  void initEmptyView(){
        if (getEmptyView() != null) {
            getEmptyView().setVisibility(View.GONE);
            getEmptyView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    scrollToTop();
                }
            });
        }
    }



    public void scrollToTop(){
        if(recyclerView !=null) {
            recyclerView.smoothScrollToPosition(0);
        }

    }

    protected void initViews() {
        // The views are fetched through the public getters so that a subclass overriding them can
        // substitute its own.
        refreshLayout = getRefreshLayout();
        recyclerView = getRecyclerView();
        mAdapter = createAdapter();
        if (mAdapter != null && recyclerView != null) {
            recyclerView.setAdapter(mAdapter);
        } else {
            Log.e(TAG,"parameter is null");
        }
        if (createLayoutManager() != null) {
            recyclerView.setLayoutManager(createLayoutManager());
        }
        if (getItemDecoration() != null) {
            recyclerView.addItemDecoration(getItemDecoration());
        }
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting before refreshData makes the following showData replace the list
                // instead of appending.
                pageIndex = 1;
                noMoreDataFlag=false;
                refreshData();
            }
        });
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setHeaderHeight(40.0F);
        // Load-more wiring and the scroll listener are both attached only when the adapter has a
        // load-more module. Without one, scrollY stays put and onScrollVisibility is never called.
        if(mAdapter.getLoadMoreModule()!=null){
            mAdapter.getLoadMoreModule().setLoadMoreView(createLoadMoreView());
            mAdapter.getLoadMoreModule().setAutoLoadMore(isAutoLoadMore());
            mAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // With totalPages 3: at pageIndex 3 the module is marked complete and loadMore
                    // is skipped; at pageIndex 2 with the flag clear, pageIndex becomes 3 first.
                    if (pageIndex >= totalPages) {
                        mAdapter.getLoadMoreModule().loadMoreComplete();
                    }else {
                        if (!noMoreDataFlag) {
                            pageIndex += 1;
                            loadMore();
                        } else {
                            // The flag is used up once: it is cleared, the refresh is closed as
                            // failed, and the module is re-enabled and marked failed, with
                            // pageIndex unchanged.
                            noMoreDataFlag=false;
                            refreshLayout.finishRefresh(false);
                            mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                            mAdapter.getLoadMoreModule().loadMoreFail();
                        }

                    }

                }
            });
            mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(isLoadMoreIfNotFullPage());


            if (recyclerView != null) {
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        onRecyclerScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        scrollY += dy;
                        onScrollVisibility(recyclerView, dx, dy);
                    }
                });
            }

        }
        initEmptyView();
    }

    protected void onScrollVisibility( RecyclerView recyclerView, int dx, int dy) {
        // On a 1000-pixel-high screen, a scrollY above 500 shows the view. The visibility checks
        // start a fade only when the state changes, so repeated onScrolled events do not restart
        // it.
        if (scrollY >AppConstants.ScreenSize.INSTANCE.getHeightPixels()/2)
        {
            if (getEmptyView() != null) {
                if(getEmptyView().getVisibility()!=View.VISIBLE) {
                    fadeIn(getEmptyView());
                }
                getEmptyView().setVisibility(View.VISIBLE);
            }

        } else {
            if (getEmptyView() != null) {
                if(getEmptyView().getVisibility()!=View.GONE) {
                    fadeOut(getEmptyView());
                }
                getEmptyView().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Page 1 replaces the data, and other pages append. An empty result disables pull-to-refresh;
     * data shown after it turns it back on.
     */
    protected void showData(List<? extends MultiItemEntity> data, int totalPages) {
        this.totalPages=totalPages;
        // A copy: the adapter ignores a list it already holds, so a caller refilling its own list is seen.
        if(pageIndex==1)
            mAdapter.setNewData(new ArrayList<>(data));
        else
            mAdapter.addData((Collection) data);
        if (mAdapter.getData().size() == 0) {
            //设置空View
            mAdapter.setEmptyView(createEmptyView());
            setRefreshEnabled(false);
        } else {
            // A set empty layout shows that an empty result came before, so pull-to-refresh is
            // turned back on.
            if (mAdapter.getEmptyLayout() != null)
                setRefreshEnabled(true);
            // Compares the item count with totalPages. pageSize 20, totalPages 15 and 15 items go
            // to loadMoreEnd(true), whose argument hides the end footer. totalPages 40 with 45
            // items calls loadMoreEnd(), and 30 items of 40 calls loadMoreComplete so the next
            // page can load.
            if(mAdapter.getData().size() >= this.totalPages) {
                if (pageSize > this.totalPages) {
                    Log.d(TAG, "第一页不需要显示处理");
                    mAdapter.getLoadMoreModule().loadMoreEnd(true);

                } else {
                    Log.d(TAG, "需要显示没有更多数据底部提示");
                    mAdapter.getLoadMoreModule().loadMoreEnd();
                }
            }else{
                mAdapter.getLoadMoreModule().loadMoreComplete();
            }
        }
        // The refresh header is closed after every page, including appended ones.
        if(refreshLayout!=null){
            refreshLayout.finishRefresh();
        }
    }

}
