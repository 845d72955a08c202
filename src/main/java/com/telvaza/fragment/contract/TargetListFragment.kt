package com.telvaza.fragment.contract

import android.text.TextUtils
import android.view.View
import app.net.api.ResponseObserver
import c.g.a.c.a.b_2
import c.g.a.c.a.e.a
import c.g.a.c.a.f.d_2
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

class TargetListFragment(private var mType: String,private  val contract_id:String) : BaseSwipeRefreshListFragment() {

    private var contractType = "";


    private fun loadTargetList(e:String) {
        ApiClient.ApiRequester.request(
            App.api.getCreateTargets(
                mType,
                if (contract_id.isEmpty()){"0"}else{contract_id}
            ),
            object :
                ResponseObserver<ResultListInfo<CreateTargetBean>>(this, false, true){
                override fun onNext(t: Response<ResultListInfo<CreateTargetBean>>) {
                    super.onNext(t)

                    if (t.code == 200 && t.data != null) {

                        if (e!="2") {
                            showData(t.data!!.getData(), t.data!!.getData().size)
                        }else{

                            var data  = t.data!!.getData();

                            for (it in data){

                                it.setContractType(e)
                            }

                            showData(data, t.data!!.getData().size)
                        }
                    }
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    ToastUtils.show(e?.message)

                }
            }, 0L)

    }


    private  fun loadContract(s:String){
        ApiClient.ApiRequester.request(App.api.getContractHome(s), object :ResponseObserver<ContractGroupHomePageBean>(this,false,true){
            override fun onError(e: Throwable?) {
                super.onError(e)
                ToastUtils.show(e?.message)


            }

            override fun onNext(t: Response<ContractGroupHomePageBean>) {
                super.onNext(t)
                if (t.code == 200){

                    var dataContract =  t.data.getContract()

                    var  type = dataContract.getType()
                    setContractType2(type)


                    loadTargetList(createLoadMoreView())


                }



            }

        }, 0L
           )





    }

    public  fun setContractType2(n :String){

        contractType =  n
    }

    override fun createAdapter(): b_2<*, *> {
        if (mAdapter == null) {
            val data: List<a> = ArrayList<a>()
            mAdapter = CreateTargetAdapter(data)

        }
        return mAdapter
    }

    override fun onViewReady() {

        createAdapter().a(object :d_2{
            override fun a(adapter: b_2<*, *>, view: View, position: Int) {

                var mData = adapter.data as List<*>
                val resultBean = mData[position] as CreateTargetBean
                val dataBean: TargetSettingDetailBean = TargetSettingDetailBean()
                dataBean.setRate(resultBean.getRate())
                dataBean.setRate_time(resultBean.getRate_time())
                dataBean.setName(resultBean.getName())
                dataBean.setDays(resultBean.getDays())
                dataBean.setRemind_time(resultBean.getRemind_time())

                TargetSettingActivity.LAUNCHER.start(activity!!,"",dataBean,getContractId())
            }

        })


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

    public  fun createLoadMoreView():String{
        return contractType
    }

    public  fun getContractId():String{
        return  contract_id
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
