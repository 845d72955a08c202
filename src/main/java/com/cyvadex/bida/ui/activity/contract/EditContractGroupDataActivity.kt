/*
 * Edits a contract group's name, intro and image. On creation the screen reads the id passed by
 * start and fetches the group. The fetch fills the views and seeds the shared params map with the
 * current name, img and intro, then triggers loading a description page. Picking a camera or
 * gallery photo previews it at once and overwrites params["img"] when the upload reports a URL.
 * Saving checks the two text fields, copies them into params and sends the whole map, so a key
 * that was never loaded or edited is absent from the request.
 */
package com.cyvadex.bida.ui.activity.contract

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.net.api.ResponseObserver
import com.hjq.toast.ToastUtils
import com.cyvadex.bida.App
import com.cyvadex.bida.R
import com.cyvadex.bida.base2.BaseActivity
import com.cyvadex.bida.bean.ContractGroupSingleBean
import com.cyvadex.bida.bean.HtmlBean
import com.cyvadex.bida.bean.SuccessfulBean
import com.cyvadex.bida.bean.event.CmdEvent
import com.cyvadex.bida.network.ApiClient
import com.cyvadex.bida.network.Response
import com.cyvadex.bida.ui.activity.WebTextUI
import com.cyvadex.bida.util.ActivityJumper
import com.cyvadex.bida.util.DialogFactory
import com.cyvadex.bida.util.HtmlTextUtils
import com.cyvadex.bida.util.ImageLoader
import com.cyvadex.bida.util.ImageUploader
import com.cyvadex.bida.util.Logger
import com.cyvadex.bida.util.ImagePathListener
import com.cyvadex.bida.util.PictureChooser
import com.cyvadex.bida.view.QbbValidatorContractEt
import com.cyvadex.bida.view.web.ContractWebViewClient
import com.cyvadex.bida.view.setNoDoubleClickListener
import org.greenrobot.eventbus.EventBus

/**
 * 编辑 ：合同组资料
 * */
class EditContractGroupDataActivity : BaseActivity(){
    /**
     * Shared form state sent by saveContractGroup. It is seeded by loadContractGroup and then
     * overwritten by user edits and upload results, so a save made before the fetch succeeds
     * carries only name, intro and any uploaded img.
     */
    val params  =HashMap<String, String>()
    companion object {
        // Puts the id under the "contract_id" key that initViews reads back with !!, so launching
        // this screen without that extra throws.
        fun start(context: Context, contractId :String){
           var bundle=Bundle()
            bundle.putString("contract_id",contractId)
           ActivityJumper.startActivity(context,EditContractGroupDataActivity::class.java,false,bundle)
       }
    }

    /**
     * Fills params and the views only when the code is 200; any other code leaves the form empty.
     * The description page is requested from here, so it also loads only after a successful fetch.
     */
    private fun loadContractGroup(id: String) {
        ApiClient.request(
            App.apiService.getContract(id),
            object :
                ResponseObserver<ContractGroupSingleBean>(this@EditContractGroupDataActivity, false, true) {
                override fun onNext(response: Response<ContractGroupSingleBean>) {
                    super.onNext(response)
                    if (response.code == 200) {
                        params["name"] = response.data.name
                        params["img"]  = response.data.img
                        params["intro"]= response.data.intro
                        loadDescriptionHtml(response.data.day_amount)
                        // The current name is set both as the hint of the inner field and as the
                        // input text of the validator view.
                        findViewById<EditText>(R.id.qbbValidatorEt).hint=response.data.name
                        findViewById<QbbValidatorContractEt>(R.id.et_validator_contract).setInputText(response.data.name)
                        findViewById<View>(R.id.line_view).visibility=View.GONE
                        findViewById<EditText>(R.id.et_information).setText(response.data.intro)
                        // The contract mode row is hidden only when type is exactly "1"; any other
                        // value, including empty, shows it.
                        findViewById<LinearLayout>(R.id.ll_contract_mode).visibility=if (response.data.type=="1")View.GONE else View.VISIBLE
                        ImageLoader.getInstance().loadFadeImage(this@EditContractGroupDataActivity,response.data.img,findViewById(R.id.iv_head_portrait))
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            },
            0L
        )

    }
    private fun initViews() {
        // Throws NullPointerException when the activity was started without the contract_id extra.
        val id =intent.extras?.getString("contract_id")!!
        loadContractGroup(id)
        findViewById<ImageView>(R.id.iv_back_finish).setNoDoubleClickListener {
            finish()
        }
        //保存
        findViewById<RelativeLayout>(R.id.rl_continue).setNoDoubleClickListener {
            val qbbValidatorEt = findViewById<QbbValidatorContractEt>(R.id.et_validator_contract).getQbbValidatorEt()
            // Validates the same inner field whose text is read two lines below, so an empty name
            // never reaches the request.
            if(TextUtils.isEmpty(qbbValidatorEt.text)) {ToastUtils.show("请输入契约组名称");return@setNoDoubleClickListener }
            if(TextUtils.isEmpty(findViewById<EditText>(R.id.et_information).text)){
                ToastUtils.show("请输入契约组简介");return@setNoDoubleClickListener}
            // User edits replace the server values seeded into params during the fetch.
            params["name"]= findViewById<QbbValidatorContractEt>(R.id.et_validator_contract).getQbbValidatorEt().text.toString()
            params["intro"]= findViewById<EditText>(R.id.et_information).text.toString()
            saveContractGroup(id,params)
        }
        findViewById<RelativeLayout>(R.id.rl_continue).isSelected=true


        //字数
        findViewById<EditText>(R.id.et_information).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Shows the current character count; if s is null the text becomes "null", because
                // toString is applied to the nullable length.
                findViewById<TextView>(R.id.tv_et_number).text=s?.length.toString()
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        //头像
        findViewById<RelativeLayout>(R.id.rl_photo_editors).setNoDoubleClickListener {
            // A fresh list is created on each tap of the photo row. Paths from earlier dialogs are
            // therefore not uploaded again, but both pick handlers of this dialog append to the
            // same list.
            var  list = ArrayList<String>()
            val dialog = DialogFactory.showBlurPanelDialog(this@EditContractGroupDataActivity)
             dialog.iconView?.setOnClickListener {
                PictureChooser.openCamera(this@EditContractGroupDataActivity, object : ImagePathListener {
                    override fun onImagePathSelected(imagePath: String) {
                        // The preview comes from the local path before the upload finishes, so
                        // saving before onImageUrl fires still sends the previous img.
                        ImageLoader.getInstance().loadRoundedImage(
                            this@EditContractGroupDataActivity,
                            findViewById(R.id.iv_head_portrait),
                            imagePath,
                            resources.getDimensionPixelOffset(R.dimen.dp_8)
                            )
                        list.add(imagePath)
                        ImageUploader.uploadImages(
                            list,
                            this@EditContractGroupDataActivity,
                            object : ImageUploader.UploadCallback {
                                override fun onImageUrl(url: String) {
                                    // params["img"] changes only when this callback delivers a
                                    // URL; until then the loaded or earlier value stays in the
                                    // map.
                                    params["img"]=url

                                }

                            })
                    }})
                // The dialog is dismissed right after the camera is opened, not after an image has
                // been chosen.
                dialog.dismiss()

            }
            dialog.layoutView?.setOnClickListener {
                PictureChooser.openGallery(this@EditContractGroupDataActivity, object : ImagePathListener {
                    override fun onImagePathSelected(path: String) {
                        ImageLoader.getInstance().loadRoundedImage(
                            this@EditContractGroupDataActivity,
                            findViewById(R.id.iv_head_portrait),
                            path,
                            resources.getDimensionPixelOffset(R.dimen.dp_8)

                            )
                        list.add(path)
                        ImageUploader.uploadImages(
                           list,
                            this@EditContractGroupDataActivity,
                            object : ImageUploader.UploadCallback {
                                override fun onImageUrl(url: String) {
                                    // Logs each uploaded URL with the "hhh---" tag before storing
                                    // it.
                                    Log.i("hhh---", "PicturseUtils$url")
                                    params["img"]=url

                                }

                            })

                    }
                })
                dialog.dismiss()
            }
            dialog.show()
        }



    }

    /**
     * Configures the WebView, then fetches the page stored under WebTextUI.contractPayDescKey. On
     * code 200 it wraps the body and replaces every "**" with day_amount inside an orange span.
     * For example, with content "pay ** daily" and day_amount "5", the view shows "pay 5 daily"
     * with the 5 coloured. Any other code leaves the view blank.
     */
    fun loadDescriptionHtml(day_amount: String) {
        val mWebView =findViewById<WebView>(R.id.webView)!!
        mWebView.webViewClient = ContractWebViewClient(this)
        val settings: WebSettings = mWebView.settings
        settings.javaScriptEnabled = true
        // 防止字体大小被改
        settings.textZoom = 100
        settings.defaultFontSize = 13
        // 加载进来后webview自适应手机屏幕 适应屏幕
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        // DOM storage stays off, so scripts in the loaded page cannot keep data through the web
        // storage API.
        settings.domStorageEnabled = false
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.setSupportZoom(true)

        // LOAD_NO_CACHE fetches any resources the page references fresh on every load instead of
        // using cached copies.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE

        // A transparent background with zero alpha lets the activity layout show behind the page.
        mWebView.setBackgroundColor(Color.TRANSPARENT)
        mWebView.background.alpha = 0
        mWebView.settings.setAppCacheEnabled(false)
        //通过接口回调更新html
        ApiClient.request(
            App.apiService.getProtocol(WebTextUI.contractPayDescKey),
            object : ResponseObserver<HtmlBean>(this@EditContractGroupDataActivity, false, true) {
                override fun onNext(t: Response<HtmlBean>) {
                    super.onNext(t)
                    if(t.code!=200){
                        return
                    }
                    val html = t.data.content
                    val htData = HtmlTextUtils.wrapHtmlBody(html)
                    val sb = StringBuilder()
                    sb.append(htData)
                    Logger.log("sb.toString()2=$sb")
                    // A null base URL means relative links in the content have no origin to
                    // resolve against; day_amount is inserted into the HTML without escaping.
                    findViewById<WebView>(R.id.webView).loadDataWithBaseURL(
                        null,
                        sb.toString().replace("**",  "<span style=\"color: #ffb100;\">${day_amount}</span>"),
                        "text/html",
                        "utf-8",
                        null
                    )
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            },
            0L
        )

    }
    /**
     * initViews must run after setContentView, because every lookup it performs goes through
     * findViewById on this layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_contract_group)
        setStatusBarColor(R.color.white)
        hideToolbar()
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
    /**
     * Sends the whole params map for this id. On code 200 it posts CmdEvent.SET_CONTRACT_DATA so
     * EventBus subscribers can refresh, then closes the screen. Otherwise it shows the server
     * message and stays open, keeping the entered values so the user can retry.
     */
    private fun saveContractGroup(id:String,params: Map<String,String>) {
        ApiClient.request(
            App.apiService.updateContract(id,params),
            object : ResponseObserver<SuccessfulBean>(this@EditContractGroupDataActivity, false, true) {
                override fun onNext(response: Response<SuccessfulBean>) {
                    super.onNext(response)
                    if (response.code==200){
                        ToastUtils.show("契约组资料已保存")
                        // The event is posted before finish, so subscribers receive it while this
                        // screen is still closing.
                        EventBus.getDefault().post(CmdEvent.SET_CONTRACT_DATA)
                        finish()
                    }else{
                        ToastUtils.show(response.message)
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
           },
            0L
        )
    }



}
