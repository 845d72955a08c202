/*
 * Collects the inputs for a new contract group (a name, an uploaded background image and
 * acceptance of the service rules) into one shared string map, then either submits it or passes it
 * on. For mode "1" the map goes straight to the create-contract API; any other mode hands the same
 * map to CreateContractGroupCostActivity. After every input change, checkInput(false) recomputes
 * the continue button's selected state silently, while a tap on that button runs checkInput(true)
 * so the first missing item raises a toast. The screen registers with EventBus in onCreate,
 * unregisters in onDestroy, and closes itself when a SHUT_DOWN_ACTIVITY command arrives.
 */
package com.cyvadex.bida.ui.activity.contract

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.hjq.toast.ToastUtils
import com.cyvadex.bida.App
import com.cyvadex.bida.R
import com.cyvadex.bida.base2.BaseActivity
import com.cyvadex.bida.bean.SuccessfulBean
import com.cyvadex.bida.bean.event.CmdEvent
import com.cyvadex.bida.network.ApiClient
import com.cyvadex.bida.network.Response
import com.cyvadex.bida.ui.activity.WebTextUI
import com.cyvadex.bida.util.ActivityJumper
import com.cyvadex.bida.util.DialogFactory
import com.cyvadex.bida.util.ImageLoader
import com.cyvadex.bida.util.ImageUploader
import com.cyvadex.bida.util.Logger
import com.cyvadex.bida.util.ImagePathListener
import com.cyvadex.bida.util.PictureChooser
import com.cyvadex.bida.view.QbbValidatorContractEt
import com.cyvadex.bida.view.setNoDoubleClickListener
import app.net.api.ResponseObserver

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.util.Timer

class CreateContractGroupFreeActivity : BaseActivity() {
    /**
     * launch stores the mode under the "contract_mode" key, which is the only key initViews reads;
     * starting this screen any other way leaves that extra missing and makes initViews throw.
     */
    companion object Launcher {
        fun launch(context: Context, type: String) {
            val bundle = Bundle()
            bundle.putString("contract_mode", type)
            ActivityJumper.startActivity(context, CreateContractGroupFreeActivity::class.java, false, bundle)
        }
    }

    private var timer = Timer()
    /**
     * Mirrors the agreement checkbox view, but checkInput reads the view's selected state, not
     * this field, so the toggle handler must keep the two in step.
     */
    var agreed = true
    /**
     * Request body shared by submission and the cost screen: it holds type, amount (free mode
     * only), amount_day, contract_day, name and img, and later writes replace earlier ones.
     */
    val infoMap = HashMap<String, String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_contract_group)
        setStatusBarColor(R.color.color_00c192)

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        hideToolbar()

        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        timer.cancel()
    }

    private fun initViews() {
        // The !! turns a missing mode extra into a NullPointerException during onCreate.
        val type = intent.extras?.getString("contract_mode")!!
        infoMap["type"] = type
        // Only the "1" mode fixes the amount at "0"; for other modes no amount is stored here.
        if (type == "1") {
            infoMap["amount"] = "0"
        }
        // Both day keys are always present as empty strings, so they are sent even when nothing
        // fills them on this screen.
        infoMap["amount_day"] = ""
        infoMap["contract_day"] = ""

        findViewById<ImageView>(R.id.iv_back_finish).setNoDoubleClickListener {
            finish()
        }

        findViewById<RelativeLayout>(R.id.rl_continue).setNoDoubleClickListener {
            if (checkInput(true)) {
                if (type == "1") {
                    submitContract(infoMap)
                } else {
                    CreateContractGroupCostActivity.start(this@CreateContractGroupFreeActivity, infoMap)
                }
            }
        }

        setupAgreementText()

        // Every edit rewrites the name, so clearing the field stores "" and checkInput then treats
        // the name as missing.
        findViewById<QbbValidatorContractEt>(R.id.et_validator_contract).qbbValidatorEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                Logger.log("EditableString$s")
                infoMap["name"] = s.toString()
                findViewById<RelativeLayout>(R.id.rl_continue).isSelected = checkInput(false)
            }
        })

        // The checkbox starts selected to match agreed = true, so the rules count as accepted
        // until the user toggles them.
        findViewById<View>(R.id.view_reading).isSelected = true
        findViewById<LinearLayout>(R.id.ll_reading).setNoDoubleClickListener {
            agreed = !agreed
            findViewById<View>(R.id.view_reading).isSelected = agreed
            Logger.log("viewSelected$agreed")
            findViewById<RelativeLayout>(R.id.rl_continue).isSelected = checkInput(false)
        }

        // Background image: taken with the camera or picked from the gallery, then uploaded
        findViewById<RelativeLayout>(R.id.rl_taking_pictures).setNoDoubleClickListener {
            // A fresh list is made on each tap, so the upload receives only paths picked from this
            // dialog.
            val paths = ArrayList<String>()
            val dialog = DialogFactory.showBlurPanelDialog(this@CreateContractGroupFreeActivity)
            // The icon view opens the camera and the layout view opens the gallery; both dismiss
            // the dialog right away without waiting for a picture.
            dialog.iconView?.setOnClickListener {
                PictureChooser.openCamera(this@CreateContractGroupFreeActivity, object : ImagePathListener {
                    override fun onImagePathSelected(path: String) {
                        ImageLoader.getInstance().loadRoundedImage(this@CreateContractGroupFreeActivity,
                            findViewById<ImageView>(R.id.iv_image), path,
                            resources.getDimensionPixelOffset(R.dimen.dp_10))
                        paths.add(path)
                        // Each onImageUrl call overwrites img, so the most recently reported URL
                        // is the one submitted.
                        ImageUploader.uploadImages(paths, this@CreateContractGroupFreeActivity, object : ImageUploader.UploadCallback {
                            override fun onImageUrl(url: String) {
                                infoMap["img"] = url
                                findViewById<RelativeLayout>(R.id.rl_continue).isSelected = checkInput(false)
                            }
                        })
                    }
                })
                dialog.dismiss()
            }
            dialog.layoutView?.setOnClickListener {
                PictureChooser.openGallery(this@CreateContractGroupFreeActivity, object : ImagePathListener {
                    override fun onImagePathSelected(path: String) {
                        ImageLoader.getInstance().loadRoundedImage(this@CreateContractGroupFreeActivity,
                            findViewById<ImageView>(R.id.iv_image), path,
                            resources.getDimensionPixelOffset(R.dimen.dp_10))
                        paths.add(path)
                        ImageUploader.uploadImages(paths, this@CreateContractGroupFreeActivity, object : ImageUploader.UploadCallback {
                            override fun onImageUrl(url: String) {
                                Log.i("hhh---", "PicturseUtils$url")
                                infoMap["img"] = url
                                findViewById<RelativeLayout>(R.id.rl_continue).isSelected = checkInput(false)
                            }
                        })
                    }
                })
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Checks run in a fixed order (name, then image, then agreement), and the first failure
     * returns false, so at most one toast appears per call.
     */
    fun checkInput(isToast: Boolean): Boolean {
        timer.cancel()

        if (TextUtils.isEmpty(infoMap["name"])) {
            if (isToast) ToastUtils.show("请输入契约组名称!")
            return false
        }

        if (TextUtils.isEmpty(infoMap["img"])) {
            if (isToast) ToastUtils.show("请选择背景图片!")
            return false
        }

        // Reads the checkbox view's selected flag, so the agreement state shown on screen is what
        // decides the result.
        if (!findViewById<View>(R.id.view_reading).isSelected) {
            if (isToast) ToastUtils.show("请阅读服务规则!")
            return false
        }
        return true
    }

    fun setupAgreementText() {
        val spannableString = SpannableStringBuilder()
        val text = "您已同意并详细了解并阅读《契约组服务规则》"
        spannableString.append(text)

        val str = "《契约组服务规则》"
        // The marker begins at index 12 of the 21-character sentence and is 9 characters long, so
        // both spans cover indices 12 to 21, the end of the text.
        val start = text.indexOf(str)
        val clickSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                ContractGroupRulesActivity.start(this@CreateContractGroupFreeActivity,
                    WebTextUI.contractGroupRulesKey, "契约组服务规则")
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ds.linkColor
                ds.isUnderlineText = false
            }
        }
        spannableString.setSpan(clickSpan, start, start + str.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#FFB100")),
            start, start + str.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan, and
        // the rules page could not be opened.
        findViewById<TextView>(R.id.tv_reading).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tv_reading).text = spannableString
        // A transparent highlight stops the linked text from showing a tinted background while it
        // is pressed.
        disableTextHighlight(findViewById<TextView>(R.id.tv_reading))
    }

    private fun disableTextHighlight(view: View) {
        if (view is TextView) {
            view.highlightColor = view.resources.getColor(android.R.color.transparent)
        }
    }

    /**
     * On a 200 response the success screen gets the group name and the new id, listeners are told
     * to refresh contract data, and this screen closes; any other code does nothing here beyond
     * the base observer's handling.
     */
    fun submitContract(map: Map<String, String>) {
        ApiClient.request(App.api.createContract(map), object : ResponseObserver<SuccessfulBean>(this, false, true) {
            override fun onNext(res: Response<SuccessfulBean>) {
                super.onNext(res)
                if (res.code == 200) {
                    ContractCreatSuccessActivity.start(this@CreateContractGroupFreeActivity,
                        map["name"] ?: error(""), res.data.id)
                    EventBus.getDefault().post(CmdEvent.SET_CONTRACT_DATA)
                    finish()
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                Log.i("throwable", e.toString())
            }
        }, 0L)
    }

    /**
     * Delivered on the main thread so finish() runs on the UI thread; events stop arriving once
     * onDestroy unregisters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(command: CmdEvent) {
        if (command == CmdEvent.SHUT_DOWN_ACTIVITY) {
            finish()
        }
    }
}
