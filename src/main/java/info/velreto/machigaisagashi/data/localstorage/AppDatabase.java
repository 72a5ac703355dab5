/*
 * Room database that exposes one DAO for questions and one for daily challenge history records.
 */
package info.velreto.machigaisagashi.data.localstorage;

import androidx.room.RoomDatabase;

import app.storage.dao.DailyChallengeHistoryDao;
import app.storage.dao.QuestionDao;

public abstract class AppDatabase extends RoomDatabase {
    public abstract QuestionDao questionDao();

    public abstract DailyChallengeHistoryDao dailyChallengeHistoryDao();
}
