/*
 * Loads one puzzle and checks taps against its target rectangles. A puzzle comes either from the
 * local question store by id, or from a remote daily-challenge config plus two downloaded images.
 * Both load paths parse the tap-area string into scaled rectangles in a coroutine and assign them
 * to tapAreas. onTap then marks hits, counts the remaining areas and posts the result once all are
 * found. The hint flow goes from onHintButtonClick through a confirm dialog or rewarded ad
 * (onRewardEarned, then onRewardedAdDismissed) to revealHint. The UI only observes the LiveData
 * and LiveEvent fields.
 */
package tutorial

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.repository.DailyChallengeConfigRepository
import app.storage.dao.QuestionDao
import app.data.exception.ApiException
import config.CalendarLimits
import info.velreto.machigaisagashi.data.webapi.response.DailyChallengeConfigResponse
import info.velreto.machigaisagashi.ui.main.MainArguments
import info.velreto.machigaisagashi.ui.result.ResultArguments
import java.util.Calendar
import kotlin.math.abs
import kotlin.math.max
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import common.EventUtils
import common.GodMode
import info.velreto.machigaisagashi.app.util.LiveEvent
import info.velreto.machigaisagashi.app.util.Log2
import info.velreto.machigaisagashi.app.model.Question
import info.velreto.machigaisagashi.app.util.DateUtils

class MainViewModel(
    private val arguments: MainArguments,
    private val questionDao: QuestionDao,
    private val dailyChallengeConfigRepository: DailyChallengeConfigRepository,
    private val godMode: GodMode
) : ViewModel() {

    val stageNumberText: MutableLiveData<String> = MutableLiveData()
    val isStageVisible: MutableLiveData<Boolean> = MutableLiveData()
    val remainText: MutableLiveData<String> = MutableLiveData()

    val questionLiveData: LiveEvent<Question> = LiveEvent()
    val imagesLiveData: LiveEvent<Pair<Bitmap, Bitmap>> = LiveEvent()
    val tapArea: LiveEvent<TapArea> = LiveEvent()
    val showConfirmDialogEvent: LiveEvent<Unit> = LiveEvent()
    val showRewardedAdEvent: LiveEvent<Unit> = LiveEvent()
    val hintLoadingEvent: LiveEvent<Unit> = LiveEvent()
    val hideHintDialogEvent: LiveEvent<Unit> = LiveEvent()
    val hintButtonEvent: LiveEvent<Unit> = LiveEvent()
    val spotlight: LiveEvent<Spotlight> = LiveEvent()
    val hideSpotlightEvent: LiveEvent<Unit> = LiveEvent()
    val penaltyEvent: LiveEvent<Unit> = LiveEvent()
    val buttonSoundEvent: LiveEvent<Unit> = LiveEvent()
    val decisionSoundEvent: LiveEvent<Unit> = LiveEvent()
    val scrollToTopEvent: LiveEvent<Unit> = LiveEvent()
    val incorrectSoundEvent: LiveEvent<Unit> = LiveEvent()
    val showLoadingEvent: LiveEvent<Unit> = LiveEvent()
    val hideLoadingEvent: LiveEvent<Unit> = LiveEvent()
    val networkErrorEvent: LiveEvent<Unit> = LiveEvent()
    val errorMessage: LiveEvent<String> = LiveEvent()
    val resultEvent: LiveEvent<ResultArguments> = LiveEvent()
    val finishEvent: LiveEvent<Unit> = LiveEvent()

    /**
     * Unset until a load coroutine assigns it, which is why onRewardedAdDismissed checks
     * isInitialized. Each hit replaces the list rather than mutating it.
     */
    private lateinit var tapAreas: List<TapArea>
    private var hintShown = false
    private var hintPending = false
    /**
     * Multiplier applied to raw coordinates only at parse time, so changing it later does not
     * rescale areas already parsed.
     */
    var scale = 0.0
    /**
     * Cleared by onAllTap, so no further taps or hint requests are handled once every area is
     * found.
     */
    private var canTap = true
    /**
     * Milliseconds of each miss, appended in onTap; hasRapidMisses reads only the last five.
     */
    private val missTimestamps = mutableListOf<Long>()

    init {
        if (arguments is MainArguments.Normal) {
            initNormal(arguments)
        } else if (arguments is MainArguments.DailyChallenge) {
            initDailyChallenge(arguments)
        }
    }

    /**
     * Tapped areas are excluded, so tapping a found area again counts as a miss. With x=100,
     * y=100, width=40, height=20 and buffer=10, x must fall in 90..150 and y in 90..130.
     * Overlapping candidates go to the nearest centre by Manhattan distance.
     */
    private fun findTappedArea(x: Float, y: Float, buffer: Float): TapArea? {
        return tapAreas
            .filter { !it.isTapped }
            .filter { it.x - buffer <= x && x <= it.x + it.width + buffer && it.y - buffer <= y && y <= it.y + it.height + buffer }
            .minByOrNull { abs(x - (it.x + it.width / 2)) + abs(y - (it.y + it.height / 2)) }
    }

    private fun initNormal(arguments: MainArguments.Normal) {
        // Dispatched, so the activity has set scale before the tap areas are parsed.
        viewModelScope.launch(Dispatchers.Main) {
            // An unknown id leaves the screen empty, with no error event.
            val question = questionDao.getQuestionById(arguments.questionId) ?: return@launch
            tapAreas = parseTapAreas(question.tapAreaString, scale)
            questionLiveData.post(question)
            stageNumberText.value = question.id.toString()
            isStageVisible.value = true
            remainText.value = tapAreas.size.toString()
        }
    }

    private fun initDailyChallenge(arguments: MainArguments.DailyChallenge) {
        viewModelScope.launch(Dispatchers.Main) {
            try {
                // coroutineScope rethrows failures from fetchImages' child jobs here, so the catch
                // below handles download errors too.
                coroutineScope {
                    EventUtils.fire(showLoadingEvent)
                    val today = Calendar.getInstance()
                    val number = DateUtils.daysBetween(today, arguments.date, CalendarLimits.minDate()).toInt()
                    val challenge = dailyChallengeConfigRepository.getChallenge(number)
                    val bitmapPair = fetchImages(challenge)
                    imagesLiveData.post(bitmapPair)
                    tapAreas = parseTapAreas(challenge.tapArea, scale)
                    isStageVisible.value = false
                    remainText.value = tapAreas.size.toString()
                    EventUtils.fire(hideLoadingEvent)
                }
            } catch (e: Exception) {
                Log2.error(e)
                // hideLoadingEvent fires on failure as well, so whatever showLoadingEvent started is
                // always ended.
                EventUtils.fire(hideLoadingEvent)
                if (e is ApiException) {
                    errorMessage.post(e.errorMessage)
                } else {
                    EventUtils.fire(networkErrorEvent)
                }
            }
        }
    }

    // True when the last five misses each followed the previous one within two seconds
    private fun hasRapidMisses(timestamps: List<Long>): Boolean {
        if (timestamps.size < 5) return false
        // Newest first, each gap is a − b. Misses at 1000, 2500, 4000, 5000 and 6900 give gaps
        // 1900, 1000, 1500 and 1500, all under 2000, so the result is true.
        val recent = timestamps.reversed().take(5)
        return recent.zipWithNext().all { (a, b) -> a - b < 2000 }
    }

    /**
     * canTap is cleared before the 900 ms delay, so taps during the delay are ignored. The
     * daily-challenge result is posted with two empty strings.
     */
    private fun onAllTap() = viewModelScope.launch {
        canTap = false
        delay(900)
        if (arguments is MainArguments.Normal) {
            resultEvent.post(ResultArguments.NormalArguments(arguments.questionId))
        } else if (arguments is MainArguments.DailyChallenge) {
            resultEvent.post(ResultArguments.DailyChallengeArguments(arguments.date, "", ""))
        }
    }

    private fun parseTapAreas(tapAreas: String, scale: Double): List<TapArea> {
        // Spaces act as tabs, and each entry is "x,y,width,height". For example, "10,20,30,40
        // 50,60,70,80" with scale 2 gives (20,40,60,80) and (100,120,140,160).
        return tapAreas.replace(" ", "\t").split("\t").map {
            val params = it.split(",")
            TapArea(
                (params[0].toDouble() * scale).toFloat(),
                (params[1].toDouble() * scale).toFloat(),
                (params[2].toDouble() * scale).toFloat(),
                (params[3].toDouble() * scale).toFloat(),
                false
            )
        }
    }

    private fun revealHint() {
        // A random untapped area is chosen; with none left, nothing is shown and hintShown stays
        // unchanged.
        val area = tapAreas.shuffled().firstOrNull { !it.isTapped } ?: return
        // For a 40×20 area, size is 40, diameter is max(90, 170) = 170 and margin is 65. The
        // circle's centre is offset by up to ±65 on each axis, so it does not sit exactly on the
        // answer.
        val size = max(area.width, area.height)
        val diameter = max(size + 50f, 170f)
        val margin = (diameter - size) / 2.0
        val hx = area.centerX + Random.nextDouble(-margin, margin)
        val hy = area.centerY + Random.nextDouble(-margin, margin)
        spotlight.post(Spotlight(hx.toFloat(), hy.toFloat(), diameter / 2))
        // Blocks further hint requests until the next tap hides the spotlight.
        hintShown = true
    }

    private suspend fun fetchImages(challenge: DailyChallengeConfigResponse.Challenge) =
        coroutineScope {
            // Both downloads run in parallel on IO. If either throws, coroutineScope cancels the
            // other and the exception reaches initDailyChallenge's catch.
            val image1 = async(Dispatchers.IO) { dailyChallengeConfigRepository.fetchBitmap(challenge.image1Url) }
            val image2 = async(Dispatchers.IO) { dailyChallengeConfigRepository.fetchBitmap(challenge.image2Url) }
            Pair(image1.await(), image2.await())
        }

    fun onBackPressedOnHintDialog() {
        EventUtils.fire(hideHintDialogEvent)
    }

    fun onHintButtonClick(rewardedAdLoaded: Boolean) {
        // Once all areas are found, or while a spotlight is up, the click does nothing, not even a
        // sound.
        if (!canTap) return
        if (hintShown) return
        EventUtils.fire(buttonSoundEvent)
        if (godMode.isEnabled()) {
            onHintDialogButtonClick()
        } else {
            // With god mode off, only the UI is asked to show a hint. The reveal itself happens
            // through onHintDialogButtonClick.
            EventUtils.fire(if (rewardedAdLoaded) showConfirmDialogEvent else hintLoadingEvent)
        }
    }

    fun onHintDialogButtonClick() {
        EventUtils.fire(buttonSoundEvent)
        EventUtils.fire(hideHintDialogEvent)
        revealHint()
    }

    fun onTimerExpired() {
        // Only signals the UI; no hint is revealed here.
        EventUtils.fire(hintButtonEvent)
    }
    
    fun onTap(x: Float, y: Float, buffer: Float) {
        if (!canTap) return
        val area = findTappedArea(x, y, buffer)
        // Any tap, hit or miss, hides an active spotlight.
        if (hintShown) {
            EventUtils.fire(hideSpotlightEvent)
            hintShown = false
        }
        if (area == null) {
            EventUtils.fire(scrollToTopEvent)
            EventUtils.fire(incorrectSoundEvent)
            missTimestamps.add(System.currentTimeMillis())
            // Checked on every miss, so each further rapid miss while the streak continues fires
            // penaltyEvent again.
            if (hasRapidMisses(missTimestamps)) {
                EventUtils.fire(penaltyEvent)
            }
        } else {
            EventUtils.fire(decisionSoundEvent)
            // Matching is by equality, so two identical rectangles in the list would both be
            // marked by a single tap.
            tapAreas = tapAreas.map {
                if (it == area) it.copy(it.x, it.y, it.width, it.height, true) else it
            }
            tapArea.post(area)
        }
        // Recomputed after every tap, including misses.
        remainText.value = tapAreas.count { !it.isTapped }.toString()
        if (tapAreas.all { it.isTapped }) {
            onAllTap()
        }
    }

    fun onNetworkErrorDialogClosed() {
        EventUtils.fire(finishEvent)
    }

    fun onErrorDialogClosed() {
        EventUtils.fire(finishEvent)
    }

    fun onRewardedAdConfirmed() {
        EventUtils.fire(showRewardedAdEvent)
    }

    /**
     * Also called when the ad closes without a reward, in which case hintPending is false and
     * nothing is revealed.
     */
    fun onRewardedAdDismissed() {
        // If a reward was earned, a hint is revealed once the tap areas are loaded. The flag is
        // cleared either way.
        if (hintPending && ::tapAreas.isInitialized) {
            revealHint()
        }
        hintPending = false
    }

    fun onRewardEarned() {
        // Only records the reward; the reveal waits for onRewardedAdDismissed.
        hintPending = true
    }
}
