package com.cyvadex.bida

import android.Manifest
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
import java.time.Duration

/** Job 1, the start: privacy dialog, permissions, start config, default picture or version dialog. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private lateinit var driver: AppDriver

    @Before
    fun setUp() {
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
        driver.tap(R.id.left_button)
    }

    @Test
    fun startEndsOnSignInWithTheStoredConfig() {
        acceptPrivacy()
        driver.until("the start config") { driver.backend.state.devices.isNotEmpty() && UserInfoModel.getDeviceId() == "dev1" }
        assertEquals("1", UserInfoModel.getPrivacyStatus())
        driver.idle(Duration.ofSeconds(2))
        driver.until(LoginActivity::class.java)
    }

    @Test
    fun aForcedNewerVersionShowsTheVersionDialogInstead() {
        driver.backend.state.release("9.9.9", "必须更新的版本", true)
        acceptPrivacy()
        driver.until("the version dialog") { driver.texts().any { it.contains("9.9.9") } }
        driver.idle(Duration.ofSeconds(3))
        assertTrue(driver.current is WelcomeActvity)
    }

    @Test
    fun aFailingInitIsRetriedNineTimesThenTheScreenStays() {
        driver.backend.state.maintenance = "服务器维护中"
        acceptPrivacy()
        driver.until("ten init attempts") { driver.backend.requests.count { it == "GET common/init" } == 10 }
        driver.idle(Duration.ofSeconds(3))
        Thread.sleep(300)
        driver.idle(Duration.ofSeconds(3))
        assertEquals(10, driver.backend.requests.count { it == "GET common/init" })
        assertFalse(driver.current is LoginActivity)
    }
}
