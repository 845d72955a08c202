/*
 * Screen for entering an invitation code: on open, it fills the input with the text of the first
 * clipboard item, if that text is non-empty. A clear button empties the input, and the back button
 * closes the screen. Tapping a surrounding area shows a toast when the input is empty and hides
 * the keyboard. The IME Done action on the input also hides the keyboard.
 */
package com.cyvadex.bida.ui.activity

import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import com.hjq.toast.ToastUtils
import com.cyvadex.bida.R
import com.cyvadex.bida.base2.BaseActivity

class InvitationActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Panning shifts the window so the focused field stays visible, instead of resizing the
        // layout under the keyboard.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        setContentView(R.layout.activity_invitaion)
        hideToolbar()
        setStatusBar(null)
        initView()
        setupListeners()
    }

    private fun setupListeners() {
        findViewById<ImageView>(R.id.iv_invitaion_back).setOnClickListener {
            finish()
        }
        val iv_celar = findViewById<ImageView>(R.id.iv_celar)
        iv_celar.setOnClickListener {
            findViewById<EditText>(R.id.tv_invition).setText("")
        }
        // Returning true for Done consumes the action so the IME's default handling does not run,
        // and every other action returns false and falls through.
        findViewById<EditText>(R.id.tv_invition).setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    hideKeyboard(findViewById<EditText>(R.id.tv_invition))
                    true
                }
                else -> false
            }
        }
        // The toast is shown only when the input is empty, but the keyboard is hidden on every
        // tap.
        findViewById<RelativeLayout>(R.id.relativeLayout4).setOnClickListener {
            showEmptyToast()
            hideKeyboard(findViewById<EditText>(R.id.tv_invition))
        }
    }

    // An invitation code the user copied (e.g. from a friend's share) is pasted from the clipboard.
    private fun initView() {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Each step is null-safe: no clip, a clip with zero items or no text each give null, which
        // the isEmpty check below skips. Non-text items are turned into text by coerceToText.
        val copied = clipboard.primaryClip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.coerceToText(this)
        if (!TextUtils.isEmpty(copied)) {
            // Surrounding whitespace is trimmed, so a copied "  AB12 \n" is entered as "AB12".
            findViewById<EditText>(R.id.tv_invition).setText(copied.toString().trim())
        }
    }

    private fun showEmptyToast() {
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.tv_invition).text.toString())) {
            ToastUtils.show("")
        }
    }

    // 收起键盘
    fun hideKeyboard(view: View) {
        // The view's window token selects the window whose keyboard is hidden, so the view must be
        // attached for this to act.
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

}
