package info.velreto.machigaisagashi.app.model

/** A question's state, stored in the questions table's status column. */
enum class AnswerState(val status: Int) {
    /**
     * These numbers are stored in the database, so they must not change.
     */
    LOCKED(0), UNANSWERED(1), ANSWERED(2);

    companion object {
        @JvmStatic
        fun of(status: Int): AnswerState = values().first { it.status == status }
    }
}
