/*
 * Starts the app under Robolectric with and without a saved login and checks which activity opens
 * first. opened prints each opened screen's texts, and the login screen is also saved as a PNG.
 */
package com.lanviren.driver

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import com.lanviren.driver.ui.main.MainActivity
import com.lanviren.driver.ui.pub.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command: the app started from its launcher, each screen that opens
 * printed with its title and visible texts, and a screenshot of the last one.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchTest : AppTest() {
    override fun opened(a: Activity) {
        println("== ${a.javaClass.simpleName}: " + texts(a.window.decorView).joinToString(" | "))
    }

    private fun screenshot(a: Activity) {
        val root = a.window.decorView
        // Bitmap.createBitmap rejects a zero width or height, so a view that has not been laid out
        // still gets a 1×1 image.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screens/${a.javaClass.simpleName}.png")
        // The path is relative to the working directory; mkdirs creates target/screens when it is
        // missing.
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }

    @Test
    fun withoutLoginStartRoutesToLogin() {
        val login = startApp()
        assertEquals(LoginActivity::class.java, login.javaClass)
        idle()
        screenshot(login)
    }

    @Test
    fun withSavedLoginStartRoutesToHome() {
        // The saved login must be in place before the start for the app to route to home.
        savedLogin()
        val home = startApp()
        assertEquals(MainActivity::class.java, home.javaClass)
    }
}
