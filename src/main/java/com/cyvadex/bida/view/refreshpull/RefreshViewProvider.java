/*
 * Supplies the load-more footer for a BaseRecyclerViewAdapterHelper list. It inflates the
 * layout_list_refresh layout and hands the base class the four child views for the loading,
 * complete, fail and end states, among which the base class switches.
 */
package com.cyvadex.bida.view.refreshpull;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.loadmore.BaseLoadMoreView;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cyvadex.bida.R;

public final class RefreshViewProvider extends BaseLoadMoreView {
    @Override
    public View getRootView(ViewGroup viewGroup) {
        // attachToRoot is false, so the parent only supplies layout params and the adapter adds
        // the view itself.
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_list_refresh, viewGroup, false);
    }

    @Override
    public View getLoadFailView(BaseViewHolder baseViewHolder) {
        // Each getter looks up a child by id in the holder of the inflated root, so these ids must
        // exist in layout_list_refresh.
        return baseViewHolder.findView(R.id.load_more_load_fail_view);
    }

    @Override
    public View getLoadComplete(BaseViewHolder baseViewHolder) {
        return baseViewHolder.findView(R.id.load_more_load_complete_view);
    }

    @Override
    public View getLoadEndView(BaseViewHolder baseViewHolder) {
        return baseViewHolder.findView(R.id.load_more_load_end_view);
    }

    @Override
    public View getLoadingView( BaseViewHolder baseViewHolder) {

        return baseViewHolder.findView(R.id.load_more_loading_view);
    }

}
