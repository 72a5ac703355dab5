/*
 * Runs the title screen of the game. Each click is forwarded to TopViewModel, and the activity
 * reacts only to what the view model publishes through LiveData: it opens other screens, shows
 * dialogs, a toast and a recommendation panel, plays a sound, or toggles views. The view binding
 * is created first in onCreate, and everything else reads it. After that come the listeners, the
 * observers, the start animation and the banner ad. onResume resumes the sound player and tells
 * the view model each time the screen comes back to the front.
 */
package info.velreto.machigaisagashi.ui.top

import app.dialogs.AdManager
import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.AdSize
import app.databinding.ActivityTopBinding
import ext.fadeOut
import ext.launchActivity
import ext.openBrowser
import info.velreto.machigaisagashi.R
import info.velreto.machigaisagashi.ui.appupdate.AppUpdateActivity
import info.velreto.machigaisagashi.ui.calendar.CalendarActivity
import info.velreto.machigaisagashi.ui.list.ListActivity
import info.velreto.machigaisagashi.ui.main.MainActivity
import info.velreto.machigaisagashi.ui.main.MainArguments
import info.velreto.machigaisagashi.ui.setting.SettingActivity
import extra.putArgument
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import sound.SoundPlayer
import update.UpdateInfo
import ui.top.TopViewModel

class TopActivity : AppCompatActivity() {
    private val viewModel: TopViewModel by viewModel()

    /**
     * Injected by Koin. It plays the button sound and is resumed in onResume.
     */
    private val soundPlayer: SoundPlayer by inject()

    private val adManager: AdManager by inject()

    /**
     * Assigned at the top of onCreate. Every other method reads it, so calling any of them earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityTopBinding

    /**
     * No listener decides anything itself. For example, startButton calls onStartButtonClick, the
     * view model emits openQuestionEvent, and openMainActivity then launches the question screen.
     */
    private fun bindClickListeners() {
        binding.run {
            appNotificationWrapper.setOnClickListener { viewModel.onNotificationClick() }
            logo.setOnClickListener { viewModel.onLogoClick() }
            startButton.setOnClickListener { viewModel.onStartButtonClick() }
            dailyChallengeButton.setOnClickListener { viewModel.onDailyChallengeButtonClick() }
            settingButton.setOnClickListener { viewModel.onSettingButtonClick() }
            moreAppButton.setOnClickListener { viewModel.onMoreAppButtonClick() }
            // The recommendation panel is an included layout inside this screen, not a platform
            // dialog, so its buttons are plain views wired like the rest.
            recommendAppDialog.positiveButton.setOnClickListener { viewModel.openRecommendedApp() }
            recommendAppDialog.negativeButton.setOnClickListener { viewModel.dismissRecommendedApp() }
        }
    }

    /**
     * Each observer uses this activity as its LifecycleOwner, so callbacks arrive only while the
     * screen is started and are removed when it is destroyed.
     */
    private fun observeViewModel() {
        viewModel.notificationMessage.observe(this, ::showAppNotification)
        viewModel.dailyChallengeVisible.observe(this, ::updateDailyChallengeButton)
        viewModel.initEvent.observe(this) { fadeShade() }
        viewModel.openQuestionEvent.observe(this, ::openMainActivity)
        viewModel.openListEvent.observe(this) { openListActivity() }
        viewModel.openCalendarEvent.observe(this) { openCalendarActivity() }
        viewModel.openSettingEvent.observe(this) { openSettingActivity() }
        viewModel.openMoreAppsEvent.observe(this) { openMoreApps() }
        viewModel.updateInfo.observe(this, ::launchAppUpdate)
        viewModel.notificationUrl.observe(this, ::openUri)
        viewModel.recommendAppEvent.observe(this, ::showRecommendApp)
        viewModel.closeRecommendEvent.observe(this) { hideRecommendApp() }
        viewModel.openAppPackage.observe(this, ::openOtherAppMarket)
        // The string from messageText becomes the body of the error dialog.
        viewModel.messageText.observe(this, ::showNetworkErrorDialog)
        viewModel.dailyChallengeErrorEvent.observe(this) { showDailyChallengeError() }
        viewModel.easterEggEvent.observe(this) { showSecretToast() }
        viewModel.buttonSoundEvent.observe(this) { playButtonSound() }
    }

    /**
     * The inflated animator is cast to AnimatorSet, so the resource's root must be a set or the
     * cast throws. The target is the start button's text, not the button itself.
     */
    private fun playStartAnimation() {
        (AnimatorInflater.loadAnimator(this, R.animator.top_start_button) as AnimatorSet).run {
            setTarget(binding.startButtonText)
            start()
        }
    }

    private fun openUri(uriString: String) {
        openBrowser(uriString)
    }

    /**
     * The thumbnail shows a placeholder drawable while it loads, but the icon has none. Both Glide
     * requests are tied to this activity, so they stop when it is destroyed.
     */
    private fun showRecommendApp(app: TopViewModel.RecommendApp) {
        Glide.with(this).load(app.thumbnailUrl)
            .apply(
                RequestOptions().placeholder(R.drawable.thumbnail_loading)
            )
            .into(binding.recommendAppDialog.thumbnail)

        Glide.with(this).load(app.iconUrl).into(binding.recommendAppDialog.icon)

        binding.recommendAppDialog.run {
            titleText.text = app.title
            captionText.text = app.caption
            descriptionText.text = app.description
            positiveButton.text = app.positiveButtonTitle
            negativeButton.text = app.negativeButtonTitle
            // The panel becomes visible only after every text is filled, so it never appears with
            // stale content.
            root.visibility = View.VISIBLE
        }
    }

    private fun hideRecommendApp() {
        // GONE rather than INVISIBLE, so the hidden panel takes no layout space.
        binding.recommendAppDialog.root.visibility = View.GONE
    }

    /**
     * The package name is formatted into a string-resource template, and the resulting URI is
     * opened in the browser.
     */
    private fun openOtherAppMarket(packageName: String) {
        openUri(
            getString(R.string.other_app_market_uri, packageName)
        )
    }

    /**
     * The dialog has a single button whose listener does nothing. Being cancelable, it can also be
     * closed with Back or an outside tap.
     */
    private fun showNetworkErrorDialog(message: String) {
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(
                getString(R.string.image_network_error_dialog_positive_button),
                ::ignoreDialogClick
            )
            .setCancelable(true)
            .create()
            .show()
    }

    /**
     * An empty listener is enough, because an AlertDialog button dismisses the dialog after its
     * listener runs.
     */
    private fun ignoreDialogClick(dialog: DialogInterface, which: Int) {}

    private fun showDailyChallengeError() {
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.top_daily_challenge_system_error_dialog_title))
            .setMessage(getString(R.string.top_daily_challenge_system_error_dialog_message))
            .setPositiveButton(
                getString(R.string.top_daily_challenge_system_error_dialog_positive_button),
                ::ignoreDailyChallengeErrorClick
            )
            .setCancelable(true)
            .create()
            .show()
    }

    private fun ignoreDailyChallengeErrorClick(dialog: DialogInterface, which: Int) {}

    private fun showSecretToast() {
        Toast.makeText(this, R.string.top_secret_toast, Toast.LENGTH_SHORT).show()
    }

    private fun playButtonSound() {
        soundPlayer.playSe(R.raw.button, 0.2f)
    }

    /**
     * A null message hides the wrapper and clears the text. A message such as "Maintenance
     * tonight" shows the wrapper with that text.
     */
    private fun showAppNotification(message: String?) {
        binding.appNotificationWrapper.visibility = if (message != null) View.VISIBLE else View.GONE
        binding.appNotification.text = message
    }

    private fun updateDailyChallengeButton(visible: Boolean) {
        binding.dailyChallengeButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun fadeShade() {
        // Called once initEvent fires, so the shade covers the screen until the view model signals
        // it is ready.
        binding.shade.fadeOut(200L)
    }

    private fun openMainActivity(questionId: Int) {
        launchActivity(MainActivity::class.java) {
            it.putArgument(MainActivity::arguments, MainArguments.Normal(questionId, false))
        }
    }

    private fun openListActivity() {
        launchActivity(ListActivity::class.java)
    }

    private fun openCalendarActivity() {
        launchActivity(CalendarActivity::class.java)
    }

    private fun openSettingActivity() {
        launchActivity(SettingActivity::class.java)
    }

    private fun openMoreApps() {
        openUri(
            getString(R.string.top_more_app_uri)
        )
    }

    private fun launchAppUpdate(info: UpdateInfo) {
        launchActivity(AppUpdateActivity::class.java) {
            // NEW_TASK together with CLEAR_TASK removes every activity in the task, this one
            // included, so the update screen becomes the only one and Back cannot return here.
            it.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            it.putArgument(AppUpdateActivity::arguments, info)
        }
    }

    /**
     * The binding must exist before the listeners, observers, animation and ad code below use it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTopBinding.inflate(layoutInflater).apply {
            setContentView(root)
        }
        bindClickListeners()
        observeViewModel()
        playStartAnimation()
        // The Mobile Ads SDK needs the ad size and unit ID set before loadAd, so these two calls
        // must stay ahead of it.
        binding.adBanner.setAdSize(AdSize.BANNER)
        binding.adBanner.setAdUnitId(getString(R.string.admob_unit_id_main_banner))
        binding.adBanner.loadAd(adManager.buildAdRequest())
    }

    /**
     * When a recommendation is shown, Back is handed to onRecommendCloseClick, which closes it, and
     * the method returns false, so the event counts as unhandled. Otherwise the platform default
     * runs, which finishes the activity.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean =
        if (keyCode == KeyEvent.KEYCODE_BACK && viewModel.recommendVisible) viewModel.onRecommendCloseClick().let { false }
        else super.onKeyDown(keyCode, event)

    /**
     * This runs on the first start and again each time the user comes back from a launched screen,
     * so viewModel.onResume is called repeatedly, not once.
     */
    override fun onResume() {
        super.onResume()
        soundPlayer.resume()
        viewModel.onResume()
    }
}
