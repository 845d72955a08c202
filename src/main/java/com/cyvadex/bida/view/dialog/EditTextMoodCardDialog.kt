package com.cyvadex.bida.view.dialog

import android.app.Activity
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.hjq.toast.ToastUtils
import app.net.api.ResponseObserver
import com.cyvadex.bida.App
import com.cyvadex.bida.R
import com.cyvadex.bida.base.BaseDialogFragment
import com.cyvadex.bida.base.ViewFinder
import com.cyvadex.bida.base2.BaseActivity
import com.cyvadex.bida.bean.GetImgUrlBean
import com.cyvadex.bida.bean.MoodTargetBean
import com.cyvadex.bida.bean.event.CmdEvent
import com.cyvadex.bida.network.ApiClient
import com.cyvadex.bida.network.Response
import com.cyvadex.bida.util.ImageLoader
import com.cyvadex.bida.util.ImagePathListener
import com.cyvadex.bida.util.ImageUploader
import com.cyvadex.bida.util.PictureChooser
import com.cyvadex.bida.util.RateUtils
import com.cyvadex.bida.util.ScreenshotHelper
import com.cyvadex.bida.view.setNoDoubleClickListener
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.io.FileOutputStream

/**
 * The punch card opened after a mood was picked: the user may write a few words and add a photo,
 * then punches. The punch goes to target/punch; when the card holds words or a photo, a picture of
 * the card is uploaded and posted as the day's news (target/punch-news). On success the home list
 * and the contract group page are told to reload.
 */
class EditTextMoodCardDialog : BaseDialogFragment() {
    /**
     * Only set through create, yet the photo button and punch use it with !! and a cast. A dialog
     * built any other way fails on those paths.
     */
    private var hostActivity: Activity? = null
    var cardType = 0
        private set
    var targetId: String = ""
        private set
    var moodId: String = ""
        private set
    var listener: OnPunchCompleteListener? = null
        private set
    private var photoPath: String? = null
    private var cardView: ViewGroup? = null
    private var contentView: EditText? = null
    private var photoView: ImageView? = null

    override fun getLayoutId(): Int {
        return R.layout.layout_dialog_edit_mood_card
    }

    override fun bindView(
        holder: ViewFinder,
        dialog: BaseDialogFragment,
    ) {
        cardView = holder.findView(R.id.ll_mood_card)
        contentView = holder.findView(R.id.et_mood_content)
        photoView = holder.findView(R.id.iv_mood_photo)
        holder.findView<TextView>(R.id.tv_mood_label).text = RateUtils.getMoodLabel(moodId)

        holder.findView<ImageView>(R.id.iv_mood_close).setNoDoubleClickListener {
            dismiss()
        }
        holder.findView<TextView>(R.id.tv_mood_add_photo).setNoDoubleClickListener {
            PictureChooser.openGallery(hostActivity!!, object : ImagePathListener {
                override fun onImagePathSelected(imagePath: String) {
                    photoPath = imagePath
                    photoView!!.visibility = View.VISIBLE
                    ImageLoader.getInstance().loadImage(hostActivity, photoView!!, imagePath)
                }
            })
        }
        holder.findView<TextView>(R.id.tv_mood_punch).setNoDoubleClickListener {
            punch()
        }
    }

    private fun punch() {
        // Throws ClassCastException if the host is not a BaseActivity.
        val host = hostActivity as BaseActivity
        ApiClient.request(
            App.api.punchTarget(targetId, moodId, cardType.toString()),
            object : ResponseObserver<MoodTargetBean>(host, true, true) {
                override fun onNext(t: Response<MoodTargetBean>) {
                    super.onNext(t)
                    // On any other code the server message is shown and the card stays open, so
                    // the user can punch again.
                    if (t.code != 200) {
                        ToastUtils.show(t.message)
                        return
                    }
                    // Nothing written and no photo: the punch alone is the result.
                    if (TextUtils.isEmpty(contentView!!.text.toString().trim()) && photoPath == null) {
                        complete()
                    } else {
                        // The card is captured only after the punch succeeded. Until the upload
                        // reports a URL, the dialog stays open.
                        ImageUploader.uploadImages(listOf(saveCard()), host, object : ImageUploader.UploadCallback {
                            override fun onImageUrl(imageUrl: String) {
                                postNews(host, imageUrl)
                            }
                        })
                    }
                }
            }, 0L
        )
    }

    /**
     * The card as the user sees it, without the cursor, written to a JPEG in the cache directory.
     */
    private fun saveCard(): String {
        val card = cardView!!
        // Hidden so the cursor is not in the picture; it is not turned back on.
        contentView!!.isCursorVisible = false
        val bitmap = ScreenshotHelper.capture(card)
        // A timestamped name, so each capture gets its own file.
        val file = File(card.context.cacheDir, "punch_${System.currentTimeMillis()}.jpg")
        // use closes the stream even when compress throws; 90 is the JPEG quality.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // Safe to free only after the file is written; the bitmap is unusable afterwards.
        bitmap.recycle()
        return file.absolutePath
    }

    private fun postNews(host: BaseActivity, imageUrl: String) {
        ApiClient.request(
            App.api.postPunchNews(imageUrl, targetId, moodId),
            object : ResponseObserver<GetImgUrlBean>(host, true, true) {
                override fun onNext(t: Response<GetImgUrlBean>) {
                    super.onNext(t)
                    if (t.code == 200) complete() else ToastUtils.show(t.message)
                }
            }, 0L
        )
    }

    private fun complete() {
        ToastUtils.show("打卡成功")
        // Events and the listener run before dismiss, while the dialog is still attached.
        EventBus.getDefault().post(CmdEvent.UPDATE_HOME)
        EventBus.getDefault().post(CmdEvent.SET_CONTRACT_DATA)
        listener?.onPunchComplete()
        dismiss()
    }

    /**
     * Returns this so calls can chain after create().
     */
    fun setCardType(type: Int): EditTextMoodCardDialog {
        cardType = type
        return this
    }

    /**
     * Same as setCardType.
     */
    fun setCardState(state: Int): EditTextMoodCardDialog = setCardType(state)

    fun setTargetId(targetId: String): EditTextMoodCardDialog {
        this.targetId = targetId
        return this
    }

    fun setMoodId(moodId: String): EditTextMoodCardDialog {
        this.moodId = moodId
        return this
    }

    fun setOnPunchCompleteListener(onPunchCompleteListener: OnPunchCompleteListener): EditTextMoodCardDialog {
        listener = onPunchCompleteListener
        return this
    }

    /**
     * Told after a punch (and its news post) went through, just before the card closes.
     */
    interface OnPunchCompleteListener {
        /**
         * Has an empty default body, so implementers need not override it.
         */
        fun onPunchComplete() {}
    }

    companion object FACTORY {
        /**
         * The activity picks the photo and carries the requests, so it must be a BaseActivity.
         */
        fun create(activity: Activity): EditTextMoodCardDialog {
            val dialog = EditTextMoodCardDialog()
            dialog.hostActivity = activity
            return dialog
        }

        /**
         * Same as create.
         */
        fun openCardDialog(activity: Activity): EditTextMoodCardDialog = create(activity)
    }
}
