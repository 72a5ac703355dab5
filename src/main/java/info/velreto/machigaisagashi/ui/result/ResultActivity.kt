package info.velreto.machigaisagashi.ui.result

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.databinding.ResultBinding
import app.dialogs.AdManager
import app.dialogs.ReviewReminderDialogFragment
import com.google.android.gms.ads.AdSize
import ext.fadeIn
import ext.getDrawableId
import ext.launchActivity
import ext.openBrowser
import extra.ActivityArgument
import extra.putArgument
import info.velreto.machigaisagashi.R
import info.velreto.machigaisagashi.ui.list.ListActivity
import info.velreto.machigaisagashi.ui.main.MainActivity
import info.velreto.machigaisagashi.ui.main.MainArguments
import info.velreto.machigaisagashi.ui.top.TopActivity
import nl.dionsegijn.konfetti.models.Shape
import nl.dionsegijn.konfetti.models.Size
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ui.result.ResultViewModel

/**
 * Result screen. Each view-model event maps to one view change or navigation step.
 */
class ResultActivity : AppCompatActivity(), ReviewReminderDialogFragment.ReviewReminderListener {
    /**
     * Used when the screen is started without an argument: question 1.
     */
    val arguments: ResultArguments by ActivityArgument<ResultArguments>(ResultArguments.NormalArguments(1))
    /**
     * Koin hands the arguments to the view model. The lazy delegate reads them on first access,
     * after the intent is set.
     */
    private val viewModel: ResultViewModel by viewModel { parametersOf(arguments) }
    private val adManager: AdManager by inject()
    private lateinit var binding: ResultBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ResultBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.nextButton.setOnClickListener { viewModel.onNextButtonClick() }
        binding.backButton.setOnClickListener { viewModel.onBackButtonClick() }
        binding.topButton.setOnClickListener { viewModel.onTopButtonClick() }
        // A numbered question shows its two drawables in turn, a daily challenge its two downloads.
        viewModel.imageName.observe(this) { binding.image.setImageResource(getDrawableId(it)) }
        viewModel.bitmapData.observe(this) { binding.image.setImageBitmap(it) }
        viewModel.showClearEvent.observe(this) { binding.clear.fadeIn(300L) }
        viewModel.confettiEvent.observe(this) { burstConfetti() }
        viewModel.hideShadeEvent.observe(this) { binding.expandedImageShade.visibility = View.GONE }
        viewModel.showLineworkEvent.observe(this) { binding.linework.fadeIn(300L) }
        viewModel.showBannerEvent.observe(this) { binding.adBanner.visibility = View.VISIBLE }
        viewModel.resultsVisibleEvent.observe(this) {
            binding.backButton.fadeIn(300L)
            binding.topButton.fadeIn(300L)
        }
        // A next question exists: offer it. The last question and a daily challenge have none.
        viewModel.showNextButtonEvent.observe(this) { binding.nextButton.fadeIn(300L) }
        viewModel.noNextQuestionEvent.observe(this) { binding.nextButton.visibility = View.GONE }
        viewModel.hideNextButtonEvent.observe(this) { binding.nextButton.visibility = View.GONE }
        viewModel.hideBannerEvent.observe(this) { binding.adBanner.visibility = View.GONE }
        viewModel.reviewPromptDismissedEvent.observe(this) { binding.adBanner.visibility = View.VISIBLE }
        // The shade keeps the screen still while an interstitial is on its way.
        viewModel.adLoadingFlag.observe(this) {
            binding.expandedImageShade.visibility = if (it) View.VISIBLE else View.GONE
        }
        viewModel.reviewPromptEvent.observe(this) {
            // The answer comes back through the ReviewReminderListener methods below.
            ReviewReminderDialogFragment.Companion.newInstance().show(supportFragmentManager, "review")
        }
        viewModel.showInterstitialEvent.observe(this) { showInterstitial() }
        viewModel.nextQuestionEvent.observe(this) { questionId ->
            launchActivity(MainActivity::class.java) {
                it.putArgument(MainActivity::arguments, MainArguments.Normal(questionId, true))
            }
            finish()
        }
        viewModel.backToListEvent.observe(this) { returnTo(ListActivity::class.java) }
        viewModel.backToTopEvent.observe(this) { returnTo(TopActivity::class.java) }
        // The size and unit id must be set before loadAd. The banner's visibility is driven by the
        // view model's events.
        binding.adBanner.setAdSize(AdSize.BANNER)
        binding.adBanner.setAdUnitId(getString(R.string.admob_unit_id_main_banner))
        binding.adBanner.loadAd(adManager.buildAdRequest())
    }

    /**
     * When no ad is ready, the result animation starts at once, as it does after the ad closes.
     */
    private fun showInterstitial() {
        viewModel.showAdLoading()
        val shown = adManager.showAd(this) {
            // Hides the shade before the view model continues the result sequence.
            viewModel.hideAdLoading()
            viewModel.onInterstitialAdClosed()
        }
        if (!shown) {
            viewModel.resetAdLoading()
            viewModel.onAdNotShown()
        }
    }

    /**
     * 120 pieces burst in every direction from the horizontal centre, one third down, and fade
     * over 2 s. The view must be laid out, or a 0 width and height puts the origin at the
     * top-left.
     */
    private fun burstConfetti() {
        binding.confetti.build()
            .addColors(Color.YELLOW, Color.MAGENTA, Color.CYAN, Color.GREEN)
            .setDirection(0.0, 359.0)
            .setSpeed(2f, 6f)
            .setFadeOutEnabled(true)
            .setTimeToLive(2000L)
            .addShapes(Shape.Square, Shape.Circle)
            .addSizes(Size(10))
            .setPosition(binding.confetti.width / 2f, binding.confetti.height / 3f)
            .burst(120)
    }

    /**
     * Goes back to a screen below this one in the task, dropping the screens above it.
     */
    private fun returnTo(activityClass: Class<*>) {
        launchActivity(activityClass) {
            // With CLEAR_TOP and SINGLE_TOP, an existing instance below is kept and receives the
            // intent instead of being recreated. If none exists, a new one starts.
            it.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        // Also drops this screen when the target was not below it in the task.
        finish()
    }

    override fun onReviewRequested() {
        viewModel.hideReviewPrompt()
        // The prompt is hidden before the review page opens in the browser.
        openBrowser(getString(R.string.result_review_url))
    }

    override fun onNoReviewRequested() {
        viewModel.hideReviewPrompt()
    }

    /**
     * Reported for the later button, back or an outside touch; not after the other two answers.
     */
    override fun onLaterRequested() {
        viewModel.onReviewPromptDismissed()
    }
}
