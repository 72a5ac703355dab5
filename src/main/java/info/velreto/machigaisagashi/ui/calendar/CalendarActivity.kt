package info.velreto.machigaisagashi.ui.calendar

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import app.databinding.CalendarBinding
import app.dialogs.AdManager
import calendar.ui.CalendarViewModel
import com.google.android.gms.ads.AdSize
import ext.launchActivity
import extra.putArgument
import info.velreto.machigaisagashi.R
import info.velreto.machigaisagashi.ui.main.MainActivity
import info.velreto.machigaisagashi.ui.main.MainArguments
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Date

class CalendarActivity : AppCompatActivity() {
    private val viewModel: CalendarViewModel by viewModel()

    private val adManager: AdManager by inject()

    private lateinit var binding: CalendarBinding

    /**
     * Built with the activity. The lambda reads viewModel only on a tap, after onCreate. Only
     * enabled days report taps.
     */
    private val adapter = CalendarAdapter { viewModel.selectDate(it) }

    private fun bindClickListeners() {
        binding.run {
            previousMonthButton.setOnClickListener { viewModel.previousMonth() }
            nextMonthButton.setOnClickListener { viewModel.nextMonth() }
            submitButton.setOnClickListener { viewModel.emitDateSelected() }
            tutorialDialog.okButton.setOnClickListener { viewModel.dismissTutorial() }
        }
    }

    private fun observeViewModel() {
        // The view model publishes refreshEvent once from init; the calendar is built only then.
        viewModel.refreshEvent.observe(this) { viewModel.initialize() }
        viewModel.monthTitle.observe(this) { binding.calendarTitle.text = it }
        viewModel.achievementRate.observe(this) { binding.achievePercent.text = it }
        viewModel.canNavigateBack.observe(this) { binding.previousMonthButton.visibility = visibleOrInvisible(it) }
        viewModel.canNavigateForward.observe(this) { binding.nextMonthButton.visibility = visibleOrInvisible(it) }
        viewModel.calendarDates.observe(this) { adapter.dates = it }
        viewModel.selectedDateState.observe(this) { adapter.selectedDate = it }
        viewModel.dateLabel.observe(this) { binding.submitButton.text = getString(R.string.calendar_submit_button, it) }
        viewModel.dateSelectedEvent.observe(this, ::openMainActivity)
        viewModel.tutorialVisible.observe(this) {
            binding.tutorialDialog.root.visibility = if (it) View.VISIBLE else View.GONE
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the arrow's space in the layout when that direction is
     * unavailable.
     */
    private fun visibleOrInvisible(visible: Boolean): Int = if (visible) View.VISIBLE else View.INVISIBLE

    /**
     * The chosen date opens MainActivity as a daily challenge.
     */
    private fun openMainActivity(date: Date) {
        launchActivity(MainActivity::class.java) {
            it.putArgument(MainActivity::arguments, MainArguments.DailyChallenge(date))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CalendarBinding.inflate(layoutInflater).apply {
            setContentView(root)
        }
        // Seven columns, one per weekday. CalendarAdapter's blank padding cells keep each day
        // under its weekday.
        binding.calendarRecyclerView.layoutManager = GridLayoutManager(this, 7)
        binding.calendarRecyclerView.adapter = adapter
        bindClickListeners()
        // Every observer writes into binding, so this must run after binding is set.
        observeViewModel()
        // The AdView needs its size and unit id set before loadAd, and each can be set only once.
        binding.adBanner.setAdSize(AdSize.BANNER)
        binding.adBanner.setAdUnitId(getString(R.string.admob_unit_id_main_banner))
        binding.adBanner.loadAd(adManager.buildAdRequest())
    }
}
