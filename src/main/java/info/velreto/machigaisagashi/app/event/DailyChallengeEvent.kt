package info.velreto.machigaisagashi.app.event

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** Tells the calendar that a daily challenge was cleared. */
class DailyChallengeEvent {
    /**
     * A PublishSubject: observers get only clears signalled after they subscribe.
     */
    val signal: PublishSubject<Unit> = PublishSubject.create()

    fun observe(): Observable<Unit> = signal
}
