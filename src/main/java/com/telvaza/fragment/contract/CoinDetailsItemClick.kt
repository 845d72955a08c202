/*
 * Row click handler shared by coin detail lists: it looks up the view type of the clicked position
 * and branches on it, with a case for the adapter's coin type.
 */
package com.telvaza.fragment.contract

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.cyvadex.bida.adapter.DetailListAdapter as CoinDetailsAdapter

object CoinDetailsItemClick : OnItemClickListener  {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val itemType:Int = adapter.getItemViewType(position)

        when(itemType){
            CoinDetailsAdapter.Companion.getTypeCoin() -> {
            }
        }
    }


}
