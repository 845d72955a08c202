package com.cyvadex.bida

import android.Manifest
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cyvadex.bida.ui.activity.WebViewHtmlUI
import com.cyvadex.bida.ui.activity.WelcomeActvity
import com.cyvadex.bida.ui.activity.login.LoginActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.time.Duration

/** Job 1, the start: privacy dialog, permissions, start config, default picture or version dialog. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private lateinit var driver: AppDriver

    @Before
    fun setUp() {
        // Granting the permissions up front lets every start get past its permission step.
        driver = AppDriver()
        // the user grants what the start asks for
        shadowOf(driver.app).grantPermissions(
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    }

    @After
    fun tearDown() = driver.stop()

    private fun acceptPrivacy() {
        assertTrue(driver.launch() is WelcomeActvity)
        assertTrue(driver.texts().any { it.contains("《隐私协议》") })
        // left_button accepts the privacy dialog, after which the privacy status is "1".
        driver.tap(R.id.left_button)
    }

    @Test
    fun startEndsOnSignInWithTheStoredConfig() {
        acceptPrivacy()
        // The start config is done once the backend has a device and the phone holds the id it
        // gave back.
        driver.until("the start config") { driver.backend.state.devices.isNotEmpty() && UserInfoModel.getDeviceId() == "dev1" }
        assertEquals("1", UserInfoModel.getPrivacyStatus())
        // The start screen waits two seconds before it goes on to sign in.
        driver.idle(Duration.ofSeconds(2))
        driver.until(LoginActivity::class.java)
    }

    @Test
    fun tappingTheDefaultPictureStillLeadsOnToSignIn() {
        acceptPrivacy()
        val welcome = driver.current
        driver.until("the default picture") { welcome.findViewById<ImageView>(R.id.iv_ad).hasOnClickListeners() }
        driver.tap(R.id.iv_ad)
        driver.idle(Duration.ofSeconds(2))
        driver.until(LoginActivity::class.java)
    }

    @Test
    fun aForcedNewerVersionShowsTheVersionDialogInstead() {
        driver.backend.state.release("9.9.9", "必须更新的版本", true)
        acceptPrivacy()
        driver.until("the version dialog") { driver.texts().any { it.contains("9.9.9") } }
        // Three seconds later the start screen is still up: a forced update does not lead on.
        driver.idle(Duration.ofSeconds(3))
        assertTrue(driver.current is WelcomeActvity)
    }

    @Test
    fun aForcedUpdateWhoseDownloadFailsSaysSoAndOffersTheUpdateAgain() {
        driver.backend.state.release("9.9.9", "必须更新的版本", true)
        acceptPrivacy()
        driver.until("the version dialog") { driver.texts().containsAll(listOf("9.9.9", "立即更新")) }
        // the network goes before the download
        driver.backend.stop()
        // With the backend stopped, the download cannot start or finish.
        driver.tap(R.id.left_button)
        driver.until("the failed download") { ShadowToast.getTextOfLatestToast() == "下载失败,请重试" }
        val dialog = driver.dialog!!
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.header).visibility)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.bottom).visibility)
    }

    @Test
    fun aFailingInitIsRetriedNineTimesThenTheScreenStays() {
        driver.backend.state.maintenance = "服务器维护中"
        acceptPrivacy()
        // Ten requests are the first attempt and nine retries.
        driver.until("ten init attempts") { driver.backend.requests.count { it == "GET common/init" } == 10 }
        driver.idle(Duration.ofSeconds(3))
        // A real-time sleep between idles lets any background-thread retry show up before the
        // count is checked again.
        Thread.sleep(300)
        driver.idle(Duration.ofSeconds(3))
        assertEquals(10, driver.backend.requests.count { it == "GET common/init" })
        assertFalse(driver.current is LoginActivity)
    }

    @Test
    fun aLaterStartShowsTheAdWhoseCountdownSkipsAndWhosePictureOpensItsLink() {
        UserInfoModel.setPrivacyStatus("2")
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // a picture URL of its own, so that no picture an earlier test loaded stands in for it
        val picture = { "http://127.0.0.1:8080/files/" + driver.backend.files.put(png.toByteArray(), "png") + "?ad" }
        // The first ad ended in 2020 and must be passed over. Files are numbered as put, so its
        // picture is files/1.png and the current ad's is files/2.png.
        driver.backend.state.ad(picture(), "http://127.0.0.1:8080/old", 5).put("show_end_time", "2020-01-01 00:00:00")
        driver.backend.state.ad(picture(), "http://127.0.0.1:8080/offer", 5)

        // the countdown over the ad's picture; tapping it leads on at once
        assertTrue(driver.launch() is WelcomeActvity)
        // The picture loads on another thread, so this polls until the ImageView has a drawable.
        driver.until("the ad's picture") { driver.current.findViewById<ImageView>(R.id.iv_ad).drawable != null }
        assertTrue(driver.backend.requests.contains("GET files/2.png"))
        assertFalse(driver.backend.requests.contains("GET files/1.png"))
        driver.idle(Duration.ofSeconds(1))
        assertTrue(driver.current.findViewById<TextView>(R.id.tv_ad_count_down).text.startsWith("跳过广告 "))
        driver.tap(R.id.tv_ad_count_down)
        assertTrue(driver.current is LoginActivity)

        // on the next start, tapping the picture opens the ad's link
        driver.launch()
        driver.until("the ad's picture") { driver.current.findViewById<ImageView>(R.id.iv_ad).drawable != null }
        driver.tap(R.id.iv_ad)
        val page = driver.until(WebViewHtmlUI::class.java)
        assertEquals("http://127.0.0.1:8080/offer", page.intent.getStringExtra("url"))
    }
}
