package com.cyvadex.bida

import android.Manifest
import com.cyvadex.bida.ui.activity.login.LoginActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start as a user sees it (README: `mvn -q test -Dtest=StartTry`): the backend stand-in, then the app from
 * its launcher, each screen printed with its texts, a picture of the last one in target/start.png.
 * Not part of the test run (surefire runs *Test classes only).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTry {
    @Test
    fun start() {
        // log = true prints each screen and its texts as it appears.
        val driver = AppDriver(log = true)
        try {
            shadowOf(driver.app).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            driver.launch()
            println("dialog: ${driver.texts()}")
            // The first thing shown is the privacy dialog, and left_button accepts it.
            println("tap: ${driver.dialog!!.findViewById<android.widget.TextView>(R.id.left_button).text}")
            driver.tap(R.id.left_button)
            // Polls every 500 ms because the real start config and its delays take a while.
            driver.until(LoginActivity::class.java, step = Duration.ofMillis(500))
            val png = File("target/start.png")
            // Real pixels need the NATIVE graphics mode set on the class.
            driver.screenshot(png)
            println("last screen: ${driver.current.javaClass.simpleName} ${driver.texts()}; picture: ${png.absolutePath}")
        } finally {
            driver.stop()
        }
    }
}
