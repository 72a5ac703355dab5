/*
 * Hosts a two-image play screen that an injected view model drives. The activity turns the view
 * model's LiveData values and events into view changes, sounds, dialogs, ad displays and
 * navigation, and passes taps, button presses and back presses back to it. Each image pair is
 * scaled to the screen width, the tap-area and spotlight overlays are sized to match, and the
 * height left over picks the banner size. A rewarded ad is loaded ahead of time and kept in
 * rewardedAd; the hint button reports whether one is ready, and after each showing a new one is
 * requested.
 */
package info.velreto.machigaisagashi.ui.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.dialogs.AdManager
import org.koin.android.ext.android.inject
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import app.databinding.MainBinding
import ext.dpToPx
import ext.fadeIn
import ext.fadeOut
import ext.getDrawableId
import ext.launchActivity
import ext.screenHeight
import ext.screenWidth
import ext.scrollToTop
import extra.ActivityArgument
import extra.putArgument
import info.velreto.machigaisagashi.R
import info.velreto.machigaisagashi.ui.result.ResultActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import info.velreto.machigaisagashi.app.util.Log2
import sound.SoundPlayer
import tutorial.MainViewModel
import tutorial.RewardedAdConfirmDialog

class MainActivity : AppCompatActivity(), RewardedAdConfirmDialog.ConfirmListener {
    private val soundPlayer: SoundPlayer by inject()
    private val adManager: AdManager by inject()
    /**
     * Falls back to MainArguments.Normal() when the launching intent carries no arguments; the
     * same value is handed to the view model as its construction parameter.
     */
    val arguments: MainArguments by ActivityArgument<MainArguments>(MainArguments.Normal())
    private val viewModel: MainViewModel by viewModel { parametersOf(arguments) }
    /**
     * Non-null only between a successful load and the end of a showing, so its nullness tells the
     * view model whether a hint ad can be shown right now.
     */
    private var rewardedAd: RewardedAd? = null
    private lateinit var binding: MainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The readiness flag is read at tap time, so an ad that is still loading counts as not
        // available.
        binding.hintButton.setOnClickListener { viewModel.onHintButtonClick(rewardedAd != null) }
        binding.hintLoadingDialog.hintButton.setOnClickListener { viewModel.onHintDialogButtonClick() }
        // Consume taps so the views behind the overlays do not react
        binding.loadingShade.setOnClickListener { }
        binding.penaltyDialog.root.setOnClickListener { }
        viewModel.stageNumberText.observe(this, { binding.stageNumber.text = it })
        viewModel.isStageVisible.observe(this, {
            binding.stage.visibility = if (it) View.VISIBLE else View.GONE
            binding.stageNumber.visibility = if (it) View.VISIBLE else View.GONE
        })
        viewModel.remainText.observe(this, { binding.remain.text = it })
        // A question gives resource references that getDrawableId resolves; both bitmaps are
        // decoded at full size before fitting.
        viewModel.questionLiveData.observe(this, {
            val upperBmp = BitmapFactory.decodeResource(resources, getDrawableId(it.image1ResId))
            val lowerBmp = BitmapFactory.decodeResource(resources, getDrawableId(it.image2ResId))
            showImages(upperBmp, lowerBmp)
        })
        // Carries already decoded bitmaps, with first as the upper image and second as the lower
        // one.
        viewModel.imagesLiveData.observe(this, { showImages(it.first, it.second) })
        // The same area is added to both overlays so the found mark shows on both images, and
        // invalidate makes each redraw with it.
        viewModel.tapArea.observe(this, {
            binding.upperTapArea.getTapAreas().add(it)
            binding.upperTapArea.invalidate()
            binding.lowerTapArea.getTapAreas().add(it)
            binding.lowerTapArea.invalidate()
        })
        viewModel.showConfirmDialogEvent.observe(this, { showRewardDialog() })
        // The callback is attached before show so the BGM pauses while the ad is on screen and
        // resumes after it. On dismissal the used ad is dropped and the next one requested. If no
        // ad is loaded, both safe calls do nothing and the view model hears nothing back.
        viewModel.showRewardedAdEvent.observe(this, {
            rewardedAd?.setFullScreenContentCallback(object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    Log2.debug("onRewardedAdDismissed")
                    viewModel.onRewardedAdDismissed()
                    soundPlayer.resumeBgm()
                    rewardedAd = null
                    loadRewardedAd()
                }

                // loadRewardedAd clears the stale reference itself before requesting a
                // replacement.
                override fun onAdFailedToShowFullScreenContent(error: AdError?) {
                    Log2.error(error?.message ?: "Unknown rewarded ad error")
                    loadRewardedAd()
                }

                override fun onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent()
                    soundPlayer.pauseBgm()
                }
            })
            rewardedAd?.show(this@MainActivity, {
                Log2.debug("onRewardedAdUserEarnedReward")
                viewModel.onRewardEarned()
            })
        })
        // Swaps the hint button for a message and a progress bar, and resets the bar to 0 before
        // the animation starts.
        viewModel.hintLoadingEvent.observe(this, {
            binding.hintLoadingDialog.hintButton.visibility = View.GONE
            binding.hintLoadingDialog.message.visibility = View.VISIBLE
            binding.hintLoadingDialog.progressBar.visibility = View.VISIBLE
            binding.hintLoadingDialog.progressBar.progress = 0
            // The progress bar fills from 0 to 100 over four seconds. onTimerExpired runs
            // only when the animation ends.
            val animator = ValueAnimator.ofInt(0, 100)
            animator.duration = 4000
            animator.addUpdateListener { valueAnimator ->
                val value = valueAnimator.animatedValue as Int
                binding.hintLoadingDialog.progressBar.progress = value
            }
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    viewModel.onTimerExpired()
                }
            })
            animator.start()
            binding.hintLoadingDialog.root.visibility = View.VISIBLE
            binding.hintLoadingDialog.hintButton.visibility = View.GONE
        })
        viewModel.hideHintDialogEvent.observe(this, {
            binding.hintLoadingDialog.root.visibility = View.GONE
        })
        viewModel.scrollToTopEvent.observe(this, { binding.scrollView.scrollToTop() })
        // Reverses the loading state: the button comes back and the message and progress bar are
        // hidden.
        viewModel.hintButtonEvent.observe(this, {
            binding.hintLoadingDialog.hintButton.visibility = View.VISIBLE
            binding.hintLoadingDialog.message.visibility = View.GONE
            binding.hintLoadingDialog.progressBar.visibility = View.GONE
        })
        viewModel.penaltyEvent.observe(this, {
            // The penalty dialog blocks play for five seconds
            lifecycleScope.launch {
                binding.penaltyDialog.root.visibility = View.VISIBLE
                delay(5000)
                binding.penaltyDialog.root.visibility = View.GONE
            }
        })
        viewModel.buttonSoundEvent.observe(this, {
            soundPlayer.playSe(R.raw.button, 0.2f)
        })
        viewModel.incorrectSoundEvent.observe(this, {
            soundPlayer.playSe(R.raw.incorrect2, 0.2f)
        })
        // All four spotlight views fade out together over the same 500 ms that the fade-in uses.
        viewModel.hideSpotlightEvent.observe(this, {
            binding.upperSpotlight.fadeOut(500L)
            binding.lowerSpotlight.fadeOut(500L)
            binding.topSpotlight.fadeOut(500L)
            binding.bottomSpotlight.fadeOut(500L)
        })
        // Both image spotlights get the same spotlight and redraw before fading in; the top and
        // bottom views are only faded, with no spotlight set.
        viewModel.spotlight.observe(this, {
            binding.upperSpotlight.setSpotlight(it)
            binding.upperSpotlight.invalidate()
            binding.lowerSpotlight.setSpotlight(it)
            binding.lowerSpotlight.invalidate()
            binding.upperSpotlight.fadeIn(500L)
            binding.lowerSpotlight.fadeIn(500L)
            binding.topSpotlight.fadeIn(500L)
            binding.bottomSpotlight.fadeIn(500L)
        })
        viewModel.decisionSoundEvent.observe(this, {
            soundPlayer.playSe(R.raw.decision5)
        })
        viewModel.showLoadingEvent.observe(this, {
            binding.loadingShade.visibility = View.VISIBLE
        })
        viewModel.hideLoadingEvent.observe(this, {
            binding.loadingShade.visibility = View.GONE
        })
        // The button and a cancel both call the same handler, so the view model learns the dialog
        // closed whichever way it went.
        viewModel.networkErrorEvent.observe(this, {
            AlertDialog.Builder(this)
                .setTitle(getString(R.string.image_network_error_dialog_title))
                .setMessage(getString(R.string.image_network_error_dialog_message))
                .setPositiveButton(getString(R.string.image_network_error_dialog_positive_button)) { _, _ ->
                    viewModel.onNetworkErrorDialogClosed()
                }
                .setOnCancelListener {
                    viewModel.onNetworkErrorDialogClosed()
                }
                .setCancelable(true)
                .create()
                .show()
        })
        // Shows the emitted text; as with the network dialog, the button and a cancel both lead to
        // onErrorDialogClosed.
        viewModel.errorMessage.observe(this, {
            AlertDialog.Builder(this)
                .setMessage(it)
                .setPositiveButton(getString(R.string.image_network_error_dialog_positive_button)) { _, _ ->
                    viewModel.onErrorDialogClosed()
                }
                .setOnCancelListener {
                    viewModel.onErrorDialogClosed()
                }
                .setCancelable(true)
                .create()
                .show()
        })
        // The emitted arguments are passed unchanged to ResultActivity as its arguments property.
        viewModel.resultEvent.observe(this, { args ->
            launchActivity(ResultActivity::class.java) { intent ->
                intent.putArgument(ResultActivity::arguments, args)
            }
        })
        viewModel.finishEvent.observe(this, { finish() })
        // Both images share one tap handler, so a tap on either image is judged the same way.
        binding.upperTapArea.onTap = { x, y -> onTap(x, y) }
        binding.lowerTapArea.onTap = { x, y -> onTap(x, y) }
        // Ratio of screen width to a 640-wide base, for example 1080 px / 640 = 1.6875. It is set
        // here in onCreate, before any tap can reach the view model.
        viewModel.scale = screenWidth() / 640.0
        // The banner inside the hint dialog is loaded now, so it is ready by the time the dialog
        // opens.
        binding.hintLoadingDialog.adView.setAdSize(AdSize.BANNER)
        binding.hintLoadingDialog.adView.setAdUnitId(getString(R.string.admob_unit_id_main_banner))
        binding.hintLoadingDialog.adView.loadAd(adManager.buildAdRequest())
        loadRewardedAd()
        val args = arguments
        // When an interstitial is shown, the BGM starts after it closes; otherwise it starts right away
        if (args !is MainArguments.Normal || !args.isFromResult || !adManager.maybeShowAd(this) { soundPlayer.startBgm() }) {
            soundPlayer.startBgm()
        }
    }

    /**
     * While the penalty overlay is visible, back is swallowed. While the hint dialog is visible,
     * the view model is told and super is not called.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && binding.penaltyDialog.root.visibility == View.VISIBLE) {
            return false
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && binding.hintLoadingDialog.root.visibility == View.VISIBLE) {
            viewModel.onBackPressedOnHintDialog()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The banner is laid out after both images, because its size depends on how much height the
     * two images take.
     */
    private fun showImages(upper: Bitmap, lower: Bitmap) {
        val upperHeight = fitImageToScreen(binding.upperImage, binding.upperTapArea, binding.upperSpotlight, upper)
        val lowerHeight = fitImageToScreen(binding.lowerImage, binding.lowerTapArea, binding.lowerSpotlight, lower)
        binding.images.fadeIn(500L)
        layoutBannerAd(upperHeight, lowerHeight)
    }

    private fun fitImageToScreen(
        imageView: ImageView,
        tapAreaView: TapAreaView,
        spotlightView: SpotlightView,
        bitmap: Bitmap
    ): Int {
        // Scales to full screen width with the aspect ratio kept: a 640x480 bitmap on a 1080 px
        // wide screen gives scale 1.6875, width 1080 and height 810.
        val scale = screenWidth().toDouble() / bitmap.width
        val width = (bitmap.width * scale).toInt()
        val height = (bitmap.height * scale).toInt()
        // The image, tap area and spotlight get the same size, so tap coordinates and spotlights
        // line up with the drawn picture; FIT_XY fills exactly that box.
        imageView.layoutParams = LinearLayout.LayoutParams(width, height)
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        Glide.with(this)
            .load(bitmap)
            .into(imageView)
        tapAreaView.layoutParams = LinearLayout.LayoutParams(width, height)
        spotlightView.layoutParams = LinearLayout.LayoutParams(width, height)
        return height
    }

    /**
     * Height left after the header, separator, banner margin and both images. For example, 2000 -
     * 150 - 20 - 10 - 810 - 810 = 200 px, which selects LARGE_BANNER.
     */
    private fun layoutBannerAd(upperHeight: Int, lowerHeight: Int) {
        val remainingHeight = screenHeight() - resources
            .getDimensionPixelSize(R.dimen.main_header_height) - resources
            .getDimensionPixelSize(R.dimen.main_separator_height) - resources
            .getDimensionPixelSize(R.dimen.main_ad_banner_margin_top) - upperHeight - lowerHeight
        // A fresh AdView is created and added to the wrapper on each call.
        val adView = AdView(this)
        adView.setAdUnitId(getString(R.string.admob_unit_id_main_banner))
        // A larger banner is used only when at least 100px remain below the images
        adView.setAdSize(if (remainingHeight >= 100) AdSize.LARGE_BANNER else AdSize.BANNER)
        binding.adBannerWrapper.addView(adView)
        adView.loadAd(adManager.buildAdRequest())
        binding.adBannerWrapper.fadeIn(500L)
    }

    /**
     * Called by RewardedAdConfirmDialog through ConfirmListener when the user accepts watching the
     * ad.
     */
    override fun onConfirm() {
        viewModel.onRewardedAdConfirmed()
    }

    override fun onCancel() {

    }

    private fun showRewardDialog() {
        val rewardedAdConfirmDialog = RewardedAdConfirmDialog.Companion.create()
        rewardedAdConfirmDialog.show(supportFragmentManager, RewardedAdConfirmDialog::class.java.simpleName)
    }

    /**
     * The hit tolerance is 20 dp converted to pixels for the current density.
     */
    private fun onTap(x: Float, y: Float) {
        viewModel.onTap(x, y, dpToPx(20))
    }

    /**
     * The reference is cleared first so the hint button reports no ad while the request is
     * pending. On a load failure it stays null until the next request, which is made only after an
     * ad is dismissed or fails to show.
     */
    private fun loadRewardedAd() {
        rewardedAd = null
        val adRequest = adManager.buildAdRequest()
        RewardedAd.load(this, getString(R.string.admob_unit_id_rewarded), adRequest, object : RewardedAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                Log2.error(adError.message)
            }

            override fun onAdLoaded(ad: RewardedAd) {
                Log2.debug("onRewardedAdLoaded")
                rewardedAd = ad
            }
        })
    }
}
