package app.storage.dao

import info.velreto.machigaisagashi.app.model.Question

interface QuestionDao {
    suspend fun getAll(): List<Question>

    suspend fun count(): Int

    /**
     * Null when no row has this id.
     */
    suspend fun getQuestionById(id: Int): Question?

    /** The question with the lowest id that is not LOCKED. */
    suspend fun getFirstActiveQuestion(): Question?

    /** Sets every question UNANSWERED. */
    suspend fun resetAllStatuses()

    /**
     * A duplicate id aborts and rolls back the whole list.
     */
    suspend fun insertAll(questions: List<Question>)

    suspend fun updateAll(vararg questions: Question)
}
