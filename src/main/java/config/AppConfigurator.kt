/*
 * Registers every injectable class of the app in one Koin module and starts Koin with it. The
 * module holds the preference wrappers, one OkHttpClient, the Json instance, the Room database
 * with its two DAOs, the repositories and managers as singletons, plus four view model factories.
 * configure has to run before anything asks Koin for an instance, because every get() in the
 * module resolves against the graph that startKoin creates.
 */
package config

import android.app.Application
import androidx.room.Room
import app.data.repository.AppConfigRepository
import app.data.repository.DailyChallengeConfigRepository
import app.dialogs.AdManager
import app.info.DeviceManager
import app.prefs.AdPrefs
import app.prefs.AppConfigPrefs
import app.prefs.DailyChallengePrefs
import app.prefs.ReviewPrefs
import app.prefs.SettingsPrefs
import calendar.ui.CalendarViewModel
import common.GodMode
import info.velreto.machigaisagashi.app.event.DailyChallengeEvent
import info.velreto.machigaisagashi.data.localstorage.AppDatabase
import info.velreto.machigaisagashi.ui.main.MainArguments
import info.velreto.machigaisagashi.ui.result.ResultArguments
import kotlinx.serialization.json.Json
import notification.LocalNotificationManager
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.dsl.module
import sound.SoundPlayer
import startup.AppInitializer
import tutorial.MainViewModel
import ui.result.ResultViewModel
import ui.top.TopViewModel

/** Starts Koin with every class the app injects. */
object AppConfigurator {
    /**
     * Each get() is resolved by the constructor parameter's type from this module when the
     * instance is first needed, so the order of these declarations does not matter; a single is
     * built once and then shared.
     */
    private val appModule = module {
        single { SettingsPrefs(get()) }
        single { AdPrefs(get()) }
        single { AppConfigPrefs(get()) }
        single { DailyChallengePrefs(get()) }
        single { ReviewPrefs(get()) }
        single { OkHttpClient() }
        single<Json> { Json }
        // Only one database file, "app.db", exists, and the two DAO singletons below are taken
        // from this one instance, so they share its connections and transactions.
        single { Room.databaseBuilder(get(), AppDatabase::class.java, "app.db").build() }
        single { get<AppDatabase>().questionDao() }
        single { get<AppDatabase>().dailyChallengeHistoryDao() }
        single { DeviceManager(get()) }
        single { AppConfigRepository(get(), get(), get(), get(), get()) }
        single { DailyChallengeConfigRepository(get(), get(), get(), get()) }
        single { AdManager(get(), get()) }
        single { SoundPlayer(get(), get()) }
        single { LocalNotificationManager(get()) }
        single { AppInitializer(get(), get(), get(), get()) }
        single { DailyChallengeEvent() }
        single { GodMode() }
        viewModel { TopViewModel(get(), get(), get(), get(), get()) }
        // The MainArguments value is passed at the injection site as a parameter and fills the
        // first constructor slot; the remaining arguments come from the module.
        viewModel { (arguments: MainArguments) -> MainViewModel(arguments, get(), get(), get()) }
        viewModel { (arguments: ResultArguments) ->
            ResultViewModel(arguments, get(), get(), get(), get(), get(), get(), get())
        }
        // Unlike the singles, each viewModel entry gives a view model owner its own instance.
        viewModel { CalendarViewModel(get(), get(), get()) }
    }

    fun configure(app: Application) {
        startKoin {
            // Makes the Application available to the get() calls that ask for a Context or an
            // Application, such as the one handed to the Room builder.
            androidContext(app)
            modules(appModule)
        }
    }
}
