/*
 * Lists recommended targets for a category, optionally within a contract group, and opens the
 * target settings screen for a tapped row. Without a contract id the list loads at once. With one,
 * the group's home data is fetched first so its contract type can be stored, and only then is the
 * list requested. That stored type is reused by refresh and load-more and, when it equals "2",
 * copied onto every returned row.
 */
package com.telvaza.fragment.contract

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import app.net.api.ResponseObserver
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.hjq.toast.ToastUtils
import com.cyvadex.bida.App
import com.cyvadex.bida.adapter.CreateTargetAdapter
import com.cyvadex.bida.base2.BaseSwipeRefreshListFragment
import com.cyvadex.bida.bean.ContractGroupHomePageBean
import com.cyvadex.bida.bean.CreateTargetBean
import com.cyvadex.bida.bean.TargetSettingDetailBean
import com.cyvadex.bida.bean.data.ResultListInfo
import com.cyvadex.bida.network.ApiClient
import com.cyvadex.bida.network.Response
import com.cyvadex.bida.ui.activity.TargetSettingActivity

class TargetListFragment(mType: String = "", contract_id:String = "") : BaseSwipeRefreshListFragment() {

    // The category and group are kept in the arguments, which the system hands back when it
    // recreates the fragment with no constructor arguments.
    init {
        arguments = Bundle().apply { putString("mType", mType); putString("contract_id", contract_id) }
    }
    private val mType: String get() = requireArguments().getString("mType", "")
    private val contract_id: String get() = requireArguments().getString("contract_id", "")

    /**
     * Empty until the contract request succeeds, so a refresh or load-more before then requests
     * the list with an empty type.
     */
    private var contractType = "";


    /**
     * The type argument is not sent to the server, which receives only the category and the
     * contract id, with "0" when no id is set; the type only decides whether rows are tagged. A
     * non-200 code or null data is ignored, and the total given to showData is the number of rows
     * in this response rather than a server count.
     */
    private fun loadTargetList(type:String) {
        ApiClient.ApiRequester.request(
            App.api.getRecommendTargets(
                mType,
                if (contract_id.isEmpty()){"0"}else{contract_id}
            ),
            object :
                ResponseObserver<ResultListInfo<CreateTargetBean>>(this, false, true){
                override fun onNext(t: Response<ResultListInfo<CreateTargetBean>>) {
                    super.onNext(t)

                    if (t.code == 200 && t.data != null) {

                        if (type!="2") {
                            showData(t.data!!.data, t.data!!.data.size)
                        }else{

                            var data  = t.data!!.data;

                            for (it in data){

                                it.contractType = type
                            }

                            showData(data, t.data!!.data.size)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    ToastUtils.show(e?.message)

                }
            }, 0L)

    }


    /**
     * Fetches the group home data and, on a 200, stores its contract type before loading the list
     * with it. On failure a toast shows the error and no list request follows.
     */
    private  fun loadContract(contractId:String){
        ApiClient.ApiRequester.request(App.api.getContractHome(contractId), object :ResponseObserver<ContractGroupHomePageBean>(this,false,true){
            override fun onError(e: Throwable) {
                super.onError(e)
                ToastUtils.show(e?.message)


            }

            override fun onNext(t: Response<ContractGroupHomePageBean>) {
                super.onNext(t)
                if (t.code == 200){

                    setContractType(t.data.getContract().getType())


                    loadTargetList(getContractType())


                }



            }

        }, 0L
           )





    }

    public  fun setContractType(type :String){

        contractType =  type
    }

    override fun createAdapter(): BaseQuickAdapter<*, *> {
        if (mAdapter == null) {
            mAdapter = CreateTargetAdapter(arrayListOf())

        }
        return mAdapter
    }

    override fun onViewReady() {

        createAdapter().setOnItemClickListener(object :OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

                // Only five scheduling fields are copied from the tapped recommendation into a new
                // settings bean. The settings screen is started with an empty first argument and
                // this fragment's contract id.
                var mData = adapter.data as List<*>
                val resultBean = mData[position] as CreateTargetBean
                val dataBean: TargetSettingDetailBean = TargetSettingDetailBean()
                dataBean.rate = resultBean.rate
                dataBean.rate_time = resultBean.rate_time
                dataBean.name = resultBean.name
                dataBean.days = resultBean.days
                dataBean.remind_time = resultBean.remind_time

                TargetSettingActivity.LAUNCHER.start(activity!!,"",dataBean,getContractId())
            }

        })


        // An empty id skips the contract lookup and loads with an empty type, so no rows are
        // tagged.
        if (TextUtils.isEmpty(contract_id)){
            loadTargetList("");

        }else{
            loadContract(contract_id);
        }



    }

    override fun loadMore() {
        loadTargetList(contractType)
    }

    override fun refreshData() {
        loadTargetList(contractType)
    }

    public  fun getContractType():String{
        return contractType
    }

    public  fun getContractId():String{
        return  contract_id
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
