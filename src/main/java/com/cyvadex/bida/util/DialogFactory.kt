/*
 * Builds the app's dialogs. Each show* function creates a CustomDialog with a theme and sets its
 * layout. It looks up views, wires click listeners where it needs them, and adjusts window
 * gravity, size or flags. It then returns the dialog without calling show(), so the caller can
 * attach more listeners and show it later. Builders fill CustomDialog's nullable view slots with
 * views from their layout, which gives callers a handle on them. Several builders blur a
 * screenshot into a full-screen window background, and others pin a display-wide sheet to the
 * bottom. Ref.ObjectRef holders carry state shared between a dialog's request callback and its
 * listeners.
 */
package com.cyvadex.bida.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.toast.ToastUtils
import com.cyvadex.bida.App
import com.cyvadex.bida.R
import com.cyvadex.bida.bean.ContractGroupSingleBean
import com.cyvadex.bida.bean.ContractsCreateModeBean
import com.cyvadex.bida.bean.DialogButtonBgBean
import com.cyvadex.bida.bean.ShareBindBean
import com.cyvadex.bida.network.ApiClient
import com.cyvadex.bida.adapter.ContractsCreateModeAdapter
import com.cyvadex.bida.adapter.DialogButtonBgAdapter
import com.cyvadex.bida.base2.BaseActivity
import com.cyvadex.bida.view.MyQbtSeekBar
import com.cyvadex.bida.view.setNoDoubleClickListener
import kotlin.jvm.internal.Ref

/**
 * Holds no fields of its own. All state lives in the dialogs and listener objects that each call
 * creates.
 */
object DialogFactory {
    /**
     * Every view slot starts null, and each builder fills only the slots it needs. A caller must
     * know which builder made the dialog, or null-check before touching a slot.
     */
    open class CustomDialog(context: Context, themeId: Int) : Dialog(context, themeId) {
        var bodyView: View? = null
        var headerView: View? = null
        var bottomView: View? = null
        var cancelView: View? = null
        var okButton: Button? = null
        var otherView: View? = null
        var primaryView: View? = null
        var iconView: View? = null
        var layoutView: View? = null
        /**
         * Only the four-argument constructor sets this. Dialogs built with the two-argument
         * constructor keep false, so show() never resizes them.
         */
        private var fullScreen: Boolean = false
        var titleView: TextView? = null

        /**
         * Enables cancel-on-outside-touch first; showMessageDialog later turns it off again.
         * Applies the gravity through window!!, which relies on the Dialog having its window right
         * after construction.
         */
        constructor(context: Context, themeId: Int, gravity: Int, fullScreen: Boolean) : this(context, themeId) {
            setCanceledOnTouchOutside(true)
            this.fullScreen = fullScreen
            val window = window
            window!!.setGravity(gravity)
        }

        override fun setCanceledOnTouchOutside(cancel: Boolean) {
            super.setCanceledOnTouchOutside(cancel)
        }

        /**
         * Full-screen sizing is reapplied on every call, before the platform show. For example, a
         * screen height of 2400 and a status bar of 80 (as returned by DensityUtils) give a window
         * height of 2320, so the dialog ends just under the status bar.
         */
        override fun show() {
            //这句就是设置dialog的大小始终满屏
            if (fullScreen) {
                val dialogWindow = this.window
                val lp = dialogWindow!!.attributes
                lp.width = DensityUtils.getScreenWidth(context) //设置宽度
                lp.height = DensityUtils.getScreenHeight(context) - DensityUtils.getStatusBarHeight(context)
                dialogWindow.attributes = lp
            }

            // A repeated show() on a visible dialog skips the platform call, but still rewrites
            // the size attributes above.
            if (!this.isShowing) {
                super.show()
            }
        }

        /**
         * A null listener leaves any earlier listener in place. The call does nothing while
         * primaryView is unset, and showSingleActionDialog is the only builder here that sets it.
         */
        fun setPrimaryClickListener(listener: View.OnClickListener?) {
            if (listener != null)
                primaryView?.setOnClickListener(listener)
        }
    }

    /**
     * Uses the full-screen constructor, so show() stretches this dialog across the screen below
     * the status bar.
     */
    fun showMessageDialog(activity: Activity, content: String): CustomDialog {
        val dialog = CustomDialog(activity, R.style.dialog_message, Gravity.CENTER, true)
        dialog.setContentView(R.layout.dialog_message)
        // Overrides the outside-touch cancel that the constructor just enabled, so only the
        // caller's own handling can close the message.
        dialog.setCanceledOnTouchOutside(false)
        val textView = dialog.findViewById<TextView>(R.id.text)
        // An empty message keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(content)) {
            textView.text = content
        }

        // Exposes the message view so the caller can change the text while the dialog is up.
        dialog.titleView = textView
        return dialog
    }

    /**
     * Centered, not cancelable by outside touch. The close image gets a listener built around this
     * dialog.
     */
    fun showImageCloseDialog(activity: Activity): CustomDialog {
        val dialog = CustomDialog(activity, R.style.MyDialogWithoutBg)
        dialog.setContentView(R.layout.dialog_close)
        val window = dialog.window
        window!!.attributes.gravity = Gravity.CENTER

        dialog.setCanceledOnTouchOutside(false)
        val closeBtn = dialog.findViewById<ImageView>(R.id.cancel_btn)
        closeBtn.setOnClickListener(DismissClickListener(dialog))
        return dialog
    }

    /**
     * The ok_btn text gets a listener built around this dialog. The second button is left without
     * a listener and exposed as primaryView, so the caller supplies its action through
     * setPrimaryClickListener.
     */
    fun showSingleActionDialog(activity: Activity): CustomDialog {
        val dialog = CustomDialog(activity, R.style.MyDialogWithoutBg)
        dialog.setContentView(R.layout.dailog_image)
        val window = dialog.window
        window!!.attributes.gravity = Gravity.CENTER

        dialog.setCanceledOnTouchOutside(false)
        val closeBtn = dialog.findViewById<TextView>(R.id.ok_btn)
        closeBtn.setOnClickListener(OkButtonDismissListener(dialog))

        val joinBtn = dialog.findViewById<TextView>(R.id.button)
        dialog.primaryView = joinBtn

        return dialog
    }

    /**
     * Makes a full-screen dialog over a blurred copy of the current screen. In this builder,
     * iconView holds the icon view and layoutView holds the other_btn image.
     */
    fun showBlurDialog(activity: Activity): CustomDialog {
        val dialog = CustomDialog(activity, R.style.blur_dialog_style)
        val contentView = LayoutInflater.from(activity).inflate(R.layout.dailog_blur_confirm, null)
        StatusBarUtils.setDialogImmersion(activity, dialog)
        dialog.setContentView(contentView)
        val bottomImage = dialog.findViewById<ImageView>(R.id.other_btn)
        val image = dialog.findViewById<ImageView>(R.id.icon)
        dialog.iconView = image
        dialog.layoutView = bottomImage

        val closeBtn = dialog.findViewById<ImageView>(R.id.cancel_btn)
        val content = dialog.findViewById<RelativeLayout>(R.id.body)

        // Captured while the dialog is not yet shown, so the bitmap holds the activity's own
        // content.
        val bitmap: Bitmap = ScreenshotHelper.capture(activity)

        closeBtn.setOnClickListener(BlurCloseListener(dialog))

        // These flags hide the status and navigation bars and keep the layout stable. The insets
        // listener on the decor view then decides how system insets reach the content.
        dialog.window?.decorView?.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        dialog.window?.decorView?.let {
            ViewCompat.setOnApplyWindowInsetsListener(
                it,
                WindowInsetsConsumerAlt
            )
        }

        // The background is a one-time snapshot. Later changes in the activity underneath are not
        // reflected while the dialog is open.
        dialog.window?.setBackgroundDrawable(
            BitmapDrawable(
                activity.resources,
                BlurUtils.blur(activity, bitmap)
            )
        )
        // A panel type ties the window to the activity's window. MATCH_PARENT in both directions
        // lets the blurred background cover the whole screen.
        dialog.window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        return dialog
    }

    /**
     * Exposes the views a caller needs to run the update flow. These are okButton, the progress
     * bar as bodyView, header, bottom, the cancel layout, and the close image as otherView. When
     * force is true, that close image is hidden, so the dialog cannot be closed through it.
     */
    fun showUpdateDialog(
        context: Activity,
        title: String,
        version: String,
        content: String,
        btnOKCaption: String,
        main: Boolean = true,
        force: Boolean = false,
        showCancel: Boolean = false
    ): CustomDialog {
        val dialog = CustomDialog(context, R.style.MyDialogWithoutBg)
        dialog.setContentView(R.layout.dialog_update)

        val window = dialog.window
        window!!.attributes.gravity = Gravity.CENTER
        val versionView = dialog.findViewById<TextView>(R.id.version_view)
        if (!TextUtils.isEmpty(version)) {
            versionView.text = version
        }

        val textView = dialog.findViewById<TextView>(R.id.textview_content)
        if (!TextUtils.isEmpty(content)) {
            // Strips opening paragraph tags and turns each closing tag into a line break. For
            // example, "<p>A</p><p>B</p>" becomes "A<br>B<br>", which renders as two lines.
            var html = content.replace("<p align=\"left\">", "").replace("</p>", "<br>")
                .replace("<p>", "")
            if (main) {
                textView.gravity = Gravity.LEFT
            } else {
                textView.gravity = Gravity.LEFT
            }
            LogUtils.log("hhh---,msg:$html")
            textView.text = Html.fromHtml(html)

        } else {
            // INVISIBLE rather than GONE, so an empty description still keeps its space in the
            // layout.
            textView.visibility = View.INVISIBLE
        }
        val body = dialog.findViewById<MyQbtSeekBar>(R.id.progress_bar)
        val header = dialog.findViewById<LinearLayout>(R.id.header)
        val bottom = dialog.findViewById<LinearLayout>(R.id.bottom)
        val cancel = dialog.findViewById<LinearLayout>(R.id.layout_cancel)
        // The cancel row appears only when the caller asks for it with showCancel.
        cancel.visibility = if (showCancel) View.VISIBLE else View.GONE
        val button = dialog.findViewById<Button>(R.id.left_button)
        // An empty caption keeps the button text from the layout.
        if (btnOKCaption.length > 0) {
            button.text = btnOKCaption
        }

        dialog.okButton = button
        dialog.bodyView = body
        dialog.headerView = header
        dialog.bottomView = bottom
        dialog.cancelView = cancel

        val close = dialog.findViewById<View>(R.id.right_close)
        // The right_close view gets a listener holding that view and the version string.
        close.setOnClickListener(SelectToggleListener(close, version))
        val bottomImage = dialog.findViewById<ImageView>(R.id.cancel_btn)
        if (force) {
            bottomImage.visibility = View.GONE
        }

        if (force) {
            bottomImage.visibility = View.GONE
        }

        dialog.otherView = bottomImage

        // The listener is attached even when the image is hidden, but a GONE view receives no
        // taps.
        bottomImage.setOnClickListener(UpdateCloseListener(dialog))

        return dialog
    }

    /**
     * Builds the consent dialog whose text contains two bracketed document titles, each made
     * tappable and colored. The OK button and button5 are exposed as okButton and otherView with
     * no listeners attached, so the caller must wire both.
     */
    fun showPrivacyDialog(context: Activity): CustomDialog {
        val dialog = CustomDialog(context, R.style.MyDialogWithoutBg)
        dialog.setContentView(R.layout.privacy_policy_alter)

        val window = dialog.window
        window!!.attributes.gravity = Gravity.CENTER

        val content = dialog.findViewById<TextView>(R.id.textview_content)

        val spannableString = SpannableStringBuilder()
        val leftText = """
感谢您信任并使用哔哒App。为了更好地保护您的个人权益，在使用产品前请充分阅读并理解《用户服务协议》和《隐私协议》
""".trimIndent()

        spannableString.append(leftText)
        // The offsets come from leftText, which matches the builder's content because the builder
        // was empty before the append. If a title were missing, indexOf would return -1, and
        // setSpan would throw IndexOutOfBoundsException.
        val agreementStart = leftText.indexOf("《用户服务协议》")
        val privacyStart = leftText.indexOf("《隐私协议》")
        val linkColor = Color.parseColor("#FFB100")

        // Each title gets its own span object, built with the activity, covering exactly the
        // title's characters.
        spannableString.setSpan(
            AgreementLinkSpan(context),
            agreementStart,
            agreementStart + "《用户服务协议》".length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spannableString.setSpan(
            PolicyLinkSpan(context),
            privacyStart,
            privacyStart + "《隐私协议》".length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Color is applied with a separate span over the same range, so the titles are tinted
        // independently of the tap spans.
        spannableString.setSpan(
            ForegroundColorSpan(linkColor),
            agreementStart,
            agreementStart + "《用户服务协议》".length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spannableString.setSpan(
            ForegroundColorSpan(linkColor),
            privacyStart,
            privacyStart + "《隐私协议》".length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Without LinkMovementMethod, the TextView would not route touches to the spans in the
        // text.
        content.movementMethod = LinkMovementMethod.getInstance()
        content.text = spannableString
        // Clears the background flash that a TextView draws over a pressed span.
        removeTextHighlight(content)

        val okButton = dialog.findViewById<Button>(R.id.left_button)
        dialog.okButton = okButton


        dialog.otherView = dialog.findViewById<Button>(R.id.button5)

        return dialog
    }

    /**
     * Builds a centered confirm dialog. Only the cancel button gets a listener here, and the OK
     * button is returned as okButton for the caller to wire.
     */
    fun showConfirmDialog(
        activity: Activity,
        title: String,
        content: String,
        btnOKCaption: String,
        otherCaption: String,
        main: Boolean = true
    ): CustomDialog {
        val dialog = CustomDialog(activity, R.style.MyDialogWithoutBg)
        dialog.setContentView(R.layout.dialog_confirm)

        val window = dialog.window
        window!!.attributes.gravity = Gravity.CENTER
        val titleView = dialog.findViewById<TextView>(R.id.title)
        //显示标题
        val textView = dialog.findViewById<TextView>(R.id.textview_content)
        // With no title, the title view is removed. The content then gets 12 dp side padding and
        // 15 dp bottom padding, with no top padding, so it does not sit flush against the edge.
        if (!TextUtils.isEmpty(title)) {
            titleView.text = title
        } else {
            titleView.visibility = View.GONE
            val padding = DensityUtils.dp2px(12)
            textView.setPadding(padding, 0, padding, DensityUtils.dp2px(15))
        }

        if (!TextUtils.isEmpty(content)) {
            textView.text = content
            //设置对齐方式
            if (main) {
                textView.gravity = Gravity.CENTER
            } else {
                textView.gravity = Gravity.LEFT
            }
        } else {
            textView.visibility = View.GONE
        }
        // titleView here refers to the content text view, not the title view.
        dialog.titleView = textView
        val cancelView = dialog.findViewById<Button>(R.id.button5)
        //取消
        if (!TextUtils.isEmpty(otherCaption)) {
            cancelView.text = otherCaption
            cancelView.visibility = View.VISIBLE
        } else {
            cancelView.visibility = View.GONE
        }
        val okButton = dialog.findViewById<Button>(R.id.left_button)
        //确定
        if (!TextUtils.isEmpty(btnOKCaption)) {
            okButton.text = btnOKCaption
        }

        cancelView.setOnClickListener(ConfirmCancelListener(dialog))
        dialog.okButton = okButton
        dialog.otherView = cancelView

        return dialog
    }

    /**
     * Slides up from the bottom and cannot be canceled by outside touch. The context must be a
     * BaseActivity, otherwise the cast in the request call throws ClassCastException.
     */
    fun showCustomerServiceDialog(context: Activity, kfCode: String = ""): CustomDialog {
        val dialog = CustomDialog(context, R.style.MyDialogWithoutBg)
        dialog.setContentView(R.layout.dialog_customer_service)
        dialog.setCanceledOnTouchOutside(false)
        val window = dialog.window
        window!!.attributes.gravity = Gravity.BOTTOM

        //关闭
        val closeBtn = dialog.findViewById<ImageView>(R.id.cancel_btn)
        setNoDoubleClickListener(closeBtn, DismissAction2(dialog))
        var friendBtn = dialog.findViewById<ImageView>(R.id.save_local)
        var timelineBtn = dialog.findViewById<ImageView>(R.id.share_icon)
        var saveBtn = dialog.findViewById<ImageView>(R.id.share_local)

        // 以下引用由请求回调写入，供保存与分享动作读取
        val codeImg = Ref.ObjectRef<ImageView>()
        codeImg.element = dialog.findViewById<ImageView>(R.id.code_img)
        val codeUrl = Ref.ObjectRef<String>()
        codeUrl.element = ""
        // Stays null until the request callback stores a bitmap, so any reader sees null before
        // the response arrives.
        val bitmap = Ref.ObjectRef<Bitmap?>()
        bitmap.element = null

        // Starts the dictionary request while the dialog is being built, before show(). The
        // callback receives the shared Ref holders and fills them.
        ApiClient.request(
            App.api
                .getDictionary("bida", "kefu"),
            KfCodeCallback(codeUrl, context, codeImg, bitmap, (context as BaseActivity), false, false),
            0
        )

        //分享给微信好友
        setNoDoubleClickListener(friendBtn, ShareFriendBitmapAction(dialog, context, bitmap))
        //分享到朋友圈
        setNoDoubleClickListener(timelineBtn, ShareTimelineBitmapAction(dialog, context, bitmap))
        //保存到本地
        setNoDoubleClickListener(saveBtn, SaveBitmapAction(dialog, context, bitmap))

        return dialog
    }

    /**
     * Takes any Context and a view to capture instead of an Activity. In this builder, iconView
     * holds the other_btn image and layoutView holds the icon view.
     */
    fun showScreenshotDialog(context: Context, topView: ViewGroup): CustomDialog {
        val dialog = CustomDialog(context, R.style.dialog_message)

        // With a window, the blurred capture of topView becomes the full-screen background.
        // Without one, only the layout is set, with no blur or flags.
        if (dialog.window != null) {
            dialog.window?.setContentView(R.layout.dialog_screenshot_layout)

            val bitmap: Bitmap = ScreenshotHelper.capture(topView)
            dialog.window?.decorView?.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
            dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            dialog.window?.decorView?.let {
                ViewCompat.setOnApplyWindowInsetsListener(
                    it,
                    WindowInsetsConsumer
                )
            }

            dialog.window?.setBackgroundDrawable(
                BitmapDrawable(
                    context.resources,
                    BlurUtils.blur(context, bitmap)
                )
            )
            // Uses the plain application type here, unlike the panel type in the other blur
            // dialogs.
            dialog.window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION)
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        } else {
            dialog.setContentView(R.layout.dialog_screenshot_layout)
        }

        val bottomImage = dialog.findViewById<ImageView>(R.id.other_btn)
        val image = dialog.findViewById<ImageView>(R.id.icon)
        val closeBtn = dialog.findViewById<ImageView>(R.id.cancel_btn)
        // Registered through setNoDoubleClickListener, with an action built around this dialog.
        setNoDoubleClickListener(closeBtn, DismissAction(dialog))
        dialog.iconView = bottomImage
        dialog.layoutView = image

        return dialog
    }

    /**
     * Same steps as showBlurDialog, except the content is set before immersion is applied. It also
     * gets a fresh insets consumer instance.
     */
    fun showBlurPanelDialog(activity: Activity): CustomDialog {
        val dialog = CustomDialog(activity, R.style.blur_dialog_style)
        val contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_panel_blur, null)
        dialog.setContentView(contentView)
        StatusBarUtils.setDialogImmersion(activity, dialog)
        val bottomImage = dialog.findViewById<ImageView>(R.id.other_btn)
        val image = dialog.findViewById<ImageView>(R.id.icon)
        dialog.iconView = image
        dialog.layoutView = bottomImage

        val closeBtn = dialog.findViewById<ImageView>(R.id.cancel_btn)
        val bitmap: Bitmap = ScreenshotHelper.capture(activity)

        closeBtn.setOnClickListener(BlurPanelCloseListener(dialog))

        dialog.window?.decorView?.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        dialog.window?.decorView?.let { ViewCompat.setOnApplyWindowInsetsListener(it, PublicWindowInsetsConsumerAlt()) }

        dialog.window?.setBackgroundDrawable(
            BitmapDrawable(
                activity.resources,
                BlurUtils.blur(activity, bitmap)
            )
        )
        dialog.window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        return dialog
    }

    /**
     * Shows a 4-column grid of string buttons in a bottom sheet. Every string is wrapped with
     * false as its second value, so every item starts unselected. Duplicate strings become
     * separate items, and an empty list gives an empty grid.
     */
    fun showButtonGridDialog(
        activity: Activity,
        listData: MutableList<String>,
        itemOnClickInterface: OnStringSelectListener
    ): CustomDialog {
        var mList = mutableListOf<DialogButtonBgBean>()
        for (i in listData) {
            mList.add(DialogButtonBgBean(i, false))
        }

        val dialog = CustomDialog(activity, R.style.blur_dialog_style)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_button_grid_layout, null)
        dialog.setContentView(view)
        val recyclerView = dialog.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = GridLayoutManager(activity, 4)
        var mAdapter =
            DialogButtonBgAdapter(R.layout.item_dialog_button_bg, mList)
        recyclerView.adapter = mAdapter

        // The same shared listener object is passed to every grid, not a new instance per dialog.
        mAdapter.setOnItemClickListener(DialogButtonSelectListener)

        dialog.findViewById<ImageView>(R.id.iv_close).setOnClickListener(ButtonGridCloseListener(dialog))
        // The submit area gets the adapter, the dialog and the caller's callback, so the selection
        // can be read from the adapter's items when it is tapped.
        dialog.findViewById<LinearLayout>(R.id.linearLayout2)
            .setOnClickListener(ReportSubmitListener(mAdapter, dialog, itemOnClickInterface))

        // The bottom-sheet window setup below is repeated in the later sheet builders. It uses
        // bottom gravity, a slide animation, a transparent background and full display width.
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.setWindowAnimations(R.style.BottomAnimation)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val p = dialog.window?.attributes
        val m = dialog.window?.windowManager
        val d = m?.defaultDisplay

        // Width is taken from the default display, for example 1080 px on a 1080-wide screen. The
        // !! throws NullPointerException if the window or its display is missing.
        p?.width =
            d?.width!!
        p?.gravity = Gravity.BOTTOM
        // Zero offset keeps the sheet flush with the bottom edge.
        p?.y = 0
        dialog.window?.attributes = p
        return dialog
    }

    /**
     * Shows the modes from listData.data as a full-screen list. The item listener receives both
     * the caller's callback and the dialog.
     */
    fun showContractListDialog(
        activity: Activity,
        listData: ContractsCreateModeBean,
        itemOnClickInterface: OnContractItemClickListener
    ): CustomDialog {
        val dialog = CustomDialog(activity, R.style.blur_dialog_style)
        dialog.setContentView(R.layout.dialog_contract_list)
        StatusBarUtils.setDialogImmersion(activity, dialog)
        val closeBtn = dialog.findViewById<ImageView>(R.id.back_finish)
        val recyclerView = dialog.findViewById<RecyclerView>(R.id.recyclerView)
        closeBtn.setOnClickListener(ContractListCloseListener(dialog))
        recyclerView.layoutManager = LinearLayoutManager(activity)
        var mTypeAdapter =
            ContractsCreateModeAdapter(R.layout.item_contract_create_mode, listData.data, activity)
        recyclerView.adapter = mTypeAdapter

        mTypeAdapter.setOnItemClickListener(ContractModeItemClickListener(itemOnClickInterface, dialog))

        dialog.window?.decorView?.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        dialog.window?.decorView?.let {
            ViewCompat.setOnApplyWindowInsetsListener(
                it,
                PublicWindowInsetsConsumer()
            )
        }

        // Uses a solid app-colored background instead of a blurred screenshot.
        dialog.window?.setBackgroundDrawableResource(R.color.app_color)
        dialog.window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return dialog
    }

    /**
     * Bottom sheet whose close icon and confirm text each get a listener. The confirm listener
     * also holds the caller's callback.
     */
    fun showBottomSheetDialog(activity: Activity, itemOnClickInterface: OnStringSelectListener): CustomDialog {
        val dialog = CustomDialog(activity, R.style.blur_dialog_style)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_sex_select, null)
        dialog.setContentView(view)
        dialog.findViewById<ImageView>(R.id.iv_close).setOnClickListener(BottomSheetCloseListener(dialog))
        dialog.findViewById<TextView>(R.id.tv_do_sure)
            .setOnClickListener(ReasonSubmitListener(dialog, itemOnClickInterface))

        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.setWindowAnimations(R.style.BottomAnimation)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val p = dialog.window?.attributes
        val m = dialog.window?.windowManager
        val d = m?.defaultDisplay

        p?.width =
            d?.width!!
        p?.gravity = Gravity.BOTTOM
        p?.y = 0
        dialog.window?.attributes = p
        return dialog
    }

    /**
     * The name is inserted into the label text. The back area gets a listener holding the dialog.
     * The confirm text gets one holding the caller's listener, which may be null, and the confirm
     * view itself.
     */
    fun showExitConfirmDialog(activity: Activity, name: String, listener: View.OnClickListener?): CustomDialog {
        val dialog = CustomDialog(activity, R.style.blur_dialog_style)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_exit_confirm, null)
        dialog.setContentView(view)
        val backBtn = dialog.findViewById<LinearLayout>(R.id.linearLayout5)
        val confirmBtn = dialog.findViewById<TextView>(R.id.tv_ok_again)
        val nameView = dialog.findViewById<TextView>(R.id.tv_contract_name)
        nameView.text = "确认退出[$name]"

        backBtn.setOnClickListener(DialogDismissClickListener(dialog))
        confirmBtn.setOnClickListener(TextViewClickForwarder(listener, confirmBtn))

        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.setWindowAnimations(R.style.BottomAnimation)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val p = dialog.window?.attributes
        val m = dialog.window?.windowManager
        val d = m?.defaultDisplay

        p?.width =
            d?.width!!
        p?.gravity = Gravity.BOTTOM
        p?.y = 0
        dialog.window?.attributes = p
        return dialog
    }

    /**
     * Here the caller's listener goes with the linearLayout5 area, together with the tv_ok_again
     * view. The tv_ok_again view gets the dialog-holding listener.
     */
    fun showLogoutDialog(activity: Activity, listener: View.OnClickListener?): CustomDialog {
        val dialog = CustomDialog(activity, R.style.blur_dialog_style)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_exit_logout, null)
        dialog.setContentView(view)
        val backBtn = dialog.findViewById<LinearLayout>(R.id.linearLayout5)
        val confirmBtn = dialog.findViewById<TextView>(R.id.tv_ok_again)

        backBtn.setOnClickListener(TextViewClickRelay(listener, confirmBtn))
        confirmBtn.setOnClickListener(DismissClickListenerAlt(dialog))

        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.setWindowAnimations(R.style.BottomAnimation)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val p = dialog.window?.attributes
        val m = dialog.window?.windowManager
        val d = m?.defaultDisplay

        p?.width =
            d?.width!!
        p?.gravity = Gravity.BOTTOM
        p?.y = 0
        dialog.window?.attributes = p
        return dialog
    }

    /**
     * Fills the card from shareBindBean.data: the avatar, "ID:" plus sid, the real name, and the
     * item name and image.
     */
    fun showShareDialog(activity: Activity, shareBindBean: ShareBindBean, listener: View.OnClickListener?): CustomDialog {
        val dialog = CustomDialog(activity, R.style.blur_dialog_style)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_gift_share, null)
        dialog.setContentView(view)

        dialog.findViewById<ImageView>(R.id.cancel_btn).setOnClickListener(ShareCloseListener(dialog))

        // The data is held in a Ref so the layout1 listener reads the same object that fills the
        // views.
        val shareData = Ref.ObjectRef<ShareBindBean.InvitationBean>()
        shareData.element = shareBindBean.data
        dialog.findViewById<LinearLayout>(R.id.layout1).setOnClickListener(
            OpenInvitationListener(
                activity,
                shareData,
                dialog
            )
        )

        val avatar = dialog.findViewById<ImageView>(R.id.iv_icon)
        val userName = dialog.findViewById<TextView>(R.id.tv_name)
        val userId = dialog.findViewById<TextView>(R.id.tv_personal_id)
        ImageLoader.getInstance().loadFadeImage(activity, shareData.element.avatar, avatar)
        userId.text = "ID:${shareData.element.sid}"
        userName.text = shareData.element.realname.toString()
        val giftImg = dialog.findViewById<ImageView>(R.id.header_view)
        val giftName = dialog.findViewById<TextView>(R.id.tv_contract_name)
        giftName.text = shareData.element.name.toString()
        ImageLoader.getInstance().loadImage(
            activity,
            giftImg,
            shareData.element.img,
        )

        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.setWindowAnimations(R.style.BottomAnimation)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val p = dialog.window?.attributes
        val m = dialog.window?.windowManager
        val d = m?.defaultDisplay

        p?.width = d?.width!!
        p?.gravity = Gravity.BOTTOM
        p?.y = 0
        dialog.window?.attributes = p
        return dialog
    }

    /**
     * Edits a contract's name, intro and image in a bottom sheet, pre-filled from
     * contractGroupSingleBean.
     */
    fun showContractEditDialog(
        activity: Activity,
        contractId: String,
        contractGroupSingleBean: ContractGroupSingleBean
    ): CustomDialog {
        // Starts empty and is shared by the avatar-area listener and the save action, so anything
        // one stores is visible to the other.
        val map = Ref.ObjectRef<HashMap<String, String>>()
        map.element = hashMapOf()

        val dialog = CustomDialog(activity, R.style.blur_dialog_style)
        // Set before the content so that, when the keyboard opens, the window pans to keep the
        // focused field visible instead of resizing.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_contract_edit_layout, null)
        dialog.setContentView(view)
        val roomIntro = view.findViewById<EditText>(R.id.et_room_remark)
        val roomName = view.findViewById<EditText>(R.id.et_room_name)
        val roomAvatar = view.findViewById<ImageView>(R.id.iv_icon)
        val rlContinue = view.findViewById<RelativeLayout>(R.id.layout_choice)
        val avatarLayout = view.findViewById<RelativeLayout>(R.id.layout_continue)
        roomIntro.setText(contractGroupSingleBean.intro)
        roomName.setText(contractGroupSingleBean.name)
        // layout_choice starts selected. The avatar listener also receives it, along with the
        // image view and the map.
        rlContinue.isSelected = true
        ImageLoader.getInstance().loadFadeImage(activity, contractGroupSingleBean.img, roomAvatar)
        dialog.findViewById<TextView>(R.id.iv_back_finish).setOnClickListener(NameInputConfirmListener(roomName, dialog))
        avatarLayout.setOnClickListener(ContinueClickListener(activity, rlContinue, roomAvatar, map))
        // Saving goes through setNoDoubleClickListener, with the two text fields, the map, the
        // contract id and the dialog.
        setNoDoubleClickListener(
            rlContinue,
            SaveContractAction(roomName, roomIntro, map, activity, contractId, dialog)
        )

        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.setWindowAnimations(R.style.BottomAnimation)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val p = dialog.window?.attributes
        val m = dialog.window?.windowManager
        val d = m?.defaultDisplay

        p?.width = d?.width!!
        p?.gravity = Gravity.BOTTOM
        p?.y = 0
        dialog.window?.attributes = p
        return dialog
    }

    /**
     * Focus is cleared before the keyboard is hidden. A view not attached to a window has a null
     * token, and the hide request then does nothing.
     */
    fun hideSoftInput(view: EditText) {
        view.clearFocus()
        val imm =
            view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Sends the map to updateContract at the given URL. A null context or one that is not a
     * BaseActivity makes the cast throw.
     */
    fun postRequest(context: Activity?, url: String, map: MutableMap<String, String>, dialog: CustomDialog) {
        ApiClient.request(
            App.api
                .updateContract(url, map),
            ContractSaveSubscriber(dialog, context as BaseActivity, context, false, true),
            0
        )
    }

    /**
     * Callback type for the grid and bottom-sheet builders, which pass it to their submit
     * listeners.
     */
    interface OnStringSelectListener {
        fun onSelect(select: String, content: String)
    }

    /**
     * Callback type for showContractListDialog, which passes it to its item click listener along
     * with the dialog.
     */
    interface OnContractItemClickListener {
        fun onItemClick(select: ContractsCreateModeBean.DataBean)
    }

    /**
     * Views that are not TextViews are left untouched.
     */
    private fun removeTextHighlight(textView: View) {
        if (textView is TextView) {
            textView.highlightColor = textView.resources.getColor(android.R.color.transparent)
        }
    }

    /**
     * A missing bitmap shows a failure toast and returns at once. Otherwise, a save task with the
     * bitmap, context, type and dialog runs after 1500 ms. The no-argument Handler binds to the
     * calling thread's Looper, so this must be called on a thread that has one, such as the main
     * thread.
     */
    fun saveImage(dialog: CustomDialog, context: Context, type: Int, bitmap: Bitmap?) {
            if (bitmap == null) {
                ToastUtils.show("图片下载失败")
                return
            }

            Handler().postDelayed(
                SaveBitmapTask(
                    bitmap,
                    context,
                    type,
                    dialog
                ), 1500
            )
    }
}
