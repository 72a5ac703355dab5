/*
 * Declares suspending reads and inserts of daily challenge histories keyed by Date; callers must
 * invoke them from a coroutine or another suspend function.
 */
package app.storage.dao

import info.velreto.machigaisagashi.app.model.DailyChallengeHistory
import java.util.Date

interface DailyChallengeHistoryDao {
    suspend fun getByDate(date: Date): DailyChallengeHistory?

    suspend fun insertAll(vararg histories: DailyChallengeHistory)

    /** Histories from start to end, both included. */
    suspend fun getBetween(start: Date, end: Date): List<DailyChallengeHistory>
}
