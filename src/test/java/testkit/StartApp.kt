package testkit

import android.app.Activity
import android.view.View
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer

/**
 * The start (README): the stand-in server comes up, Robolectric creates the Application from the
 * manifest, the launcher activity is launched and the app is followed into its home screen. Each
 * screen reached is saved to target/screens/ and its texts are printed. Not part of `mvn test`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val server = StandInServer.start()
        try {
            val app = RuntimeEnvironment.getApplication()
            var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            var step = 0
            while (intent != null && step < 6) {
                val activity: Activity = Screens.launch(intent)
                Screens.settle(1000)
                val dialog = ShadowDialog.getLatestDialog()
                if (dialog != null && dialog.isShowing) {
                    // the first start asks for consent: the user agrees
                    val root = dialog.window!!.decorView
                    println("== dialog: " + Screens.texts(root))
                    root.findViewById<View>(app.resources.getIdentifier("agree", "id", app.packageName))?.performClick()
                }
                Screens.settle(3000)
                val name = "${step}_${activity.javaClass.simpleName}"
                println("== screen $name -> ${Screens.shot(activity, name)}")
                Screens.texts(activity.window.decorView).forEach { println("   $it") }
                intent = Screens.nextStarted() ?: run { Screens.settle(8000); Screens.nextStarted() }
                step++
            }
        } finally {
            server.shutdown()
        }
    }
}
