/*
 * Drives the top screen: it exposes LiveData state and one-shot LiveEvent streams that the screen
 * observes, and turns the screen's clicks and resume calls into those events. Creating the
 * ViewModel starts a config load that can post a cached app recommendation, a notification message
 * and update info. Question progress, read from the QuestionDao on the IO dispatcher, decides
 * whether Start opens the list or question 1, whether the daily challenge button shows, and
 * whether the local notification is cancelled. recommendVisible and currentRecommendApp are shared
 * by the recommendation display and its two closing paths.
 */
package ui.top

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.storage.dao.QuestionDao
import app.info.DeviceManager
import common.EventUtils
import info.velreto.machigaisagashi.app.model.Question
import info.velreto.machigaisagashi.app.util.LiveEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import info.velreto.machigaisagashi.app.model.AnswerState
import notification.LocalNotificationManager
import app.data.repository.AppConfigRepository
import app.data.repository.DailyChallengeConfigRepository
import update.UpdateInfo

class TopViewModel(
    private val questionDao: QuestionDao,
    private val appConfigRepository: AppConfigRepository,
    private val dailyChallengeConfigRepository: DailyChallengeConfigRepository,
    private val deviceManager: DeviceManager,
    private val localNotificationManager: LocalNotificationManager
) : ViewModel() {

    /**
     * Holds the fields of the cached recommendation. It is posted to the screen and kept in
     * currentRecommendApp so that dismissing or opening can record its package as skipped.
     */
    data class RecommendApp(
        val packageName: String,
        val thumbnailUrl: String,
        val iconUrl: String,
        val title: String,
        val caption: String,
        val description: String,
        val positiveButtonTitle: String,
        val negativeButtonTitle: String
    )

    /**
     * Set only by fetchAppConfig. It becomes null when the config has no notification.
     */
    val notificationMessage = MutableLiveData<String?>()
    /**
     * Set only in onResume.
     */
    val dailyChallengeVisible = MutableLiveData<Boolean>()
    val initEvent = LiveEvent<Unit>()
    val openListEvent = LiveEvent<Unit>()
    val openQuestionEvent = LiveEvent<Int>()
    val openCalendarEvent = LiveEvent<Unit>()
    val openSettingEvent = LiveEvent<Unit>()
    val openMoreAppsEvent = LiveEvent<Unit>()
    val updateInfo = LiveEvent<UpdateInfo>()
    val notificationUrl = LiveEvent<String>()
    val recommendAppEvent = LiveEvent<RecommendApp>()
    val closeRecommendEvent = LiveEvent<Unit>()
    val openAppPackage = LiveEvent<String>()
    val messageText = LiveEvent<String>()
    val dailyChallengeErrorEvent = LiveEvent<Unit>()
    val easterEggEvent = LiveEvent<Unit>()
    val buttonSoundEvent = LiveEvent<Unit>()

    /**
     * Lets initEvent fire on the first onResume of this ViewModel instance only.
     */
    private var started = false
    /**
     * Set to true after a recommendation is posted and cleared by either closing path.
     * fetchAppConfig reads it to avoid posting a second time.
     */
    var recommendVisible = false
    /**
     * Never reset, so every tap after the 30th reruns the status reset and fires easterEggEvent
     * again.
     */
    private var logoTapCount = 0
    /**
     * Stays set after the dialog closes, so it always refers to the last recommendation posted.
     */
    private var currentRecommendApp: RecommendApp? = null

    init {
        // Loading is tied to viewModelScope, so it is cancelled when the ViewModel is cleared.
        viewModelScope.launch { fetchAppConfig() }
    }

    private suspend fun showCachedRecommendedAppDialog() {
        val firstQuestion = findFirstActiveQuestion()
        // A first active question that is unanswered suppresses the recommendation;
        // checkFirstAnswered applies the same status test to block starting.
        if (firstQuestion != null && firstQuestion.status == AnswerState.UNANSWERED.status) {
            return
        }
        // With nothing cached, no event is posted and recommendVisible stays false.
        val cachedRecommend = appConfigRepository.findRecommendedApp() ?: return
        // Apps already installed on the device are not recommended
        if (deviceManager.isPackageInstalled(cachedRecommend.packageName)) {
            return
        }
        // Stored before posting so the closing methods know which package to save as skipped.
        currentRecommendApp = RecommendApp(
            packageName = cachedRecommend.packageName,
            thumbnailUrl = cachedRecommend.thumbnailUrl,
            iconUrl = cachedRecommend.iconUrl,
            title = cachedRecommend.title,
            caption = cachedRecommend.caption,
            description = cachedRecommend.description,
            positiveButtonTitle = cachedRecommend.positiveButtonTitle,
            negativeButtonTitle = cachedRecommend.negativeButtonTitle
        )
        recommendAppEvent.post(currentRecommendApp!!)
        recommendVisible = true
    }

    private fun fetchAppConfig() {
        viewModelScope.launch {
            // Runs before fetch so a cached recommendation appears without waiting for the
            // network; recommendVisible then keeps the second attempt from posting it twice.
            showCachedRecommendedAppDialog()
            // The lookups below run only after fetch returns.
            appConfigRepository.fetch()

            val notification = appConfigRepository.findNotification()
            // A missing notification writes null, which clears any message shown earlier.
            notificationMessage.value = notification?.message

            val appUpdate = appConfigRepository.findUpdate()
            // Update info takes priority over the second recommendation attempt. The first, cached
            // attempt may already have posted a recommendation, though.
            if (appUpdate != null) {
                updateInfo.post(
                    UpdateInfo(
                        type = appUpdate.type,
                        url = appUpdate.url,
                        message = appUpdate.message,
                        buttonTitle = appUpdate.buttonTitle
                    )
                )
            } else if (!recommendVisible) {
                showCachedRecommendedAppDialog()
            }
        }
    }

    /**
     * Runs the DAO query on the IO dispatcher. Both the recommendation check and
     * checkFirstAnswered use it.
     */
    private suspend fun findFirstActiveQuestion(): Question? = withContext(Dispatchers.IO) {
        questionDao.getFirstActiveQuestion()
    }

    fun onNotificationClick() {
        // With no notification or no URL, nothing is posted and no button sound plays.
        val url = appConfigRepository.findNotification()?.url ?: return
        notificationUrl.post(url)
        EventUtils.fire(buttonSoundEvent)
    }

    fun onRecommendCloseClick() {
        dismissRecommendedApp()
    }

    fun onDailyChallengeButtonClick() = viewModelScope.launch {
        // A null config ends the click silently. For example, status MESSAGE with a null message
        // posts an empty string. Any status other than the three listed does nothing.
        val config = dailyChallengeConfigRepository.loadConfig() ?: return@launch
        when (config.status) {
            "NORMAL" -> {
                EventUtils.fire(buttonSoundEvent)
                EventUtils.fire(openCalendarEvent)
            }
            "MESSAGE" -> messageText.post(config.message ?: "")
            "UNKNOWN" -> EventUtils.fire(dailyChallengeErrorEvent)
        }
    }

    fun onLogoClick() {
        logoTapCount++
        // After more than 30 taps: reset all question statuses and mark question 1 as answered
        if (logoTapCount > 30) {
            // The database work runs on IO, while easterEggEvent fires right away without waiting
            // for the reset to finish.
            viewModelScope.launch(Dispatchers.IO) {
                questionDao.resetAllStatuses()
                val question = questionDao.getQuestionById(1)
                if (question != null) {
                    question.state = AnswerState.ANSWERED
                    questionDao.updateAll(question)
                }
            }
            EventUtils.fire(easterEggEvent)
        }
    }

    fun onMoreAppButtonClick() {
        EventUtils.fire(buttonSoundEvent)
        EventUtils.fire(openMoreAppsEvent)
    }

    /**
     * Dismissing and opening both hide the dialog and mark the package as skipped. If no
     * recommendation was ever posted, only the sound and the close event fire.
     */
    fun dismissRecommendedApp() {
        EventUtils.fire(buttonSoundEvent)
        recommendVisible = false
        EventUtils.fire(closeRecommendEvent)
        currentRecommendApp?.let { appConfigRepository.saveSkippedPackage(it.packageName) }
    }

    fun openRecommendedApp() {
        EventUtils.fire(buttonSoundEvent)
        recommendVisible = false
        EventUtils.fire(closeRecommendEvent)
        currentRecommendApp?.let {
            appConfigRepository.saveSkippedPackage(it.packageName)
            // Only this path asks the screen to open the package.
            openAppPackage.post(it.packageName)
        }
    }

    fun onSettingButtonClick() {
        EventUtils.fire(buttonSoundEvent)
        EventUtils.fire(openSettingEvent)
    }

    /**
     * Runs on the scope's default dispatcher. checkFirstAnswered moves the query to IO.
     */
    fun onStartButtonClick() = viewModelScope.launch {
        EventUtils.fire(buttonSoundEvent)
        if (checkFirstAnswered()) {
            EventUtils.fire(openListEvent)
        } else {
            // While the first question is unanswered, question 1 is opened.
            openQuestionEvent.post(1)
        }
    }

    private suspend fun checkFirstAnswered(): Boolean = withContext(Dispatchers.IO) {
        val question = findFirstActiveQuestion()
        // True when no active question remains or the first one is anything but unanswered;
        // onStartButtonClick and onResume both rely on this.
        question == null || question.status != AnswerState.UNANSWERED.status
    }

    /** 初期化完了イベントを通知する */
    fun onResume() = viewModelScope.launch {
        if (!started) {
            started = true
            EventUtils.fire(initEvent)
        }
        // For example, if the first active question is unanswered, canShow is false. The daily
        // challenge button is then hidden and the local notification is left in place.
        val canShow = checkFirstAnswered()
        val hasDailyChallenge = dailyChallengeConfigRepository.loadConfig() != null
        // The button shows only when the first question has been answered (or none remains) and a
        // daily challenge config exists.
        dailyChallengeVisible.value = canShow && hasDailyChallenge
        if (canShow) {
            localNotificationManager.cancelNotification()
        }
    }
}
