/*
 * Binds recharge options: each row shows the coin amount, the price with a yuan suffix, and a
 * checked or unchecked mark taken from the item's check flag.
 */
package com.cyvadex.bida.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cyvadex.bida.R;
import com.cyvadex.bida.bean.RechargeBean;
import com.umeng.commonsdk.stateless.UMSLEnvelopeBuild;

import java.util.List;

public class RechargeAdapter extends BaseQuickAdapter<RechargeBean.ListBean, BaseViewHolder> {
    public RechargeAdapter(int layoutResId, @Nullable List<RechargeBean.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RechargeBean.ListBean item) {
        TextView mCoin = helper.getView(R.id.coin);
        ImageView imageView = helper.getView(R.id.check_image);
        TextView mPrice = helper.getView(R.id.price);
        // Concatenating with an empty string turns the coin value into text, whatever its declared
        // type.
        mCoin.setText(item.getCoin() + "");
        mPrice.setText(item.getMoney() + "元");
        if (item.isCheck()) {
            // Drawables come from the resources of the static mContext field of UMSLEnvelopeBuild,
            // not from the row's own view. Both branches set the image, so a recycled row always
            // shows the current item's state.
            imageView.setImageDrawable(UMSLEnvelopeBuild.mContext.getResources().getDrawable(R.mipmap.icon_cz_check));
        } else {
            imageView.setImageDrawable(UMSLEnvelopeBuild.mContext.getResources().getDrawable(R.mipmap.icon_cz_normal));
        }
    }
}
