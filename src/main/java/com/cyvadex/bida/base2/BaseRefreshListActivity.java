/*
 * Base activity for a paged list: onCreate inflates a layout with a SmartRefreshLayout around a
 * RecyclerView, then initViews attaches the subclass's adapter, a layout manager, the refresh
 * header and footer, and the refresh and load-more listeners. Subclasses fetch pages in
 * refreshData and loadMore and pass each result back through showData. Paging state lives in
 * pageIndex, totalPages and noMoreDataFlag: the refresh listener resets pageIndex to 1, the
 * load-more listener advances it, and showData uses it to replace or append. The view from
 * getEmptyView works as a scroll-to-top control that appears once scrollY passes half the screen
 * height.
 */
package com.cyvadex.bida.base2;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import com.cyvadex.bida.AppConstants;
import com.cyvadex.bida.R;
import com.cyvadex.bida.view.refreshpull.ClassicsHeader;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 带SwipeRefresh 回弹
 */
public abstract class BaseRefreshListActivity extends BaseActivity {
    private  String TAG = BaseRefreshListActivity.class.getSimpleName();
    /**
     * When set while pages remain, the next load-more is used up by clearing it: the refresh is
     * closed as failed and neither pageIndex nor loadMore is touched.
     */
    protected  boolean noMoreDataFlag=false;
    /**
     * Starts at 1. Refresh sets it back to 1, load-more adds 1 before calling loadMore, and
     * showData replaces the adapter data only while it equals 1.
     */
    protected  int pageIndex=1;
    /**
     * Here it only picks which log message showData writes; nothing in this class passes it to
     * refreshData or loadMore.
     */
    protected int pageSize = 20;
    /**
     * Set by each showData call. The load-more listener compares pageIndex with it, while showData
     * compares the adapter's item count with it.
     */
    protected int totalPages=0;
    /**
     * Running sum of vertical scroll deltas in pixels, read by onScrollVisibility; in this class
     * it changes only in onScrolled.
     */
    protected int scrollY=0;

    protected  LinearLayout headerLayout;
    protected SmartRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    /**
     * Assigned once in initViews; showData writes through this field and reads its size from it.
     */
    protected BaseQuickAdapter mAdapter;
    private LockableLayoutManager layoutManager;

    /**
     * Switches off the whole layout as well as the refresh gesture, which is how showData blocks
     * pull-to-refresh while the list is empty.
     */
    public void setRefreshEnabled(boolean enabled){
        if(refreshLayout!=null){
            refreshLayout.setEnabled(enabled);//主要的
            refreshLayout.setEnableRefresh(enabled);
        }
    }
    public void setLoadMoreEnabled(boolean enabled){
        if(refreshLayout!=null){
            refreshLayout.setEnableLoadMore(enabled);
        }
    }

    /**
     * Read once in initViews for setEnableAutoLoadMore; a subclass returns false to switch that
     * off.
     */
    protected boolean isAutoLoadMore(){
        return true;
    }

    public void setHeaderColor(int color){
        if(headerLayout !=null){
            headerLayout.setBackgroundColor(color);
        }
    }

    /**
     * Resets paging to the first page and reloads, as a pull-to-refresh does.
     */
    protected void refreshFromFirstPage(){
        pageIndex=1;
        noMoreDataFlag=false;
        refreshData();
    }

    /**
     * Runs after setContentView and before the views are looked up and initViews runs.
     */
    protected void onBeforeCreate() {
    }

    protected abstract void refreshData();

    protected  abstract void loadMore();

    protected void onRecyclerScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

    }

    /**
     * 0 selects activity_base_swipe_list. A custom layout must contain a refreshLayout, because
     * initViews uses it without a null check.
     */
    protected  int getLayoutId(){
        return  0;
    }

    /**
     * Null means no decoration is added. initViews calls this twice, so it should return the same
     * result each time.
     */
    protected RecyclerView.ItemDecoration getItemDecoration(){
        return  null;
    }

    /**
     * Each call builds a new LockableLayoutManager and overwrites layoutManager. A subclass may
     * return another manager, or null to leave the RecyclerView's own.
     */
    protected RecyclerView.LayoutManager createLayoutManager(){
        layoutManager = new LockableLayoutManager(this);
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

    /**
     * Called from initViews. The result must not be null, because showData uses mAdapter without a
     * check.
     */
    protected abstract BaseQuickAdapter createAdapter();

    /**
     * A subclass must return the same view on every call, because initEmptyView and
     * onScrollVisibility call this repeatedly and act on whatever comes back. Null switches the
     * scroll-to-top behaviour off.
     */
    protected View getEmptyView() {
        return null;
    }

    /**
     * Inflates a fresh view on each call; recyclerView is passed only for layout params. A tap
     * calls refreshData directly, without resetting pageIndex or noMoreDataFlag as the
     * pull-to-refresh listener does.
     */
    protected View createEmptyView(){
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId()==0? R.layout.activity_base_swipe_list:getLayoutId());
        onBeforeCreate();
        headerLayout= (LinearLayout)findViewById(R.id.headerLayout);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // initViews must follow the lookups, since it wires listeners onto refreshLayout and
        // recyclerView. initData and afterViews then run with the adapter and listeners in place.
        initViews();
        initData(savedInstanceState);
        afterViews();
    }
    protected void afterViews() {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public SmartRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }
    /**
     * Hides the scroll-to-top view at start and makes a tap on it scroll to the first item;
     * onScrollVisibility shows it later.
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
    public  boolean isFirstPage(){
        return (pageIndex==1);
    }


    public void scrollToTop(){
        if(recyclerView !=null) {
            recyclerView.smoothScrollToPosition(0);
        }

    }

    /**
     * The views are fetched through the public getters so that a subclass overriding them can
     * substitute its own.
     */
    protected void initViews() {
        refreshLayout = getRefreshLayout();
        recyclerView = getRecyclerView();
        mAdapter = createAdapter();
        mAdapter = createAdapter();
        if (mAdapter != null && recyclerView != null) {
            recyclerView.setAdapter(mAdapter);

        } else {
            Log.e(TAG,"parameter is null");
        }
        Log.d(TAG,"getLayoutManager()="+ createLayoutManager());

            if (createLayoutManager() != null && recyclerView != null) {
                recyclerView.setLayoutManager(createLayoutManager());
            }

        if (getItemDecoration() != null && recyclerView != null) {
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
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                // With totalPages 3: at pageIndex 3 the footer shows no more data and loadMore is
                // skipped; at pageIndex 2 with the flag clear, pageIndex becomes 3 and loadMore
                // runs.
                if (pageIndex >= totalPages) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }else {
                    if (!noMoreDataFlag) {
                        pageIndex += 1;
                        loadMore();
                    } else {
                        // The flag is used up once: it is cleared and the refresh is closed as
                        // failed, with pageIndex left as it was.
                        noMoreDataFlag=false;
                        refreshLayout.finishRefresh(false);
                    }

                }

            }
        });
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setHeaderHeight(40.0F);
        // Auto load-more defaults to true here, as in the fragment base.
        refreshLayout.setEnableAutoLoadMore(isAutoLoadMore());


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
                    // dy is positive while scrolling toward later items, so scrolling back up
                    // lowers scrollY again.
                    scrollY += dy;
                    onScrollVisibility(recyclerView, dx, dy);
                }
            });
        }

        initEmptyView();
    }
    protected void onScrollVisibility(RecyclerView recyclerView, int dx, int dy) {
        // The view returned by getEmptyView() is shown only after scrolling past half of the
        // screen height. For example, a screen 1000 pixels high means it becomes visible once
        // scrollY exceeds 500.
        if (scrollY >AppConstants.ScreenSize.INSTANCE.getHeightPixels()/2)
        {
            if (getEmptyView() != null) {
                getEmptyView().setVisibility(View.VISIBLE);
            }

        } else {
            if (getEmptyView() != null) {
                getEmptyView().setVisibility(View.GONE);
            }
        }
    }

    /**
     * A subclass calls this once a page arrives; pageIndex 1 replaces the list and any other value
     * appends.
     */
    protected void showData(List<? extends MultiItemEntity> data, int totalPages) {
        this.totalPages=totalPages;
        // A copy: the adapter ignores a list it already holds, so a caller refilling its own list is seen.
        if(pageIndex==1)
            mAdapter.setNewData(new ArrayList<>(data));
        else
            mAdapter.addData((Collection) data);
        // Zero items after the replace or append attaches the empty view and blocks
        // pull-to-refresh.
        if (mAdapter.getData().size() == 0) {
            //设置空View
            if(createEmptyView()!=null)
                mAdapter.setEmptyView(createEmptyView());
            // An empty result disables pull-to-refresh; data shown after it (e.g. from a tap on the
            // empty view, which calls refreshData()) turns it back on.
            setRefreshEnabled(false);
        } else {
            // A set empty layout shows that an empty result came before, so pull-to-refresh is
            // turned back on.
            if (mAdapter.getEmptyLayout() != null)
                setRefreshEnabled(true);
            // Compares the item count, not pageIndex, with totalPages: with totalPages 50, 40
            // items leave load-more open and 60 items end it. The pageSize test only picks a log
            // message, and both branches show no more data.
            if(mAdapter.getData().size() >= this.totalPages) {
                if (pageSize > this.totalPages) {
                    Log.d(TAG, "第一页不需要显示处理");

                } else {
                    Log.d(TAG, "需要显示没有更多数据底部提示");
                }
                refreshLayout.finishLoadMoreWithNoMoreData();
            }else{
                refreshLayout.finishLoadMore();
            }
        }
        // The refresh header is closed after every page, including appended ones.
        if(refreshLayout!=null){
            refreshLayout.finishRefresh();
        }
    }
}
