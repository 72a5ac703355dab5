/*
 * Downloads a JSON app config over OkHttp, keeps the parsed copy in memory and its raw text in
 * AppConfigPrefs, and answers queries about notifications, updates and a recommended app for the
 * running version. fetch switches to the IO dispatcher itself and replaces both copies only when
 * the new text parses. The query methods read through loadCachedConfig, which falls back to the
 * saved text when memory is empty, so they can answer before any fetch. The two save methods
 * record the user's choices, which findUpdate and findRecommendedApp then filter against.
 */
package app.data.repository

import android.content.Context
import android.os.Build
import app.info.DeviceManager
import app.prefs.AppConfigPrefs
import app.update.UpdateType
import info.velreto.machigaisagashi.R
import info.velreto.machigaisagashi.app.util.Log2
import info.velreto.machigaisagashi.data.webapi.response.AppConfigResponse
import info.velreto.machigaisagashi.data.webapi.response.AppNotificationResponse
import info.velreto.machigaisagashi.data.webapi.response.AppUpdateResponse
import info.velreto.machigaisagashi.data.webapi.response.RecommendedAppResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import okhttp3.Request

class AppConfigRepository(
    private val context: Context,
    private val okHttpClient: OkHttpClient,
    private val json: Json,
    private val appConfigPreference: AppConfigPrefs,
    private val deviceManager: DeviceManager,
) {

    /**
     * Null means nothing has parsed yet, so loadCachedConfig retries the saved text on each call
     * until one parse succeeds.
     */
    private var cachedConfig: AppConfigResponse? = null

    suspend fun fetch(): Unit = withContext(Dispatchers.IO) {
        val request = Request.Builder()
            .url(context.getString(R.string.app_config_json_url))
            .build()

        // Network errors, also while the body is read, are logged and dropped, leaving the cached
        // and saved config unchanged.
        val responseBody = try {
            okHttpClient.newCall(request).execute().body?.string()
        } catch (e: Throwable) {
            //ネットワークエラー
            Log2.error(e)
            return@withContext
        }

        // The body is saved only when it parses, so unparseable text leaves the cached and saved
        // config in use.
        responseBody?.also { configJson ->
            parseConfig(configJson)?.let { config ->
                appConfigPreference.setLastConfigJson(configJson)
                cachedConfig = config
            }
        }
    }

    fun findNotification(): AppNotificationResponse? {
        val appVersion = deviceManager.versionName
        // A notification with null versions matches every version, and the first match in list
        // order wins; for example, versions ["1.2"] is skipped on version "1.3".
        return loadCachedConfig()?.appNotifications
            ?.filter { it.versions?.contains(appVersion) ?: true }
            ?.firstOrNull()
    }

    fun findUpdate(): AppUpdateResponse? {
        val config = loadCachedConfig() ?: return null
        val appVersion = deviceManager.versionName
        val sdkInt = Build.VERSION.SDK_INT
        // The first entry wins when it lists the running version and does not exclude this
        // device's SDK level.
        return config.appUpdates?.find {
            appVersion in it.versions && sdkInt !in it.excludedSdkVersion
        }
            ?.let { update ->
                when (update.type) {
                    //オプショナルならすでに許可ずみのバージョンはfalse
                    UpdateType.OPTIONAL ->
                        update.takeIf { appVersion != appConfigPreference.getLastOptionalUpdateVersion() }
                    // A forced update is returned on every call, with no check against saved
                    // choices.
                    UpdateType.FORCE -> update
                }
            }
    }

    fun findRecommendedApp(): RecommendedAppResponse? {
        return loadCachedConfig()?.recommendedApp?.let { response ->
            val lastRecommendedApp = appConfigPreference.getLastRecommendedApp() ?: return response
            response.takeIf { it.packageName != lastRecommendedApp }
        }
    }

    fun saveLastOptionalUpdateVersion() {
        appConfigPreference.setLastOptionalUpdateVersion(deviceManager.versionName)
    }

    fun saveSkippedPackage(packageName: String) {
        appConfigPreference.setLastRecommendedApp(packageName)
    }

    /**
     * Both a null input and text that throws SerializationException yield null, and the latter is
     * logged.
     */
    private fun parseConfig(configJson: String?): AppConfigResponse? {
        if (configJson == null) {
            return null
        }
        return try {
            json.decodeFromString(AppConfigResponse.`$serializer`.INSTANCE, configJson)
        } catch (e: SerializationException) {
            Log2.error(e)
            null
        }
    }

    private fun loadCachedConfig(): AppConfigResponse? {
        if (cachedConfig != null) return cachedConfig
        val configJson = appConfigPreference.getLastConfigJson()
        cachedConfig = parseConfig(configJson)
        return cachedConfig
    }

}
