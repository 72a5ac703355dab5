/*
 * Drives the question list end to end in Robolectric. The test builds ListActivity, polls the
 * adapter's row types until the data arrives, then clicks rows and checks the intent that was
 * started or the dialog that was shown. Next it stops the list, plays a result screen for question
 * 1, and restarts the list. On resume it expects the second row to be unlocked. tearDown settles
 * ProcessLifecycleOwner and stops Koin so the next test gets a fresh app.
 */
package info.velreto.machigaisagashi.ui.list

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import androidx.recyclerview.widget.RecyclerView
import app.dialogs.MessageDialogFragment
import com.google.android.gms.ads.AdView
import info.velreto.machigaisagashi.R
import info.velreto.machigaisagashi.ui.main.MainActivity
import info.velreto.machigaisagashi.ui.main.MainArguments
import info.velreto.machigaisagashi.ui.result.ResultActivity
import info.velreto.machigaisagashi.ui.result.ResultArguments
import info.velreto.machigaisagashi.ui.result.settleProcessLifecycle
import info.velreto.machigaisagashi.ui.result.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ListActivityTest {
    @After
    fun tearDown() {
        settleProcessLifecycle()
        stopKoin()
    }

    @Test
    fun listShowsTheQuestionsOpensUnlockedOnesExplainsLockedOnesAndFollowsResults() {
        // Registers the lifecycle-process initializer before the activity is built, so
        // ProcessLifecycleOwner exists when the app and screen start.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java, "info.velreto.machigaisagashi.lifecycle-process")
        val controller = Robolectric.buildActivity(ListActivity::class.java).setup()
        val activity = controller.get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)!!
        // Reads the view type at every adapter position, so comparing lists checks both the row
        // count and the order. For example, [unlocked, locked, locked] means three questions with
        // only the first one open.
        fun rowTypes() = (0 until list.adapter!!.itemCount).map { list.adapter!!.getItemViewType(it) }
        val locked = ItemListAdapter.RowType.LOCKED.value
        val unlocked = ItemListAdapter.RowType.UNLOCKED.value
        // The rows load asynchronously, so this polls with waitUntil (6 s of real time by default)
        // instead of asserting once.
        waitUntil { rowTypes() == listOf(unlocked, locked, locked) }

        // The banner takes the size AdManager gives for the wrapper: the screen width, 50 dp high.
        val wrapper = activity.findViewById<LinearLayout>(R.id.adBannerWrapper)!!
        val banner = wrapper.getChildAt(0) as AdView
        assertEquals(activity.resources.displayMetrics.widthPixels, banner.width)
        // The height is 50 dp converted at the device density and rounded, so density 2.0 would
        // give 100 px.
        assertEquals(Math.round(50 * activity.resources.displayMetrics.density), banner.height)

        // The unlocked row shows its first picture and opens its question.
        val row = list.findViewHolderForAdapterPosition(0) as ItemListAdapter.UnlockedViewHolder
        // The thumbnail also loads asynchronously; clicking before it appears would not check that
        // the picture is shown.
        waitUntil { row.thumbnail.drawable != null }
        row.itemView.performClick()
        // Robolectric records the intent instead of launching it, so the list activity stays the
        // one under test.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        assertEquals(MainArguments.Normal(1, false), started.getParcelableExtra<MainArguments>("arguments"))

        // A locked row says why it cannot be played.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The dialog is added through the fragment manager, so findFragmentByTag only sees it
        // after the looper runs.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("locked") as MessageDialogFragment
        assertEquals(activity.getString(R.string.list_locked_dialog_message), dialog.requireArguments().getString("message"))

        // Question 1 cleared on the result screen: back on the list, question 2 is open.
        controller.pause().stop()
        val intent = Intent(activity, ResultActivity::class.java).putExtra("arguments", ResultArguments.NormalArguments(1))
        val result = Robolectric.buildActivity(ResultActivity::class.java, intent).setup()
        // The next button appears only after the result has been stored, so waiting for it ensures
        // question 2 is unlocked before the list comes back.
        waitUntil { result.get().findViewById<View>(R.id.nextButton)!!.visibility == View.VISIBLE }
        // Destroying the result screen clears its view model, which ends its picture loop.
        result.pause().stop().destroy()
        controller.restart().resume()
        // The list re-reads the states on resume, so the second row turns from locked to unlocked
        // without a new activity.
        waitUntil { rowTypes() == listOf(unlocked, unlocked, locked) }
        // Destroying the list lets the process lifecycle stop during tearDown.
        controller.pause().stop().destroy()
    }
}
