/*
 * Drives MyRedEnvelopeActivity under Robolectric against StandInServer to check how
 * MyWaitRedEnvelopeViewHolder rows show red envelopes and claim them. Before each test the server
 * starts and user u1001 is saved as signed in. open builds the activity and waits for rows, row
 * reads a TextView of a laid-out row through its view holder, and serverEnvelope reads the first
 * seeded envelope straight from the server's data. Tests change that data, or the server's failing
 * flag, to make a claim be refused or fail, and they read the resulting toasts through
 * ShadowToast.
 */
package com.fenralia.app.appfactory.adaptor

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.appfactory.R
import com.base.BaseAdapter
import com.fenralia.app.appfactory.activity.MyRedEnvelopeActivity
import com.fenralia.app.appfactory.model.RedEnvelopeData
import com.fenralia.app.newsmodule.pay.MemberUtils
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.standin.SignInActivity
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import testkit.Screens

@RunWith(RobolectricTestRunner::class)
class MyWaitRedEnvelopeViewHolderTest {
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = StandInServer.start()
        Gson().fromJson("{\"userid\":\"u1001\"}", UserInfo::class.java).save(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    private fun open(): MyRedEnvelopeActivity {
        val activity = Robolectric.buildActivity(MyRedEnvelopeActivity::class.java).setup().get()
        var wait = 0
        // Settles 200 ms at a time until rows arrive, for at most 50 rounds. A signed-out user
        // ends the loop after the first round, since the screen then leaves for sign-in.
        do Screens.settle(200) while (UserInfo.isLogin(activity) && list(activity).adapter!!.itemCount == 0 && ++wait < 50)
        return activity
    }

    private fun list(activity: MyRedEnvelopeActivity) = activity.findViewById<RecyclerView>(R.id.redEnvelopeList)

    private fun row(activity: MyRedEnvelopeActivity, position: Int, id: Int) =
        list(activity).findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id)

    /** The seeded envelope R1001 (1.88, not claimed) on the server. */
    private fun serverEnvelope() = server.data.getJSONArray("redEnvelopes").getJSONObject(0)

    @Test
    fun listShowsEnvelopesAndClaimTurnsRowClaimedForGood() {
        val activity = open()
        assertEquals(2, list(activity).adapter!!.itemCount)
        assertEquals("直播间红包", row(activity, 0, R.id.tv_title).text.toString())
        assertEquals("2026-12-31 23:59前可领取", row(activity, 0, R.id.tv_time).text.toString())
        assertEquals("1.88", row(activity, 0, R.id.tv_money).text.toString())
        assertEquals("已领取", row(activity, 1, R.id.tv_red_envelope_state).text.toString())
        assertFalse(row(activity, 1, R.id.tv_red_envelope_state).isClickable)

        row(activity, 0, R.id.tv_red_envelope_state).performClick()
        // The claim goes through the server: the row turns claimed, the server's status for the
        // envelope becomes 1, and MemberUtils then holds the new member balance.
        Screens.settle(1000)
        assertEquals("已领取", row(activity, 0, R.id.tv_red_envelope_state).text.toString())
        assertEquals(1, serverEnvelope().getInt("status"))
        assertEquals(11.88, MemberUtils.memberInfo!!.getDouble("balance"), 0.001)
    }

    @Test
    fun aClaimedRowsViewBoundToAnUnclaimedEnvelopeOffersTheClaim() {
        val activity = open()
        // Rebinding the claimed row's holder to the unclaimed envelope at position 0 checks that
        // binding resets both the label and the clickability, instead of keeping the recycled
        // row's claimed state.
        val holder = list(activity).findViewHolderForAdapterPosition(1) as MyWaitRedEnvelopeViewHolder
        @Suppress("UNCHECKED_CAST")
        (list(activity).adapter as BaseAdapter<RedEnvelopeData>).onBindViewHolder(holder, 0)
        val state = holder.itemView.findViewById<TextView>(R.id.tv_red_envelope_state)
        assertEquals("领取", state.text.toString())
        assertTrue(state.isClickable)
    }

    @Test
    fun refusedClaimShowsServersMessageAndCanBeTriedAgain() {
        val activity = open()
        // claimed meanwhile elsewhere (the live room)
        serverEnvelope().put("status", 1)
        val state = row(activity, 0, R.id.tv_red_envelope_state)
        state.performClick()
        Screens.settle(1000)
        assertEquals("红包已领取", ShadowToast.getTextOfLatestToast())
        // A refusal leaves the row clickable, so once the server's status is reset, the same view
        // can claim again.
        assertTrue(state.isClickable)

        serverEnvelope().put("status", 0)
        state.performClick()
        Screens.settle(1000)
        assertEquals("已领取", state.text.toString())
    }

    @Test
    fun failedClaimShowsFailureToast() {
        val activity = open()
        // With failing set the server answers with an error; the row keeps its state and the
        // server's status stays 0.
        server.failing = true
        row(activity, 0, R.id.tv_red_envelope_state).performClick()
        Screens.settle(1000)
        assertEquals("领取红包失败", ShadowToast.getTextOfLatestToast())
        assertEquals(0, serverEnvelope().getInt("status"))
        assertTrue(row(activity, 0, R.id.tv_red_envelope_state).isClickable)
    }

    @Test
    fun signedOutUserIsSentToSignIn() {
        // Logging out before open makes the activity start SignInActivity and finish itself.
        UserInfo.logout(RuntimeEnvironment.getApplication())
        val activity = open()
        assertEquals(SignInActivity::class.java.name, Screens.nextStarted()!!.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
