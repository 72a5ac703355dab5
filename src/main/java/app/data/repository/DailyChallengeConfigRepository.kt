/*
 * Downloads the daily challenge JSON and saves its raw text in DailyChallengePrefs, which
 * loadConfig parses again on every call with no in-memory copy. getChallenge turns that config
 * into one challenge per day count or into an exception for special statuses. fetchBitmap
 * downloads an image and maps each failure to NetworkException or NotFoundException.
 */
package app.data.repository

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.data.exception.ApiException
import app.data.exception.NetworkException
import app.data.exception.NotFoundException
import app.data.exception.UnknownChallengeException
import app.prefs.DailyChallengePrefs
import info.velreto.machigaisagashi.R
import info.velreto.machigaisagashi.app.util.Log2
import info.velreto.machigaisagashi.data.webapi.response.DailyChallengeConfigResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import okhttp3.Request

class DailyChallengeConfigRepository(
    private val context: Context,
    private val okHttpClient: OkHttpClient,
    private val json: Json,
    private val dailyChallengePreference: DailyChallengePrefs,
) {

    suspend fun fetch(): Unit = withContext(Dispatchers.IO) {

        val request = Request.Builder()
            .url(context.getString(R.string.daily_challenge_json_url))
            .build()

        // A network error, also while the body is read, leaves the saved config in use.
        val responseBody = try {
            okHttpClient.newCall(request).execute().body?.string()
        } catch (e: Throwable) {
            Log2.error(e)
            return@withContext
        }

        // The body is stored only when it parses, so an error page or broken text leaves the saved
        // config in use.
        responseBody?.also { body ->
            try {
                // The decoded value is discarded; decoding only checks that the body is valid
                // before it is saved.
                json.decodeFromString(DailyChallengeConfigResponse.`$serializer`.INSTANCE, body)
                dailyChallengePreference.setLastFetchedConfig(body)
            } catch (e: SerializationException) {
                Log2.error(e)
            }
        }
    }

    /**
     * Unlike fetch, this does not switch dispatchers, so the blocking call runs on the caller's
     * context.
     */
    suspend fun fetchBitmap(url: String): Bitmap {
        val request = Request.Builder()
            .url(url)
            .build()

        val response = try {
            okHttpClient.newCall(request).execute()
        } catch (e: Throwable) {
            Log2.error(e)
            throw NetworkException()
        }

        // A non-2xx status counts as a network failure; the response is closed first to release
        // its connection.
        if (!response.isSuccessful) {
            response.close()
            throw NetworkException()
        }

        val body = response.body ?: throw NotFoundException()
        val options = BitmapFactory.Options().apply {
            // A sample size of 1 decodes the image at full resolution.
            inSampleSize = 1
            inJustDecodeBounds = false
        }

        // decodeStream returns null when the bytes are not a decodable image. Closing the stream
        // releases the connection.
        return body.byteStream().use { BitmapFactory.decodeStream(it, null, options) } ?: throw NotFoundException()
    }

    suspend fun getChallenge(elapsedDays: Int): DailyChallengeConfigResponse.Challenge {
        val config = loadConfig() ?: throw NotFoundException()

        // The "UNKNOWN" and "MESSAGE" statuses yield no challenge; a missing message becomes an
        // ApiException with an empty string.
        if (config.status == "UNKNOWN") {
            throw UnknownChallengeException()
        } else if (config.status == "MESSAGE") {
            throw ApiException(config.message ?: "")
        }

        val challenges = config.challenges
        // The index wraps around the list, so with 3 challenges day 7 maps to 7 % 3 = 1.
        return challenges[elapsedDays % challenges.size]
    }

    fun loadConfig(): DailyChallengeConfigResponse? {
        // Returns null when nothing has been saved yet, which getChallenge reports as
        // NotFoundException.
        val lastFetchedConfig = dailyChallengePreference.getLastFetchedConfig() ?: return null
        return try {
            json.decodeFromString(DailyChallengeConfigResponse.`$serializer`.INSTANCE, lastFetchedConfig)
        } catch (e: SerializationException) {
            Log2.error(e)
            return null
        }
    }
}
