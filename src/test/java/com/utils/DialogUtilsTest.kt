/*
 * Robolectric tests that drive DialogUtils' permission dialog on a set-up activity, check that
 * canShowDialog turns away null and finished activities, and compare the centre pixel that
 * GlideUtils leaves in an ImageView when it is given nothing to load with the expected placeholder
 * colour.
 */
package com.utils

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import com.fenralia.app.reslib.R
import com.fenralia.appcloud.project.gxapp.model.utils.GlideUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/** The permission dialog and GlideUtils' placeholders. */
@RunWith(RobolectricTestRunner::class)
class DialogUtilsTest {
    /**
     * Built lazily. JUnit makes a new test instance for each method, so each test gets its own
     * activity, and the activity finished in canShowDialogOnlyForALiveActivity does not reach the
     * other tests.
     */
    private val activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    private class Counting : DialogUtils.PermissionCallback {
        var agreed = 0
        var refused = 0
        override fun onAgree() { agreed++ }
        override fun onDisAgree() { refused++ }
    }

    @Test
    fun eachButtonDismissesTheCentredDialogAndRunsItsCallbackOnce() {
        val callback = Counting()
        val first = DialogUtils.permissionDialog(activity, callback)!!
        assertTrue(first.isShowing)
        assertEquals(Gravity.CENTER, first.window!!.attributes.gravity)
        first.window!!.findViewById<View>(R.id.agree).performClick()
        assertFalse(first.isShowing)
        assertEquals(1 to 0, callback.agreed to callback.refused)

        // The first dialog is dismissed, so a second one is opened for the refuse button. It
        // shares the same Counting callback, so the counts add up and the test expects 1 to 1, not
        // 0 to 1.
        val second = DialogUtils.permissionDialog(activity, callback)!!
        second.window!!.findViewById<View>(R.id.repulse).performClick()
        assertFalse(second.isShowing)
        assertEquals(1 to 1, callback.agreed to callback.refused)
    }

    @Test
    fun canShowDialogOnlyForALiveActivity() {
        assertTrue(DialogUtils.canShowDialog(activity))
        assertFalse(DialogUtils.canShowDialog(null))
        // The same instance that passed above is expected to be turned away once finish() has been
        // called on it.
        activity.finish()
        assertFalse(DialogUtils.canShowDialog(activity))
    }

    private fun centreColour(view: ImageView): Int {
        // Runs the pending main-looper tasks so that whatever the load posted has been applied
        // before the drawable is read; the cast expects the placeholder to end up as a
        // BitmapDrawable.
        shadowOf(Looper.getMainLooper()).idle()
        val bitmap = (view.drawable as BitmapDrawable).bitmap
        // Only the centre pixel is compared, so a placeholder with a border or cut corners, such
        // as a circular one, still matches on its fill colour.
        return bitmap.getPixel(bitmap.width / 2, bitmap.height / 2)
    }

    @Test
    fun failedLoadsShowTheirPlaceholders() {
        val plain = ImageView(activity)
        // A null model means there is no image to show, so the view is expected to hold the plain
        // placeholder; the circular load below is expected to give a different colour.
        GlideUtils.load(activity, plain, null)
        assertEquals(Color.rgb(0xC8, 0xC8, 0xC8), centreColour(plain))
        val circle = ImageView(activity)
        GlideUtils.loadCircle(activity, circle, null)
        assertEquals(Color.rgb(0x9E, 0xB4, 0xCC), centreColour(circle))
    }
}
