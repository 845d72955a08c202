package com.cyvadex.bida.view.refreshpull;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import c.g.a.c.a.g.b_2;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cyvadex.bida.R;

/**
 * Supplies the load-more footer layout and, from it, the views for each state: loading, complete,
 * failed and end of list.
 */
public final class RefreshViewProvider extends b_2 {
    @Override
    public View a(ViewGroup viewGroup) {
        // Inflated without attaching so the adapter can attach the footer itself; attachToRoot
        // false keeps the parent's layout params.
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_list_refresh, viewGroup, false);
    }

    @Override
    public View b(BaseViewHolder baseViewHolder) {
        return baseViewHolder.findView(R.id.load_more_load_fail_view);
    }

    @Override
    public View c(BaseViewHolder baseViewHolder) {
        return baseViewHolder.findView(R.id.load_more_load_complete_view);
    }

    @Override
    public View d(BaseViewHolder baseViewHolder) {
        return baseViewHolder.findView(R.id.load_more_load_end_view);
    }

    @Override
    public View a( BaseViewHolder baseViewHolder) {

        return baseViewHolder.findView(R.id.load_more_loading_view);
    }

}
