/*
 * Binds selectable text tags: each row shows the item's content and switches between a normal look
 * and a selected look according to its choose flag.
 */
package com.cyvadex.bida.adapter;

import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cyvadex.bida.R;
import com.cyvadex.bida.bean.DialogButtonBgBean;
import com.cyvadex.bida.util.Logger;

import java.util.List;

public class DialogButtonBgAdapter extends BaseQuickAdapter<DialogButtonBgBean, BaseViewHolder> {
    public DialogButtonBgAdapter(int layoutResId, @Nullable List<DialogButtonBgBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DialogButtonBgBean item) {
       TextView mText=helper.getView(R.id.text);
        Logger.debug("DialogButtonBgBean=="+item.isChoose());
        mText.setText(item.getContent());
        // Both branches set the text color and the background together, so a recycled row never
        // keeps the previous item's selection look. Unchosen rows get the normal tag color, and
        // chosen rows get white text on the selected background.
        if(!item.isChoose()){
            mText.setTextColor(ContextCompat.getColor(getContext(),R.color.text_tag_normal));
            mText.setBackgroundResource(R.drawable.bg_tag_normal);
        }else{
            mText.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
            mText.setBackgroundResource(R.drawable.bg_tag_select);
        }

    }
}
