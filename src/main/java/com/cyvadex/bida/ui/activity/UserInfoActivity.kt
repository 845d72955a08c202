/*
 * Lets the user edit their nickname, introduction and avatar, starting from the values cached in
 * UserInfoModel. Picking a camera or gallery image puts its local path in avatarUrl and previews
 * it. On save, a local file is first sent by uploadAvatar, which swaps avatarUrl for the returned
 * URL and then calls saveInfo. Otherwise saveInfo is called directly. saveInfo sends all three
 * values, and on code 200 writes them back to UserInfoModel, posts UPDATE_USERINFO and closes the
 * screen.
 */
package com.cyvadex.bida.ui.activity

import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.util.Log
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import com.hjq.toast.ToastUtils
import com.cyvadex.bida.App
import com.cyvadex.bida.R
import com.cyvadex.bida.UserInfoModel
import com.cyvadex.bida.base2.BaseActivity
import com.cyvadex.bida.bean.GetImgUrlBean
import com.cyvadex.bida.bean.event.CmdEvent
import com.cyvadex.bida.network.ApiRequester
import com.cyvadex.bida.network.Response
import com.cyvadex.bida.util.DialogFactory
import com.cyvadex.bida.util.ImageLoader
import com.cyvadex.bida.util.ActivityJumper
import com.cyvadex.bida.util.LogUtils
import com.cyvadex.bida.util.PictureChooser
import com.cyvadex.bida.util.ImagePathListener
import com.cyvadex.bida.view.LineControllerView
import com.cyvadex.bida.view.setNoDoubleClickListener
import app.net.api.ResponseObserver
import com.google.gson.JsonObject
import okhttp3.MediaType
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import java.io.File

class UserInfoActivity: BaseActivity(){

    /**
     * These hold the values being edited. avatarUrl holds either a remote address (from
     * UserInfoModel or an upload) or a local path right after a pick, and the save click tells
     * these apart with File.isFile.
     */
    var nickname: String = ""
    var avatarUrl: String = ""
    var introduction: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_info)
        setStatusBarColor(R.color.white)
        setTitleText("编辑资料")
        setRightTitle("保存",R.color.white,12f)
        setRightBackground(R.drawable.shape_f5576b_18)
        setupClickListeners()
        loadUserInfo()
    }

    private fun setupClickListeners() {

        // The avatar row opens a panel whose iconView starts the camera and whose layoutView
        // starts the gallery, and both routes share the same result handling.
        findViewById<RelativeLayout>(R.id.ll_user_avatar).setNoDoubleClickListener {

            val alertDialog = DialogFactory.showBlurPanelDialog(this)

            val cameraButton = alertDialog.iconView
            cameraButton?.setNoDoubleClickListener {
                PictureChooser.openCamera(this,object : ImagePathListener
                {
                    override fun onImagePathSelected(imagePath: String) {
                        alertDialog.dismiss()
                        LogUtils.d(
                            "img-path=$imagePath")
                        // Storing the local path here is what makes the next save tap upload the
                        // image before saving.
                        this@UserInfoActivity.avatarUrl = imagePath
                        ImageLoader.getInstance().loadImage(this@UserInfoActivity,imagePath,this@UserInfoActivity.findViewById<ImageView>(R.id.iv_avatar))
                    }
                })
            }

            val galleryButton = alertDialog.layoutView
            galleryButton?.setNoDoubleClickListener {
                PictureChooser.openGallery(this,object : ImagePathListener
                {
                    override fun onImagePathSelected(imagePath: String) {
                        alertDialog.dismiss()
                        LogUtils.d(
                            "img-path=$imagePath")
                        this@UserInfoActivity.avatarUrl = imagePath
                        ImageLoader.getInstance().loadImage(this@UserInfoActivity,imagePath,this@UserInfoActivity.findViewById<ImageView>(R.id.iv_avatar))
                    }
                })
                // The gallery route closes the panel as soon as the gallery opens, while the
                // camera route closes it only once a path comes back.
                alertDialog.dismiss()
            }
            alertDialog.show()

        }

        // A local file path means a newly picked avatar that must be uploaded first
        rightView.setNoDoubleClickListener {
            val f = File(avatarUrl)
            if (f.isFile){
                uploadAvatar()
            } else{
                saveInfo()
            }
        }

        // The length filters cap the nickname at 8 characters and the introduction at 30 while
        // typing, and saveInfo only trims them.
        findViewById<EditText>(R.id.et_name).apply {
            setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(8)))
        }
        findViewById<EditText>(R.id.et_user_desc).apply {
            setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(30)))
        }

    }

    private fun saveInfo(){
        // Text is read from the fields only at save time, so edits are kept just in the views
        // until then.
        nickname = findViewById<EditText>(R.id.et_name).text.toString().trim()
        introduction = findViewById<EditText>(R.id.et_user_desc).text.toString().trim()

        ApiRequester.request(
            App.getApiService().editUserInfo(
                avatarUrl,
                nickname,
                introduction
            ),
            object : ResponseObserver<JsonObject>(this, false, false) {
                override fun onNext(response: Response<JsonObject>) {
                    super.onNext(response)
                    // Only code 200 counts as success; any other code shows the server message and
                    // keeps the screen open.
                    if (response.code == 200) {
                        ToastUtils.show("修改成功！")
                        // UserInfoModel must be updated before loadUserInfo, because loadUserInfo
                        // reads back from it and would otherwise refill the fields with the old
                        // values.
                        UserInfoModel.setAvatarurl(avatarUrl)
                        UserInfoModel.setUserNick(nickname)
                        UserInfoModel.setUserIntro(introduction)
                        loadUserInfo()
                        EventBus.getDefault().post(CmdEvent.UPDATE_USERINFO)
                        finish()
                    } else {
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

    private fun uploadAvatar() {
        val map=mutableMapOf<String, RequestBody>()
        val file = File(avatarUrl)
        if(file.isFile){
          // The key closes the name quote so that, used as a part name, it yields the name "img"
          // plus the picked file's name as filename. The body is always labelled image/png.
          map["img\"; filename=\"${file.name}"] = RequestBody.create(MediaType.parse("image/png"),file)
        }else{
            // If the picked file no longer exists, nothing is uploaded or saved.
            return
        }

        ApiRequester.request(
              App.getApiService().uploadFile(map),
            object : ResponseObserver<GetImgUrlBean>(this, false, false) {
                override fun onNext(response: Response<GetImgUrlBean>) {
                    super.onNext(response)
                    // On success the returned URL replaces the local path, so saveInfo sends the
                    // remote address. With any other code avatarUrl keeps the local path, so the
                    // next save tap uploads again.
                    if (response.code == 200) {
                        avatarUrl = response.data.data.imgurl
                        saveInfo()
                      }
                }
                override fun onError(e: Throwable) {
                    super.onError(e)
                    Log.i("throwable", "${e}")
                }
            },
            0L
        )
    }

    /**
     * This overwrites both the fields and the views from UserInfoModel, discarding any unsaved
     * edit, including a freshly picked local avatar.
     */
    fun loadUserInfo() {
        nickname = UserInfoModel.getUserNick()
        avatarUrl = UserInfoModel.getAvatarurl()
        introduction = UserInfoModel.getUserIntro()
        findViewById<EditText>(R.id.et_name).setText(nickname)
        findViewById<EditText>(R.id.et_user_desc).setText(introduction)
        ImageLoader.getInstance()
            .loadImage(this, avatarUrl, findViewById<ImageView>(R.id.iv_avatar))
        // The user id and phone number are only shown here and are never sent by saveInfo.
        findViewById<LineControllerView>(R.id.lcv_user_id).setRightContent(UserInfoModel.getUserId())
        findViewById<LineControllerView>(R.id.lcv_bind_phone).setRightContent(UserInfoModel.getPhone())
    }

    companion object {

        fun start(context: Context) {
            ActivityJumper.startActivity(context, UserInfoActivity::class.java, false, null)
        }
    }

}
