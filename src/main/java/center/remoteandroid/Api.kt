/*
 * Wraps the backend HTTP calls and keeps their persistent state in private shared preferences.
 * Creating or joining a network saves the access token from the response, and devices() sends it
 * as a bearer header, so until one of those calls has succeeded the header carries no token. The
 * base URL and the token are re-read from preferences on every use, so a changed setting applies
 * to the next request.
 */
package center.remoteandroid

import android.content.Context
import android.content.SharedPreferences
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

class Api(private val context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("remote_android", Context.MODE_PRIVATE)
    private val http = HttpClient(OkHttp) { install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true }) } }

    /** Backend base URL, from the "backend" setting. */
    private val backend: String get() = prefs.getString("backend", null) ?: "https://backend.example/apk"

    /**
     * Backed directly by preferences; apply() writes to disk asynchronously but updates the
     * in-memory value at once, so the next read sees it.
     */
    private var token: String?
        get() = prefs.getString("access", null)
        set(value) = prefs.edit().putString("access", value).apply()

    /**
     * The first read generates a random UUID and stores it; later reads return that stored id.
     */
    val deviceId: String get() = prefs.getString("device_id", null) ?: UUID.randomUUID().toString().also { prefs.edit().putString("device_id", it).apply() }
    suspend fun createNetwork(): NetworkResponse = withContext(Dispatchers.IO) { http.post("$backend/api/v1/network/create").body<NetworkResponse>().also { token = it.accessToken } }
    suspend fun joinNetwork(code: String): NetworkResponse = withContext(Dispatchers.IO) { http.post("$backend/api/v1/network/join") { contentType(ContentType.Application.Json); setBody(NetworkJoinRequest(code)) }.body<NetworkResponse>().also { token = it.accessToken } }
    suspend fun devices(): List<Device> = withContext(Dispatchers.IO) { http.get("$backend/api/v1/devices") { auth() }.body<List<Device>>() }
    /**
     * The millisecond timestamp makes each request URL distinct, so no cached copy of the update
     * file is reused.
     */
    suspend fun updateInfo(): UpdateInfo = withContext(Dispatchers.IO) { http.get("$backend/update.json?fresh=${System.currentTimeMillis()}").body<UpdateInfo>() }
    /**
     * With no stored token the header value is just the Bearer prefix followed by a space.
     */
    private fun HttpRequestBuilder.auth() { header(HttpHeaders.Authorization, "Bearer ${token.orEmpty()}") }
}
