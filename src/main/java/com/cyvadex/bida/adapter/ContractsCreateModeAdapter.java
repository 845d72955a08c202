/*
 * Binds each contract creation mode item to a row of the given layout: the intro and name go into
 * their text views, and the item's type string picks a background and an icon. The Activity passed
 * to the constructor is kept only so the background drawables can be loaded.
 */
package com.cyvadex.bida.adapter;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cyvadex.bida.R;
import com.cyvadex.bida.bean.ContractsCreateModeBean;

import java.util.List;

public class ContractsCreateModeAdapter extends BaseQuickAdapter<ContractsCreateModeBean.DataBean, BaseViewHolder> {

    private Activity activity;

    public ContractsCreateModeAdapter(int layoutResId, @Nullable List<ContractsCreateModeBean.DataBean> data,Activity context) {
        super(layoutResId, data);
        this.activity=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ContractsCreateModeBean.DataBean item) {
        ConstraintLayout mLayout= helper.getView(R.id.layout);
        TextView mTitleText=helper.getView(R.id.title_text);
        ImageView mImageView=helper.getView(R.id.image);
        helper.setText(R.id.intro_text,item.getIntro());
        mTitleText.setText(item.getName());
        // Type "1" gets the free background and icon, and type "2" gets the gold ones. Any other
        // value sets neither view, so a recycled row keeps what its last item set, and a null type
        // throws because a String switch calls hashCode.
        switch (item.getType()){
            case "1":
                mLayout.setBackground(ContextCompat.getDrawable(activity, R.mipmap.icon_dialog_woven_about_free));
                mImageView.setImageResource(R.mipmap.icon_dialog_free);
                break;
            case "2":
                mLayout.setBackground(ContextCompat.getDrawable(activity,R.mipmap.icon_dialog_woven_about_gold));
                mImageView.setImageResource(R.mipmap.icon_dialog_gold);
                break;
        }
    }
}
