/*
 * Shows a confirmation page after a contract is made, filled from intent extras that the
 * companion's start method packs into a Bundle. onCreate sets the layout first and then calls
 * initViews, which reads those extras once. initViews reveals either the free or the charged
 * section by contract type and writes the amount, day count and target name into both sections.
 * Each section's fingerprint animation is bound to a delayed long press, and the activity finishes
 * when that animation reaches its end.
 */
package com.cyvadex.bida.ui.activity.contract

import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.cyvadex.bida.R
import com.cyvadex.bida.base2.BaseActivity
import com.cyvadex.bida.util.ActivityJumper
import com.cyvadex.bida.util.DelayedLongPressHelper

/**
 * @描述 契约成功页面
 */
class SuccessfulContractActivity : BaseActivity() {

    /**
     * Named companion, so callers write SuccessfulContractActivity.start(context, type, id); name,
     * day and amount default to "", so omitted values still arrive as empty-string extras rather
     * than absent ones.
     */
    companion object ContractLauncher {

        /**
         * 启动
         *
         * @param context
         * @param type       类型
         * @param contractId 契约的id
         */
        fun start(context: Context,
                  type : String,
                  contractId: String,
                  name: String = "",
                  day: String = "",
                  amount: String = "",) {
            // These keys must match the ones read in initViews, or the page shows default
            // text.
            val bundle = Bundle()
            bundle.putString("contract_type", type)
            bundle.putString("contract_id", contractId)
            bundle.putString("target_name", name)
            bundle.putString("target_day", day)
            bundle.putString("amount", amount)
            ActivityJumper.startActivity(context, SuccessfulContractActivity::class.java, false, bundle)
        }
    }

    private fun initViews() {
        val bundle = intent.extras
        val contractId = bundle?.getString("contract_id")
        val contractType = bundle?.getString("contract_type")
        // toString on a nullable String turns an absent extra into the text "null", so these three
        // values are never null but can show "null" on screen when an extra is missing.
        val targetDay = bundle?.getString("target_day").toString()
        val targetName = bundle?.getString("target_name").toString()
        val amount = bundle?.getString("amount").toString()
        // Only the exact string "1" picks the free section; any other value, including a null type
        // from missing extras, shows the charged section. Both sections' texts are filled below
        // either way, so the choice here only affects visibility.
        if(contractType == "1"){
            val cl_free = findViewById<ConstraintLayout>(R.id.cl_free)
            cl_free.visibility = View.VISIBLE
        }else{
            val cl_charge = findViewById<ConstraintLayout>(R.id.cl_charge)
            cl_charge.visibility = View.VISIBLE
        }
        // The amount is written whichever section is visible; with start's default "" the field
        // shows empty.
        val tv_amount = findViewById<TextView>(R.id.tv_amount)
        tv_amount.text = amount
        val tv_commitment_free = findViewById<TextView>(R.id.tv_commitment_charge_free)
        // The same day count goes into both sections' commitment sentences, e.g. day "30" puts 30
        // into each.
        tv_commitment_free.text = "我承诺在${targetDay}天内达成目标"
        val tv_commitment_charge = findViewById<TextView>(R.id.tv_commitment_charge)
        tv_commitment_charge.text = "我承诺在${targetDay}天内达成目标"
        val tv_target_free = findViewById<TextView>(R.id.tv_target_free)
        tv_target_free.text = "“ $targetName”"
        val tv_target_charge = findViewById<TextView>(R.id.tv_target_charge)
        tv_target_charge.text = "“ $targetName”"

        // After a 1s long press the fingerprint animation plays and the page closes when it ends
        DelayedLongPressHelper.bindLongPress(Handler(
            Looper.getMainLooper()), findViewById<LottieAnimationView>(R.id.lottie_the_fingerprint_free), 1000L, object : View.OnLongClickListener {
            // Plays the free section's animation and adds an update listener that calls finish
            // once animatedFraction equals exactly 1f, the end of the animation.
            override fun onLongClick(v: View?): Boolean {
                findViewById<LottieAnimationView>(R.id.lottie_the_fingerprint_free).playAnimation()
                findViewById<LottieAnimationView>(R.id.lottie_the_fingerprint_free).addAnimatorUpdateListener(ValueAnimator.AnimatorUpdateListener {
                    if (it.animatedFraction == 1f) {
                        finish()
                    }
                })
                // false is the OnLongClickListener value for a long click that was not consumed.
                return false
            }
        })
        DelayedLongPressHelper.bindLongPress(Handler(
            Looper.getMainLooper()), findViewById<LottieAnimationView>(R.id.lottie_the_fingerprint_charge), 1000L, object : View.OnLongClickListener {
            // Same flow as the free section, bound to the charged section's animation view, so
            // whichever section is visible can close the page.
            override fun onLongClick(v: View?): Boolean {
                findViewById<LottieAnimationView>(R.id.lottie_the_fingerprint_charge).playAnimation()
                findViewById<LottieAnimationView>(R.id.lottie_the_fingerprint_charge).addAnimatorUpdateListener(ValueAnimator.AnimatorUpdateListener {
                    if (it.animatedFraction == 1f) {
                        finish()
                    }
                })
                return false
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must contain every view ID that initViews looks up. Otherwise
        // findViewById returns null and the non-null calls that follow fail.
        setContentView(R.layout.activity_successful_contract)
        // Status bar colour and toolbar hiding come before initViews and do not depend on the
        // extras.
        setStatusBarColor(R.color.white)
        hideToolbar()
        initViews()
    }

    override fun onDestroy() {
        // Adds nothing beyond BaseActivity's own teardown.
        super.onDestroy()
    }
}
