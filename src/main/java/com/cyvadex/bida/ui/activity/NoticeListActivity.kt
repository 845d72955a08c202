/*
 * Shows one page-able list of messages, where the "type" extra picks both the query and how every
 * row is drawn, optionally scoped to one contract. afterViews reads the extras, attaches a
 * child-click listener to the shared adapter and starts the first load. Refresh and load-more both
 * go through loadData, and convertItems tags each bean with a row type before showData. Row clicks
 * open links or home pages, or post a join-request decision through postAction, which reloads from
 * page one. createEmptyView picks an empty layout by type, and type 5 offers two ways to share the
 * contract.
 */
package com.cyvadex.bida.ui.activity

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.net.api.ResponseObserver
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.JsonObject
import com.cyvadex.bida.App
import com.cyvadex.bida.R
import com.cyvadex.bida.WebSchemeRedirect
import com.cyvadex.bida.bean.MessageListBean
import com.cyvadex.bida.bean.data.ResultListInfo
import com.cyvadex.bida.adapter.MessageListAdapter
import com.cyvadex.bida.base2.BaseRefreshListActivity
import com.cyvadex.bida.network.ApiClient
import com.cyvadex.bida.network.Response
import com.cyvadex.bida.ui.activity.contract.ContractGroupHomePageActivity
import com.cyvadex.bida.ui.activity.contract.ContractGroupSharingActivity
import com.cyvadex.bida.util.ActivityJumper
import com.cyvadex.bida.util.DialogFactory
import com.cyvadex.bida.util.ShareHelper

class NoticeListActivity : BaseRefreshListActivity() {
    /**
     * Filled from the "type" extra in afterViews. It selects the query, the header colour, the
     * empty view and the row type that convertItems gives every item. Values outside 1 to 5 leave
     * each bean's _itemType as it came.
     */
    private var pageType = 0
    private var title = ""
    /**
     * Can be read from outside but is written only in afterViews. contractId narrows the message
     * query, and together with the name and image it feeds the two sharing actions of the type-5
     * empty view.
     */
    var contractId = ""
        private set
    var contractName = ""
        private set
    var contractImg = ""
        private set

    /**
     * Refresh and load-more share this request. Which page is fetched comes only from the base
     * class's pageIndex and pageSize at call time.
     */
    private fun loadData() {
        ApiClient.ApiRequester.request(App.api.getMessageList(pageType.toString(), contractId, pageIndex, pageSize),
                object : ResponseObserver<ResultListInfo<MessageListBean>>(this, false, true) {
                    override fun onNext(response: Response<ResultListInfo<MessageListBean>>) {
                        super.onNext(response)
                        // Any other code leaves the list as it was; only the observer's own
                        // handling runs.
                        if (response.code == 200) {
                            showData(convertItems(response.data.data), response.data.total)
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                    }
                }, 0L)
    }

    override fun refreshData() {
        loadData()
    }

    override fun loadMore() {
        loadData()
    }

    /**
     * Builds the adapter on first call and returns the same instance afterwards. This means the
     * listener attached in afterViews sits on the one adapter every caller gets.
     */
    override fun createAdapter(): BaseQuickAdapter<*, *> {
        if (mAdapter == null) {
            mAdapter = MessageListAdapter(arrayListOf())
        }
        return mAdapter
    }


    /**
     * Type 4 reuses the generic empty layout with its own prompt text. Type 5 inflates a contract
     * layout whose button opens a dialog. Every other type gets the generic layout unchanged.
     */
    override fun createEmptyView(): View {
        val view = when (pageType) {
            4 -> {
                layoutInflater.inflate(R.layout.layout_empty, recyclerView, false).also {
                    val tv: TextView = it.findViewById(R.id.baseEmptyPrompt)
                    tv.text = "等一个赞和评论"
                }
            }
            5 -> {
                layoutInflater.inflate(R.layout.layout_contract_empty, recyclerView, false).also {
                    it.findViewById<TextView>(R.id.btn_action).setOnClickListener(object :View.OnClickListener{
                        override fun onClick(v: View?) {
                            // The icon view opens the sharing screen for contractId, and the
                            // layout view shares id, name and image through ShareHelper. Each one
                            // dismisses the dialog after acting.
                            DialogFactory.showBlurDialog(this@NoticeListActivity).also { d->
                                d.iconView?.setOnClickListener(object :View.OnClickListener{
                                    override fun onClick(v: View?) {
                                        ContractGroupSharingActivity.start(this@NoticeListActivity, contractId)
                                        d.dismiss()
                                    }
                                })
                                d.layoutView?.setOnClickListener(object :View.OnClickListener{
                                    override fun onClick(v: View?) {
                                        ShareHelper.shareContract(contractId, contractName, contractImg)
                                        d.dismiss()
                                    }
                                })
                            }.show()

                        }
                    })
                }
            }
            else -> {
                layoutInflater.inflate(R.layout.layout_empty, recyclerView, false)
            }
        }

        return view
    }

    override fun afterViews() {
        setStatusBarColor(R.color.colorPrimaryDark)
        hideLine()
        // These are read before setTitleText and loadData, because the title, header, query and
        // row types all depend on them.
        pageType = intent.extras?.getInt("type", 0)!!
        title = intent.extras?.getString("title", "")!!
        contractId = intent.extras?.getString("contract_id", "")!!
        contractName = intent.extras?.getString("contractName", "")!!
        contractImg = intent.extras?.getString("contractImg", "")!!
        setTitleText(title)
        // Every type except 4 gets the fixed header colour.
        if (pageType != 4) {
            setHeaderColor(Color.parseColor("#F5F5F8"))
        }
        // Clicks are routed by the row's view type. Content, invite, zan and apply rows have
        // branches, so clicks on friend rows do nothing here.
        createAdapter()?.setOnItemChildClickListener { adapter, view, pos ->
            if (adapter.getItemViewType(pos) == MessageListAdapter.TYPES.content) {
                val item = adapter.data[pos]
                item as MessageListBean
                when (view.id) {
                    // The title and the type button both follow the item's link, using its title
                    // for the redirect.
                    R.id.rt_title, R.id.btn_type -> {
                        WebSchemeRedirect.handleUrl(this,
                                item.content_data?.link,
                                item.content_data?.title!!)
                    }
                }
            } else if (adapter.getItemViewType(pos) == MessageListAdapter.TYPES.invite) {
                when (view.id) {
                    R.id.rt_title -> {
                        val item = adapter.data[pos]
                        item as MessageListBean
                        WebSchemeRedirect.handleUrl(this,
                                item.content_data?.link,
                                item.content_data?.title!!)
                    }
                }
            } else if (adapter.getItemViewType(pos) == MessageListAdapter.TYPES.zan) {
                when (view.id) {
                    R.id.user_avatar -> {
                        val item = adapter.data[pos]
                        item as MessageListBean
                        // The avatar opens the home page of the user in zan_uid, in the context of
                        // this row's contract.
                        HomePageActivity.launcher.start(context, item.content_data?.zan_uid.toString(),
                                item.contract_id.toString())
                    }
                }
            } else if (adapter.getItemViewType(pos) == MessageListAdapter.TYPES.apply) {
                // Join requests: the group's name opens its home; the request fields are copied only
                // when content_data is present; without it, agree or disagree posts just a status (and reason).
                val item = adapter.data[pos] as MessageListBean
                val data = item.content_data
                val params = HashMap<String, String?>()
                if (data != null) {
                    params["msg_id"] = item.msg_id
                    params["user_id"] = data.apply_uid
                    params["contract_id"] = item.contract_id.toString()
                    params["type"] = data.type
                    params["amount"] = data.amount
                    params["verify_txt"] = data.verify_txt
                    params["apply_time"] = data.apply_time
                }
                // Both buttons add their status on top of the fields copied above into the same
                // params map.
                when (view.id) {
                    R.id.group_home -> {
                        ContractGroupHomePageActivity.launcher.start(this, item.contract_id.toString())
                    }
                    R.id.btn_accept -> {
                        // Accept sends status 1 straight away, with no confirmation step.
                        params["status"] = "1"
                        postAction(params)
                    }
                    R.id.btn_refund -> {
                        // The listener captures params, so the decline (status -1 plus the chosen
                        // text as reason) is posted only when an entry is picked.
                        DialogFactory.showBottomSheetDialog(this, object : DialogFactory.OnStringSelectListener {
                            override fun onSelect(selectedItemContent: String, index: String) {
                                params["status"] = "-1"
                                params["reason"] = selectedItemContent
                                postAction(params)
                            }
                        })?.show()
                    }
                }
            }
        }
        // The first load runs only after the extras and the click listener are in place.
        loadData()
    }

    /**
     * Sends the accept or decline payload. A failure adds nothing beyond the observer's default
     * handling, so the row keeps its old state.
     */
    private fun postAction(params: Map<String, String?>) {
        ApiClient.ApiRequester.request(App.api.verifyMessage(params),
                object : ResponseObserver<JsonObject>(this, false, true) {
                    override fun onNext(response: Response<JsonObject>) {
                        super.onNext(response)
                        if (response.code == 200) {
                            // On success the list is reloaded from the first page, so the row
                            // shows its new state.
                            refreshFromFirstPage()
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                    }
                }, 0L)
    }

    /**
     * Tags each bean in place and returns those same objects typed as MultiItemEntity. For
     * example, with pageType 2 every row becomes an apply row, which routes its clicks to the
     * join-request branch.
     */
    private fun convertItems(list: List<MessageListBean>): List<MultiItemEntity> {
        val result = arrayListOf<MultiItemEntity>()
        list.forEach {item->
            when (pageType) {
                1 -> item._itemType = MessageListAdapter.TYPES.content
                2 -> item._itemType = MessageListAdapter.TYPES.apply
                3 -> item._itemType = MessageListAdapter.TYPES.invite
                4 -> item._itemType = MessageListAdapter.TYPES.zan
                5 -> item._itemType = MessageListAdapter.TYPES.friend
            }
            result.add(item)
        }
        return result
    }

    /**
     * Packs the extras under exactly the keys afterViews reads. The contract fields default to
     * empty strings, so pages without a contract can leave them out.
     */
    companion object LAUNCHER {
        fun start(context: Context, type: Int, title: String, contract_id: String = "",
                  contractName:String = "",contractImg: String =""
                  ) {
            Bundle().apply {
                putInt("type", type)
                putString("title", title)
                putString("contract_id", contract_id)
                putString("contractName", contractName)
                putString("contractImg", contractImg)
                // The launch happens inside apply, so the bundle passed is the one just filled.
                ActivityJumper.startActivity(context, NoticeListActivity::class.java, false, this)
            }
        }
    }
}
