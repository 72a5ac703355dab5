/*
 * Drives the result screen shown after a puzzle is solved, choosing at creation between a
 * normal-question path and a daily-challenge path based on the arguments. Each path first saves
 * progress to the DAOs, then posts a timed sequence of one-shot events that the UI plays as an
 * animation, and finally loops forever, alternating two texts or two bitmaps every second. The
 * daily path may post only showInterstitialEvent, and the UI must then call onInterstitialAdClosed
 * or onAdNotShown for the animation to play. nextQuestion, toggleFlag and the two bitmaps are
 * written during initialisation and read by the loops and by onNextButtonClick.
 */
package ui.result

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.dialogs.AdManager
import info.velreto.machigaisagashi.app.event.DailyChallengeEvent
import info.velreto.machigaisagashi.app.model.AnswerState
import info.velreto.machigaisagashi.app.model.DailyChallengeHistory
import info.velreto.machigaisagashi.app.model.Question
import app.prefs.AdPrefs
import app.prefs.ReviewPrefs
import app.data.repository.DailyChallengeConfigRepository
import app.storage.dao.DailyChallengeHistoryDao
import app.storage.dao.QuestionDao
import config.CalendarLimits
import info.velreto.machigaisagashi.app.util.DateUtils
import info.velreto.machigaisagashi.app.util.Log2
import info.velreto.machigaisagashi.app.util.LiveEvent
import info.velreto.machigaisagashi.data.webapi.response.DailyChallengeConfigResponse
import info.velreto.machigaisagashi.ui.result.ResultArguments
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.Date

class ResultViewModel(
    private val arguments: ResultArguments,
    private val questionDao: QuestionDao,
    private val dailyChallengeConfigRepository: DailyChallengeConfigRepository,
    private val dailyChallengeHistoryDao: DailyChallengeHistoryDao,
    private val dailyChallengeEvent: DailyChallengeEvent,
    private val adPreference: AdPrefs,
    private val appReviewPreference: ReviewPrefs,
    private val adManager: AdManager
) : ViewModel() {
    /**
     * Fed only by the normal path, which alternates image1ResId and image2ResId.
     */
    val imageName = MutableLiveData<String>()

    /**
     * Fed only by the daily path, alternating firstBitmap and secondBitmap.
     */
    val bitmapData = MutableLiveData<Bitmap>()
    val showClearEvent = LiveEvent<Unit>()
    val confettiEvent = LiveEvent<Unit>()
    val resultsVisibleEvent = LiveEvent<Unit>()
    val showBannerEvent = LiveEvent<Unit>()
    val showNextButtonEvent = LiveEvent<Unit>()
    val noNextQuestionEvent = LiveEvent<Unit>()
    val hideNextButtonEvent = LiveEvent<Unit>()
    /**
     * Set true by showAdLoading and false by both hideAdLoading and resetAdLoading.
     */
    val adLoadingFlag = MutableLiveData<Boolean>()
    val hideShadeEvent = LiveEvent<Unit>()
    val hideBannerEvent = LiveEvent<Unit>()

    val showLineworkEvent = LiveEvent<Unit>()
    val reviewPromptEvent = LiveEvent<Unit>()
    val reviewPromptDismissedEvent = LiveEvent<Unit>()
    val showInterstitialEvent = LiveEvent<Unit>()
    val nextQuestionEvent = LiveEvent<Int>()
    val backToListEvent = LiveEvent<Unit>()
    val backToTopEvent = LiveEvent<Unit>()
    /**
     * Stays null if the image fetch fails, and the loop then simply skips posting for that slot.
     */
    private var firstBitmap: Bitmap? = null
    private var secondBitmap: Bitmap? = null
    /**
     * Holds 0 or 1 and picks which of the two values the running loop posts next. Only one loop
     * runs per instance, because arguments never changes.
     */
    private var toggleFlag: Int = 0
    /**
     * Stays null for daily challenges and for the last question, which makes onNextButtonClick do
     * nothing.
     */
    private var nextQuestion: Question? = null

    init {
        // Runs on IO so the DAO and network calls stay off the main thread. The endless loops in
        // both init functions stop only when viewModelScope is cancelled.
        viewModelScope.launch(Dispatchers.IO) {
            when (arguments) {
                is ResultArguments.NormalArguments -> initNormalResult(
                    arguments,
                )
                is ResultArguments.DailyChallengeArguments -> initDailyChallengeResult(arguments)
            }
        }
    }

    /**
     * デイリーチャレンジの結果を初期化する
     * @param arguments ResultArguments
     */
    private suspend fun initDailyChallengeResult(arguments: ResultArguments.DailyChallengeArguments) {

        // デイリーチャレンジの履歴を取得
        val history = dailyChallengeHistoryDao.getByDate(arguments.date)
        // 挑戦したことがない場合は履歴を保存し、デイリーチャレンジのイベントを通知
        if (history == null) {
            // Runs only when no history row exists for arguments.date, so the signal fires only on
            // the first result for that date.
            dailyChallengeHistoryDao.insertAll(
                DailyChallengeHistory(arguments.date)
            )
            dailyChallengeEvent.signal.onNext(Unit)
        }

        // デイリーチャレンジクールダウン判断
        viewModelScope.launch(Dispatchers.Main) {
            // When an ad can be shown, only showInterstitialEvent is posted here; the result
            // animation is deferred until onInterstitialAdClosed replays it.
            if (canShowAdAfterCooldown()) {
                // 広告を表示できる場合はイベントを通知
                showInterstitialEvent.post(Unit)
            } else {
                // 結果表示アニメーション
                delay(200)
                // The timeline is: after 200 ms the clear, confetti, shade and linework events; at
                // 600 ms the banner and results; at 1300 ms the next-button event.
                showClearEvent.post(Unit)
                confettiEvent.post(Unit)
                hideShadeEvent.post(Unit)
                showLineworkEvent.post(Unit)
                delay(400)
                showBannerEvent.post(Unit)
                resultsVisibleEvent.post(Unit)
                delay(700)
                hideNextButtonEvent.post(Unit)
                // shouldShowReviewPrompt increments a stored counter as a side effect, so it is
                // called once per animation.
                if (shouldShowReviewPrompt()) {
                    reviewPromptEvent.post(Unit)
                }
            }
            // デイリーチャレンジのプレイ日時を更新
            adPreference.setLastDailyChallengePlayedAt(Date())
        }

        // 画像を取得
        coroutineScope {
            // 日付の差分からデイリーチャレンジを取得
            val today = Calendar.getInstance()
            val days = DateUtils.daysBetween(
                today, arguments.date, CalendarLimits.minDate()
            )
            // The offset in days from the first challenge day picks the challenge; the Long is
            // narrowed to Int for the repository call.
            val challenge = dailyChallengeConfigRepository.getChallenge(days.toInt())

            // 画像URLからBitmapを取得
            try {
                // Both images are fetched concurrently. If either fetch throws, the destructuring
                // never completes, so neither field is assigned and both stay null.
                val (first, second) = fetchImages(challenge)
                firstBitmap = first
                secondBitmap = second
            } catch (e: Throwable) {
                Log2.error(e)
            }
        }

        // 画像切り替えアニメーション
        delay(1000)
        // Starts only after the fetch has finished, and runs alongside the Main-thread animation.
        // Trace: wait 1 s, post first (flag becomes 1), wait 1 s, post second (flag becomes 0),
        // and repeat.
        while (true) {
            if (toggleFlag == 0) {
                toggleFlag = 1
                firstBitmap?.let {
                    bitmapData.postValue(it)
                }
            } else {
                toggleFlag = 0
                secondBitmap?.let {
                    bitmapData.postValue(it)
                }
            }
            delay(1000)
        }
    }

    /**
     * 通常結果画面の初期化
     * @param arguments NormalArguments
     */
    private suspend fun initNormalResult(
        arguments: ResultArguments.NormalArguments
    ) {
        // Throws if no question has this id, which ends the init coroutine before anything is
        // posted.
        val question = questionDao.getQuestionById(arguments.questionId)!!
        // この問題を回答済みにする
        markAnswered(question)

        // この次のIDの問題を取得
        // もし、ロックされている場合は未回答に戻す
        nextQuestion = questionDao.getQuestionById(arguments.questionId + 1)
        // The next id is assumed to be the next question; reaching this result unlocks it. A null
        // here means there is no next question, which picks noNextQuestionEvent below.
        nextQuestion?.let { next ->
            if (next.state == AnswerState.LOCKED) {
                // Only a LOCKED next question is changed. ANSWERED or UNANSWERED questions keep
                // their state, so replaying a question never resets later progress.
                next.state =
                    AnswerState.UNANSWERED
                questionDao.updateAll(next)
            }
        }

        imageName.postValue(question.image1ResId)
        // アニメーション
        delay(200)
        showClearEvent.post(Unit)
        confettiEvent.post(Unit)
        hideShadeEvent.post(Unit)
        showLineworkEvent.post(Unit)
        delay(400)
        showBannerEvent.post(Unit)
        resultsVisibleEvent.post(Unit)
        delay(700)
        // Which next-button event is posted depends on whether a next question exists.
        if (nextQuestion == null) {
            // The UI receives exactly one of these two events, depending on whether a question
            // with id + 1 exists.
            noNextQuestionEvent.post(Unit)
        } else {
            showNextButtonEvent.post(Unit)
        }

        if (shouldShowReviewPrompt()) {
            reviewPromptEvent.post(Unit)
        }

        // 文字切り替えアニメーション
        delay(1000)
        // Runs until the ViewModel is cleared, swapping the two texts every second, starting with
        // image2ResId because image1ResId was already posted.
        while (true) {
            // image1ResId was posted before the animation, so the first swap shows image2ResId.
            if (toggleFlag == 0) {
                toggleFlag = 1
                imageName.postValue(question.image2ResId)
            } else {
                toggleFlag = 0
                imageName.postValue(question.image1ResId)
            }
            delay(1000)
        }
    }

    /**
     * 問題を回答済みにする
     * @param question Question
     */
    private suspend fun markAnswered(question: Question) {
        // Mutates the passed object in place, so the caller's instance already shows ANSWERED
        // before the update is saved.
        question.state = AnswerState.ANSWERED
        questionDao.updateAll(question)
    }

    /**
     * アプリレビューリマインダーを表示するかどうかを判断する
     * @return Boolean
     */
    private fun shouldShowReviewPrompt(): Boolean {
        // The counter only advances while the reminder is enabled. The result is true when the
        // count modulo 8 is 7: counts 7 and 15 prompt, while counts 8 through 14 do not.
        if (appReviewPreference.shouldShowReviewReminder()) {
            appReviewPreference.incrementReviewReminderCount()
            return appReviewPreference.getReviewReminderCount() % 8 == 7
        }
        return false
    }

    /**
     * デイリーチャレンジ後の広告クールダウンを判断する
     * @return Boolean 広告を表示する場合はtrue、表示しない場合はfalse
     */
    private fun canShowAdAfterCooldown(): Boolean {
        // This timestamp is written only after this check has run in initDailyChallengeResult, so
        // it holds the previous daily play. For example, if the last play was yesterday,
        // shouldShowAd alone decides; if it was earlier today, an ad must also already be loaded.
        val lastPlayedAt = adPreference.getLastDailyChallengePlayedAt()
        val now = Date()

        // クールダウン中か判定
        return if (lastPlayedAt != null && DateUtils.isSameDay(
                DateUtils.calendar(), now, lastPlayedAt
            )
        ) {
            // クールダウン中の場合は広告読み込み済の場合のみ表示する
            adManager.isAdLoaded() && adManager.shouldShowAd()
        } else {
            // クールダウン中でない場合は広告が利用可能なら表示する
            adManager.shouldShowAd()
        }
    }

    /**
     * デイリーチャレンジ画像の取得
     * @param challenge デイリーチャレンジの詳細データ
     * @return Pair<Bitmap, Bitmap>
     */
    private suspend fun fetchImages(challenge: DailyChallengeConfigResponse.Challenge): Pair<Bitmap, Bitmap> {
        return coroutineScope {
            // Both requests run in the same scope. A failure in one cancels the other and is
            // rethrown from coroutineScope to the caller.
            val deferredFirst = async { dailyChallengeConfigRepository.fetchBitmap(challenge.image1Url) }
            val deferredSecond = async { dailyChallengeConfigRepository.fetchBitmap(challenge.image2Url) }
            // Awaits in order, but both downloads are already running, so the total time is set by
            // the slower one.
            Pair(deferredFirst.await(), deferredSecond.await())
        }
    }

    fun hideAdLoading() = adLoadingFlag.postValue(false)

    /**
     * Hides the banner before the loading indicator appears.
     */
    fun showAdLoading() {
        hideBannerEvent.post(Unit)
        adLoadingFlag.postValue(true)
    }

    fun onInterstitialAdClosed() {
        // Does nothing for normal results, because their animation never waits for an ad.
        if (arguments !is ResultArguments.NormalArguments) {
            if (arguments is ResultArguments.DailyChallengeArguments) {
                // Replays the same timeline the daily path skipped when it chose to show an
                // interstitial.
                viewModelScope.launch {
                    delay(200)
                    showClearEvent.post(Unit)
                    confettiEvent.post(Unit)
                    hideShadeEvent.post(Unit)
                    showLineworkEvent.post(Unit)
                    delay(400)
                    showBannerEvent.post(Unit)
                    resultsVisibleEvent.post(Unit)
                    delay(700)
                    hideNextButtonEvent.post(Unit)
                    if (shouldShowReviewPrompt()) {
                        reviewPromptEvent.post(Unit)
                    }
                }

                // Called right after launching the animation, without waiting for it, so the next
                // ad starts loading while the animation plays.
                adManager.loadAd()
            }
        }
    }

    /**
     * Treats a failed or skipped ad like a closed one, so the daily result animation still plays.
     */
    fun onAdNotShown() {
        onInterstitialAdClosed()
    }

    /**
     * Reads the field into a local once so that the null check and the id come from the same
     * value.
     */
    fun onNextButtonClick() {
        val question = nextQuestion
        if (question != null) {
            hideBannerEvent.post(Unit)
            nextQuestionEvent.post(question.id)
        }
    }

    /**
     * Unlike onReviewPromptDismissed, this posts no event, so the UI gets no dismissal callback.
     */
    fun hideReviewPrompt() {
        appReviewPreference.hideReviewReminder()
    }

    fun onReviewPromptDismissed() {
        appReviewPreference.hideReviewReminder()
        reviewPromptDismissedEvent.post(Unit)
    }

    fun resetAdLoading() = adLoadingFlag.postValue(false)

    fun onBackButtonClick() {
        // The banner is hidden before the navigation event, matching onNextButtonClick and
        // onTopButtonClick.
        hideBannerEvent.post(Unit)
        backToListEvent.post(Unit)
    }

    fun onTopButtonClick() {
        hideBannerEvent.post(Unit)
        backToTopEvent.post(Unit)
    }
}
