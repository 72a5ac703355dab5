package info.velreto.machigaisagashi.app.model

import java.util.Date

/** A row of daily_challenge_histories: the day whose challenge was cleared. */
data class DailyChallengeHistory(val date: Date)
