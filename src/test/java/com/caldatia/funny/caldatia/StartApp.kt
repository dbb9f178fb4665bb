package com.caldatia.funny.caldatia

import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The start command, not a test (surefire runs it only when named): starts the backend stand-in with the data
 * file echat.data, stores its first account's session when echat.session=true, launches the launcher
 * activity as Android does when the user taps the icon, lets the app run its course, then prints the resumed
 * screen's texts and writes its screenshot to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    companion object {
        private val data = System.getProperty("echat.data", AppRun.SAMPLE_DATA)

        @BeforeClass
        @JvmStatic
        fun backend() = AppRun.backend(data)
    }

    @Test
    fun start() {
        if (System.getProperty("echat.session") == "true") AppRun.storeSession(data)
        val screen = AppRun.launch()
        println("Screen: " + screen.javaClass.simpleName)
        AppRun.texts(screen.window.decorView).forEach { println("  " + it) }
        val shot = File("target/start-screen.png")
        AppRun.screenshot(screen, shot)
        println("Screenshot: " + shot.absolutePath)
    }
}
