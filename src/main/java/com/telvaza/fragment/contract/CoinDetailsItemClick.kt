package com.telvaza.fragment.contract

import android.view.View
import c.g.a.c.a.b_2
import c.g.a.c.a.f.d_2
import com.cyvadex.bida.ui.adapter.CoinDetailsAdapter

object CoinDetailsItemClick : d_2  {

    override fun a(adapter: b_2<*, *>, view: View, position: Int) {
        val itemType:Int = adapter.getItemViewType(position)

        when(itemType){
            CoinDetailsAdapter.Companion.getDetailType() -> {
            }
        }
    }


}
