/*
 * Small listener, span, callback and task classes that dialogs from DialogFactory attach to their
 * views and adapters. Several share state through Ref.ObjectRef holders: KfCodeCallback fills a
 * URL, image and bitmap holder from a dictionary response, and the three bitmap actions read that
 * bitmap only when invoked, passing it to DialogFactory.saveImage with mode 0, 1 or 2. Those are
 * the mode values SaveBitmapTask distinguishes. Most click listeners end by dismissing the dialog
 * they hold; ReportSubmitListener leaves that to its caller.
 */
package com.cyvadex.bida.util

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import app.net.api.ResponseObserver
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.hjq.toast.ToastUtils
import com.cyvadex.bida.R
import com.cyvadex.bida.UserInfoModel
import com.cyvadex.bida.bean.ContractsCreateModeBean
import com.cyvadex.bida.bean.DialogButtonBgBean
import com.cyvadex.bida.bean.DicBean
import com.cyvadex.bida.bean.ShareBindBean
import com.cyvadex.bida.network.ApiObserver
import com.cyvadex.bida.network.Response
import com.cyvadex.bida.ui.activity.WebTextUI
import com.cyvadex.bida.ui.activity.contract.DeedsSectionApplicationActivity
import com.cyvadex.bida.adapter.DialogButtonBgAdapter
import com.cyvadex.bida.base2.BaseActivity
import com.cyvadex.bida.util.DialogFactory.CustomDialog
import com.cyvadex.bida.util.DialogFactory.OnContractItemClickListener
import com.cyvadex.bida.util.DialogFactory.OnStringSelectListener
import java.util.HashMap
import kotlin.jvm.internal.Ref

/**
 * Passes the tapped contract mode to the caller before closing the dialog.
 */
class ContractModeItemClickListener(
    private val itemListener: OnContractItemClickListener,
    private val dialog: CustomDialog
) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The cast requires every adapter item to be a ContractsCreateModeBean.DataBean; any other
        // type throws ClassCastException.
        val bean = adapter.data[position] as ContractsCreateModeBean.DataBean
        itemListener.onItemClick(bean)
        dialog.dismiss()
    }
}

class ReasonSubmitListener(
    private val dialog: CustomDialog,
    private val listener: OnStringSelectListener?
) : View.OnClickListener {
    /**
     * Empty input shows a toast asking for a reason and keeps the dialog open for another try.
     */
    override fun onClick(view: View) {
        val instructions = dialog.findViewById<EditText>(R.id.et_instructions).text.toString()
        if (TextUtils.isEmpty(instructions)) {
            ToastUtils.show("请输入理由")
            return
        }
        // The second argument to onSelect is always an empty string. With a null listener the
        // dialog still closes, but the text goes nowhere.
        dialog.dismiss()
        listener?.onSelect(instructions, "")
    }
}

/**
 * Opens WebTextUI with privacyPolicyKey; updateDrawState keeps the link colour but drops the
 * underline.
 */
class PolicyLinkSpan(private val activity: Activity) : ClickableSpan() {
    override fun onClick(widget: View) {
        val launcher = WebTextUI.Companion
        launcher.launch(activity, launcher.privacyPolicyKey)
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = ds.linkColor
        ds.isUnderlineText = false
    }
}

/**
 * Identical to PolicyLinkSpan except that it opens the page for userAgreementKey.
 */
class AgreementLinkSpan(private val activity: Activity) : ClickableSpan() {
    override fun onClick(widget: View) {
        val launcher = WebTextUI.Companion
        launcher.launch(activity, launcher.userAgreementKey)
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = ds.linkColor
        ds.isUnderlineText = false
    }
}

class SaveBitmapTask(
    private val bitmap: Bitmap,
    private val context: Context,
    private val mode: Int,
    private val dialog: CustomDialog
) : Runnable {
    override fun run() {
        // The flag passed to saveBitmap is true only for mode 2.
        val saved = FileUtils.saveBitmap(bitmap, context, mode == 2)
        // Mode 2 only saves the image; the other modes share it afterwards
        if (mode != 2) {
            // The second argument is true for mode 0 and false for mode 1.
            WeChatShare.shareImage(saved, mode == 0)
        }
        dialog.dismiss()
    }
}

/**
 * Flips toggleView, which need not be the clicked view, and toggles label in UserInfoModel
 * separately. The two states stay in step only if they started in step.
 */
class SelectToggleListener(
    private val toggleView: View,
    private val label: String
) : View.OnClickListener {
    override fun onClick(view: View) {
        toggleView.isSelected = !toggleView.isSelected
        UserInfoModel.toggleIgnoredVersion(label)
    }
}

/**
 * Returns a lambda rather than dismissing, so DismissAction(dialog) closes nothing until the
 * result is invoked; DismissAction2 behaves the same.
 */
fun DismissAction(dialog: CustomDialog) = { dialog.dismiss() }

fun DismissAction2(dialog: CustomDialog) = { dialog.dismiss() }

class KfCodeCallback(
    private val urlRef: Ref.ObjectRef<String>,
    private val activity: Activity,
    private val imageRef: Ref.ObjectRef<ImageView>,
    private val bitmapRef: Ref.ObjectRef<Bitmap?>,
    observer: ApiObserver,
    showLoading: Boolean,
    showToast: Boolean
) : ResponseObserver<List<DicBean>>(observer, showLoading, showToast) {
    override fun onNext(t: Response<List<DicBean>>) {
        super.onNext(t)
        // Non-200 responses are ignored after the base class has handled them.
        if (t.code != 200) {
            return
        }
        if (StringUtils.isNotEmpty(t.data)) {
            for (dic in t.data) {
                // If several entries have the key kfcode, the last one processed sets urlRef.
                // Which bitmap ends up in bitmapRef depends on the order in which the loads
                // finish.
                if (dic.key == "kfcode") {
                    urlRef.element = dic.value
                    ImageLoader.getInstance().loadImage(activity, imageRef.element, dic.value)
                    // A second, bitmap-only load fills bitmapRef for the save and share actions.
                    // Until onBitmapLoaded runs, bitmapRef keeps its earlier value, possibly null.
                    ImageLoader.getInstance().loadBitmap(activity, urlRef.element, object : ImageLoader.BitmapCallback {
                        override fun onBitmapLoaded(bitmap: Bitmap?) {
                            bitmapRef.element = bitmap
                        }
                    })
                }
            }
        }
    }

    /**
     * Only delegates to the base class; no holder is changed on failure.
     */
    override fun onError(e: Throwable) {
        super.onError(e)
    }
}

class NameInputConfirmListener(
    private val nameField: EditText,
    private val dialog: CustomDialog
) : View.OnClickListener {
    /**
     * Hides the keyboard before dismissing; the typed name is not read here.
     */
    override fun onClick(view: View) {
        DialogFactory.hideSoftInput(nameField)
        dialog.dismiss()
    }
}

class ReportSubmitListener(
    private val adapter: DialogButtonBgAdapter,
    private val dialog: CustomDialog,
    private val listener: OnStringSelectListener
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Ends as the content of the last chosen item, or stays empty if none is chosen.
        var condition = ""
        (adapter.data as List<DialogButtonBgBean>).forEach { item ->
            if (item.isChoose) {
                condition = item.content
            }
        }
        val instructions = dialog.findViewById<EditText>(R.id.et_instructions).text.toString()
        // Passes when either a condition or some text is present; only both empty shows the toast.
        if (TextUtils.isEmpty(condition) && TextUtils.isEmpty(instructions)) {
            ToastUtils.show("请选择一个条件举报!")
            return
        }
        // The dialog stays open; closing it is up to the listener.
        listener.onSelect(condition, instructions)
    }
}

class OpenInvitationListener(
    private val activity: Activity,
    private val invitationRef: Ref.ObjectRef<ShareBindBean.InvitationBean>,
    private val dialog: CustomDialog
) : View.OnClickListener {
    override fun onClick(view: View) {
        // id and sid are read at click time, so a value assigned to invitationRef after setup is
        // the one used.
        DeedsSectionApplicationActivity.start(activity, invitationRef.element.id, invitationRef.element.sid)
        dialog.dismiss()
    }
}

class ShareFriendBitmapAction(
    private val dialog: CustomDialog,
    private val activity: Activity,
    private val bitmapRef: Ref.ObjectRef<Bitmap?>
) : () -> Unit {
    override fun invoke() {
        // bitmapRef is read when invoked, not when built, so it carries whatever KfCodeCallback
        // has loaded by then, including null.
        DialogFactory.saveImage(dialog, activity, 0, bitmapRef.element)
    }
}

class ShareTimelineBitmapAction(
    private val dialog: CustomDialog,
    private val activity: Activity,
    private val bitmapRef: Ref.ObjectRef<Bitmap?>
) : () -> Unit {
    override fun invoke() {
        // Same as ShareFriendBitmapAction, but with mode 1 in SaveBitmapTask.
        DialogFactory.saveImage(dialog, activity, 1, bitmapRef.element)
    }
}

class SaveBitmapAction(
    private val dialog: CustomDialog,
    private val activity: Activity,
    private val bitmapRef: Ref.ObjectRef<Bitmap?>
) : () -> Unit {
    override fun invoke() {
        // Mode 2 makes SaveBitmapTask save the image without sharing it.
        DialogFactory.saveImage(dialog, activity, 2, bitmapRef.element)
    }
}

/**
 * Consumes the system window insets so views below don't apply them again; the three listeners
 * that follow do the same.
 */
object WindowInsetsConsumer : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        return insets.consumeSystemWindowInsets()
    }
}

object WindowInsetsConsumerAlt : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        return insets.consumeSystemWindowInsets()
    }
}

/**
 * Unlike the two objects above, this class and its Alt twin must be instantiated before use.
 */
class PublicWindowInsetsConsumer : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        return insets.consumeSystemWindowInsets()
    }
}

class PublicWindowInsetsConsumerAlt : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        return insets.consumeSystemWindowInsets()
    }
}

object DialogButtonSelectListener : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val items = adapter.data as List<DialogButtonBgBean>
        val item = items[position]
        // Tapping the chosen item returns early, so a selection cannot be cleared by tapping it
        // again.
        if (item.isChoose) {
            return
        }
        // Selection is by content: every item whose content equals the tapped one is chosen, all
        // others are cleared.
        items.forEach { bean ->
            bean.isChoose = bean.content == item.content
        }
        // Refreshes every row, because any item's state may have changed.
        adapter.notifyDataSetChanged()
    }
}

/**
 * This and the nine classes below do nothing but dismiss the dialog they hold.
 */
class DismissClickListener(private val dialog: CustomDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}

class DismissClickListenerAlt(private val dialog: CustomDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}

class OkButtonDismissListener(private val dialog: CustomDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}

class BlurCloseListener(private val dialog: CustomDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}

class UpdateCloseListener(private val dialog: CustomDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}

class ConfirmCancelListener(private val dialog: CustomDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}

class BlurPanelCloseListener(private val dialog: CustomDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}

class ButtonGridCloseListener(private val dialog: CustomDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}

class ContractListCloseListener(private val dialog: CustomDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}

class BottomSheetCloseListener(private val dialog: CustomDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}

class PickGalleryImageClickListener(
    private val activity: Activity,
    private val imageView: ImageView,
    private val mapRef: Ref.ObjectRef<HashMap<String, String>>,
    private val paths: MutableList<String>,
    private val dialog: CustomDialog
) : View.OnClickListener {
    override fun onClick(view: View) {
        // The picker result arrives later through the callback, after the dismiss below has
        // already run.
        PictureChooser.openGallery(activity, object : ImagePathListener {
            override fun onImagePathSelected(path: String) {
                paths.add(path)
                // The cast requires activity to be a BaseActivity, else it throws
                // ClassCastException.
                ImageUploader.uploadImages(paths, activity as BaseActivity, object : ImageUploader.UploadCallback {
                    override fun onImageUrl(url: String) {
                        Log.i("hhh---", "PicturseUtils$url")
                        ImageLoader.getInstance().loadFadeImage(activity, url, imageView)
                        // Each reported URL overwrites the "img" key, so the map keeps only the
                        // latest one.
                        mapRef.element.put("img", url)
                    }
                })
            }
        })
        dialog.dismiss()
    }
}

/**
 * Same flow as PickGalleryImageClickListener, but with the camera as the image source and no log
 * line.
 */
class PickCameraImageClickListener(
    private val activity: Activity,
    private val imageView: ImageView,
    private val mapRef: Ref.ObjectRef<HashMap<String, String>>,
    private val paths: MutableList<String>,
    private val dialog: CustomDialog
) : View.OnClickListener {
    override fun onClick(view: View) {
        PictureChooser.openCamera(activity, object : ImagePathListener {
            override fun onImagePathSelected(path: String) {
                // Paths accumulate across picks, as in PickGalleryImageClickListener, so earlier
                // photos are uploaded again.
                paths.add(path)
                ImageUploader.uploadImages(paths, activity as BaseActivity, object : ImageUploader.UploadCallback {
                    override fun onImageUrl(url: String) {
                        ImageLoader.getInstance().loadFadeImage(activity, url, imageView)
                        mapRef.element.put("img", url)
                    }
                })
            }
        })
        dialog.dismiss()
    }
}
