/*
 * Builds the message center screen from one request: an optional notification-permission banner,
 * one entry per known message category, and, when the server sends any, a marquee header followed
 * by per-contract message rows. The list is reloaded each time the fragment resumes as well as on
 * refresh and load-more, and every load builds the whole row list again from scratch. Clicks open
 * NoticeListActivity with a category number that matches the server's message type, or with number
 * 5 plus the contract's id, name and image for a contract row.
 */
package com.telvaza.fragment.contract

import android.view.View
import androidx.appcompat.widget.Toolbar
import app.net.api.ResponseObserver
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.gyf.immersionbar.ImmersionBar
import com.cyvadex.bida.App
import com.cyvadex.bida.R
import com.cyvadex.bida.adapter.MessageAdapter
import com.cyvadex.bida.base2.BaseSwipeRefreshListFragment
import com.cyvadex.bida.bean.ContractsMsgBean
import com.cyvadex.bida.bean.MessageCenterReturn
import com.cyvadex.bida.bean.data.VhData
import com.cyvadex.bida.network.ApiClient
import com.cyvadex.bida.network.Response
import com.cyvadex.bida.ui.activity.NoticeListActivity
import com.cyvadex.bida.util.Logger
import com.cyvadex.bida.util.PermissionUtils
import com.cyvadex.bida.util.StringUtils
import com.cyvadex.bida.util.TrackEvent
import com.umeng.analytics.MobclickAgent

class MessageCenterFragment :BaseSwipeRefreshListFragment() {


    /**
     * Runs the message request for the current page and turns a 200 response into adapter rows;
     * any other code leaves the list as it was.
     */
    private fun loadMessages() {



        ApiClient.ApiRequester.request(
            App.api.getMessageCenter(pageIndex, pageSize),
            object : ResponseObserver<MessageCenterReturn>(this, false, true) {
                override fun onNext(t: Response<MessageCenterReturn>) {
                    super.onNext(t)

                    if (t.code == 200) {


                        // Rows are added in display order: the banner first, then the messages in
                        // server order, then the contract block.
                        var data:MutableList<MultiItemEntity> = mutableListOf()
                        // Checked on every load, so once the user enables notifications the banner
                        // is left out of the next rebuilt list.
                        var isOpenNoti:Boolean = PermissionUtils.isNotificationEnabled(context)
                        Logger.log("isOpenNoti=$isOpenNoti")
                        if (!isOpenNoti){

                            var vhd = VhData();
                            vhd.set_itemType(MessageAdapter.Companion.getBannerType());
                            data.add(vhd);
                        }


                        for (i  in t.data!!.msgs){

                            // The server's type code picks both the view type and the icon: 1
                            // push, 2 system, 3 last, 4 remind. For example, a message with type 3
                            // becomes a last-message row with the lattice icon.
                            when(i.type){
                                1 ->{

                                    i._itemType = MessageAdapter.Companion.getPushMsgType();
                                    i.iconResid = R.mipmap.head_notice_push;

                                }

                                 3 ->{
                                     i._itemType = MessageAdapter.Companion.getLastMsgType();
                                     i.iconResid = R.mipmap.head_notice_lattice;

                                 }


                                 4 ->{
                                     i._itemType = MessageAdapter.Companion.getRemindMsgType();
                                     i.iconResid = R.mipmap.head_notice_remind;

                                }


                                 2 ->{
                                     i._itemType = MessageAdapter.Companion.getSystemMsgType();
                                     i.iconResid = R.mipmap.head_notice_system;

                                }

                                // a message of an unknown type is left out
                                else -> continue


                            }
                            data.add(i)


                        }






                        // Only when StringUtils.isNotEmpty accepts the contract list is the
                        // marquee header added, followed by each contract tagged with the contract
                        // view type.
                        if (StringUtils.isNotEmpty(t.data!!.contracts)) {


                            val mtd:VhData = VhData()

                            mtd.set_itemType(MessageAdapter.Companion.getMarqueeType())

                            data.add(mtd);
                            for (j  in t.data!!.contracts!!){


                                 j._itemType = MessageAdapter.Companion.getContractMsgType()
                                data.add(j);
                            }

                        }




                        // A fixed total of 2 is passed rather than a count from the server, while
                        // the row list can be longer since it holds the banner, all messages and
                        // all contracts.
                        showData(data, 2)

                    }



                }

                override fun onError(e: Throwable) {
                    super.onError(e)

                }
            }, 0L)

    }

    override fun createAdapter(): BaseQuickAdapter<*, *> {
        if (mAdapter == null) {
            mAdapter = MessageAdapter(arrayListOf())
        }
        return mAdapter
    }


    /**
     * Reloading on every resume means that returning from a notice list or from system settings
     * rebuilds the list, including the permission check.
     */
    override fun onResume() {
        super.onResume()
        loadMessages()
    }


    override fun onViewReady() {
        // Only message and contract rows have branches, so clicks on the banner or marquee rows
        // match no case and do nothing. Each category click also logs the same analytics event
        // with an empty label before opening the list.
        createAdapter().setOnItemClickListener(object :OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val itemType:Int = adapter.getItemViewType(position)

                when(itemType){
                    MessageAdapter.Companion.getLastMsgType() ->{
                        MobclickAgent.onEvent(context, TrackEvent.click_classify_message_icon.eventName, TrackEvent.click_classify_message_icon.toMap(""))
                        NoticeListActivity.LAUNCHER.start(activity!!,3,"")

                    }
                    MessageAdapter.Companion.getRemindMsgType() ->{
                        MobclickAgent.onEvent(context, TrackEvent.click_classify_message_icon.eventName, TrackEvent.click_classify_message_icon.toMap(""))

                        NoticeListActivity.LAUNCHER.start(activity!!,4,"")


                    }

                    MessageAdapter.Companion.getSystemMsgType() ->{
                        MobclickAgent.onEvent(context, TrackEvent.click_classify_message_icon.eventName, TrackEvent.click_classify_message_icon.toMap(""))

                        NoticeListActivity.LAUNCHER.start(activity!!,2,"")

                    }

                    MessageAdapter.Companion.getPushMsgType() ->{
                        MobclickAgent.onEvent(context, TrackEvent.click_classify_message_icon.eventName, TrackEvent.click_classify_message_icon.toMap(""))

                        NoticeListActivity.LAUNCHER.start(activity!!,1,"")

                    }


                    // The cast holds because only contract entries from the response are given the
                    // contract view type.
                    MessageAdapter.Companion.getContractMsgType() ->{
                        val item = adapter.getItem(position) as ContractsMsgBean


                        NoticeListActivity.LAUNCHER.start(activity!!,5,item.name,item.contract_id,item.name,item.img)


                    }


                }

            }

        })





    }



    override fun loadMore() {
        loadMessages()
    }

    override fun refreshData() {
        loadMessages()

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Pads the message toolbar below the status bar and switches to dark status-bar icons. The
     * toolbar is looked up in the fragment's view, so this needs the view to exist.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this).titleBar(view?.findViewById<Toolbar>(R.id.toolbar_message))
            .statusBarDarkFont(true, 1.0f).init()
    }

    override fun immersionBarEnabled(): Boolean {
        return true
    }



    override fun getLayoutId(): Int {
        return R.layout.fragment_message_center;
    }
}
