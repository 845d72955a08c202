/*
 * Lists the members of one contract group. The group id and name come from intent extras put there
 * by start. onCreate registers the item-click handler first, then requests getContractMembers. On
 * a 200 response it puts the member total in the title and hands the member list to
 * ContactListView. A tap on a member opens HomePageActivity with that member's user id, the
 * member's contract id and the group name.
 */
package com.cyvadex.bida.ui.activity.contract

import android.content.Context
import android.os.Bundle
import app.net.api.ResponseObserver
import com.cyvadex.bida.App
import com.cyvadex.bida.R
import com.cyvadex.bida.base2.BaseActivity
import com.cyvadex.bida.bean.ContractGroupMemberBean
import com.cyvadex.bida.bean.data.ResultListInfo
import com.cyvadex.bida.network.ApiClient
import com.cyvadex.bida.network.Response
import com.cyvadex.bida.ui.activity.HomePageActivity
import com.cyvadex.bida.util.ActivityJumper
import com.cyvadex.bida.view.contact.ContactItem
import com.cyvadex.bida.view.contact.ContactListView

/**
 * 契约组成员列表
 * */
class ContactActivity : BaseActivity() {
    companion object {
        fun start(context: Context, contractId: String, contractName: String) {
            val bundle = Bundle()
            bundle.putString("contract_id", contractId)
            bundle.putString("contract_name", contractName)
            ActivityJumper.startActivity(context, ContactActivity::class.java, false, bundle)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact)
        setStatusBarColor(R.color.c_white)
        // This title has no count; the count is added only after a successful load, so a failed
        // request leaves this text.
        setTitleText("契约组成员")

        val bundle = intent.extras
        val contractId: String? = bundle?.getString("contract_id")
        // If the extra is missing, contractName.toString() later passes the string "null" to the
        // member page.
        var contractName = bundle?.getString("contract_name")
        val contactListView = findViewById<ContactListView>(R.id.contact_list_view)
        contactListView?.setOnItemClickListener(object : ContactListView.OnItemClickListener {
            override fun onItemClick(position: Int, contact: ContactItem) {
                HomePageActivity.launcher.start(this@ContactActivity, contact.userId, contact.contractId, contractName = contractName.toString())
            }
        })
        // Throws before any request if the contract_id extra is absent.
        ApiClient.request(App.apiService().getContractMembers(contractId!!), object : ResponseObserver<ResultListInfo<ContractGroupMemberBean>>(this, showLoading = false, showToast = false) {
            override fun onNext(response: Response<ResultListInfo<ContractGroupMemberBean>>) {
                super.onNext(response)
                // On a non-200 code the list is never loaded and stays as the layout first shows
                // it.
                if (response.code != 200) {
                    return
                }
                // A response with a total of 12 gives the title "契约组成员(12)"; the count comes from
                // the server's total field.
                setTitleText("契约组成员(${response.data.total})")
                findViewById<ContactListView>(R.id.contact_list_view).loadContacts(response.data.data)
            }

            override fun onError(throwable: Throwable) {
                super.onError(throwable)
            }
        }, 0L)
    }
}
