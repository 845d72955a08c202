/*
 * Shows the details of one report: start puts the report id into a bundle, onCreate reads it back
 * and calls loadReport, and a successful response is handed to showReportInfo. showReportInfo
 * builds a highlighted penalty description, a tappable rules link that opens WebTextUI, a
 * four-column grid of the report's tags and, when news_info is present, the reported post's
 * avatar, name, picture, text, like count, relative time and mood icons. reportId is the only
 * state carried between these steps, and it stays empty if the intent has no extras.
 */
package com.cyvadex.bida.ui.activity

import android.content.Context
import android.os.Bundle
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.cyvadex.bida.App
import com.cyvadex.bida.R
import com.cyvadex.bida.UserInfoModel
import com.cyvadex.bida.adapter.DialogButtonBgAdapter
import com.cyvadex.bida.base2.BaseActivity
import com.cyvadex.bida.bean.DialogButtonBgBean
import com.cyvadex.bida.bean.ReportInfo
import com.cyvadex.bida.network.ApiClient
import com.cyvadex.bida.network.Response
import com.cyvadex.bida.util.ActivityJumper
import com.cyvadex.bida.util.DateUtils
import com.cyvadex.bida.util.GlideImageEngine
import com.cyvadex.bida.util.HtmlTextUtils
import com.cyvadex.bida.util.ImageLoader
import app.net.api.ResponseObserver
import kotlinx.android.synthetic.main.activity_param_detail.*

class ReportDetailActivity : BaseActivity() {
    // Holds the id passed through start; when no extras arrive it stays empty, and that empty id
    // is still sent to getReportInfo.
    private var reportId : String = ""

    companion object{
        fun start(context: Context,reportId:String){
            val bundle = Bundle()
            // The bundle key "reportId" must match the key onCreate reads back, or the screen
            // loads with an empty id.
            bundle.putString("reportId",reportId)
            ActivityJumper.startActivity(context,ReportDetailActivity::class.java,false,bundle)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_param_detail)
        setStatusBarColor(R.color.bg_white_f)
        if(intent.extras!=null)
            // orEmpty turns a missing key into an empty string, so reportId never becomes null.
            reportId = intent.extras?.getString("reportId").orEmpty()
        setTitleText("举报详情")
        // Runs after setContentView because the response callback writes into views of this
        // layout.
        loadReport()

    }

    private fun loadReport() {
        // Loads the report and fills the screen; only a 200 response with
        // non-null data is rendered, anything else leaves the layout empty.
        ApiClient.request(
            App.api.getReportInfo(reportId),
            object :
                ResponseObserver<ReportInfo>(this,false,true) {
                override fun onNext(t: Response<ReportInfo>) {
                    super.onNext(t)
                    if(t.code == 200){
                        t.data?.let {
                            showReportInfo(it)
                        }
                    }
                }
            },
            0L
        )
    }

    // Fills every view from one ReportInfo; loadReport's observer calls it only with non-null data
    // from a 200 response.
    fun showReportInfo(reportInfo: ReportInfo) {
        // ban_day is used twice, once as the number of banned days and once as the number of days
        // of deposit deducted.
        val des = "平台收到举报反馈${reportInfo.report_count}次, " +
                "对被举报者[${UserInfoModel.getUserId()}]禁止打卡${reportInfo.verify_result?.ban_day}天,时间${reportInfo.verify_result?.ban_start_time} 至 ${reportInfo.verify_result?.ban_end_time}," +
                "扣除${reportInfo.verify_result?.ban_day}日契约金, 同时失去分钱资格, 每日契约金由打卡成功者瓜分."
        // The keyword includes the square brackets, so it matches the id exactly as it is written
        // inside des; the marked-up text goes through toSpanned before it reaches tv_report_desc.
        HtmlTextUtils.highlightKeywords(
            "#FFB100",
            des,
            arrayListOf("[${UserInfoModel.getUserId()}]")
        ).let { HtmlTextUtils.toSpanned(it) }
            .apply { tv_report_desc.text = this }
        // The rules sentence is highlighted the same way, and the !! throws if toSpanned returns
        // null for it.
        HtmlTextUtils.highlightKeywords(
            "#FFB100",
            "详细请阅读《契约组服务规则》",
            arrayListOf("《契约组服务规则》")
        ).let { HtmlTextUtils.toSpanned(it)!! }.apply {
            // The span is attached to the keyword inside tv_report_rule, so only that part of the
            // sentence opens WebTextUI with contractGroupRulesKey.
            HtmlTextUtils.setClickableSpan(tv_report_rule,this,"《契约组服务规则》",object :ClickableSpan(){
                override fun onClick(widget: View) {
                    WebTextUI.launch( this@ReportDetailActivity,WebTextUI.contractGroupRulesKey,"契约组服务规则")
                }

                override fun updateDrawState(ds: TextPaint) {
                    // Keeps the highlight colour but drops the underline a ClickableSpan draws by
                    // default.
                    ds.isUnderlineText = false
                }
            })
        }

        // Each tag becomes an unselected DialogButtonBgBean; an empty tag list leaves the grid
        // empty.
        val tagsList = arrayListOf<DialogButtonBgBean>()
        reportInfo.tag.forEach { tag ->
            tagsList.add(DialogButtonBgBean(tag, false))
        }

        // Four columns: for example, six tags fill one full row and two cells of a second row.
        rv_data.layoutManager = GridLayoutManager(this, 4)
        val reasonAdapter = DialogButtonBgAdapter(com.cyvadex.bida.R.layout.item_report_tag, tagsList)
        rv_data.adapter = reasonAdapter
        reasonAdapter.setOnItemClickListener { _, _, _ ->
        }
        // Without news_info the whole post section keeps its layout defaults.
        reportInfo.news_info?.let { newsInfo ->
            ImageLoader.getInstance().loadFadeImage(
                (this),
                newsInfo.avatar,
                findViewById<ImageView>(R.id.iv_head_portrait)
            )
            findViewById<TextView>(R.id.tv_account_name).text = newsInfo.nickname
            // An empty or null img hides the picture view, but loadImage below still runs with
            // that value.
            findViewById<ImageView>(R.id.iv_clock_pictures).visibility = if(TextUtils.isEmpty(newsInfo.img)) View.GONE else View.VISIBLE
            ImageLoader.getInstance().loadImage(
                (this),
                findViewById<ImageView>(R.id.iv_clock_pictures),
                newsInfo.img
            )
            // The preview wraps the single image path in a one-item LocalMedia list, opens it at
            // index 0 and disables downloading.
            findViewById<ImageView>(R.id.iv_clock_pictures).setOnClickListener {
                //进行图片预览
                val selectList: MutableList<LocalMedia> = ArrayList()
                val media = LocalMedia()
                media.path = newsInfo.img
                selectList.add(media)
                PictureSelector.create(this)
                    .themeStyle(R.style.picture_white_style)
                    .isNotPreviewDownload(true)
                    .isPreviewImage(true)
                    .imageEngine(GlideImageEngine.getInstance())
                    .openExternalPreview(0, selectList)
            }
            findViewById<TextView>(R.id.tv_clock_shows).text = newsInfo.intro
            // An empty subtitle falls back to a fixed placeholder text.
            findViewById<TextView>(R.id.tv_lock_number_days).text =
                if(TextUtils.isEmpty(newsInfo.subtitle)) "未创建目标" else newsInfo.subtitle
            // A favour of "0" shows a label in place of the count; any other value is shown as the
            // count itself.
            findViewById<TextView>(R.id.tv_thumb_for).text =
                if(newsInfo.favour == "0") "赞" else newsInfo.favour

            // The parsed value is in seconds and is multiplied by 1000 before formatting, so 60
            // seconds becomes 60000 milliseconds.
            val convertedDate = DateUtils.parseDateTimeToSeconds(newsInfo.created_at)
            findViewById<TextView>(R.id.tv_time).text =
                DateUtils.formatRelativeTime(convertedDate*1000)
            newsInfo.mood?.let {
                // Mood codes "0" to "4" each pick one icon; a null mood or any other code leaves
                // the view's existing image.
                when (it) {
                    "0" -> findViewById<ImageView>(R.id.iv_clock_face).setImageResource(R.mipmap.icon_college)
                    "1" -> findViewById<ImageView>(R.id.iv_clock_face).setImageResource(R.mipmap.icon_admire)
                    "2" -> findViewById<ImageView>(R.id.iv_clock_face).setImageResource(R.mipmap.icon_shui)
                    "3" -> findViewById<ImageView>(R.id.iv_clock_face).setImageResource(R.mipmap.icon_perfunctory)
                    "4" -> findViewById<ImageView>(R.id.iv_clock_face).setImageResource(R.mipmap.icon_can)
                    else -> {}
                }
            }

            newsInfo.favour_mood?.let {
                // favour_mood uses codes "1" to "5"; "0", null or any other value leaves the icon
                // unchanged.
                when (it) {
                    "1" -> findViewById<ImageView>(R.id.iv_ive_like).setImageResource(R.mipmap.icon_admires)
                    "2" -> findViewById<ImageView>(R.id.iv_ive_like).setImageResource(R.mipmap.icon_shuis)
                    "3" -> findViewById<ImageView>(R.id.iv_ive_like).setImageResource(R.mipmap.icon_chis)
                    "4" -> findViewById<ImageView>(R.id.iv_ive_like).setImageResource(R.mipmap.icon_books)
                    "5" -> findViewById<ImageView>(R.id.iv_ive_like).setImageResource(R.mipmap.icon_dabies)
                    else -> {}
                }
            }
        }


    }

}
