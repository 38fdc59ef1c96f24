/*
 * Gets translation text from a server over HTTP with OkHttp in two steps. getTranslations first
 * calls getToken, which posts the client id and secret as a client_credentials form to baseUrl
 * plus tokenUrl and reads access_token from the JSON reply with Gson. That token is sent as a
 * Bearer header on a GET to baseUrl plus translationUrl. Each failure is printed and returned as
 * null, never thrown.
 */
package nl.telnetro.pronto.api

import com.google.gson.Gson
import nl.telnetro.pronto.api.models.Token
import nl.telnetro.pronto.config.ProntoServer
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request

class Connection(private val prontoServer: ProntoServer) {

    private val client = OkHttpClient()

    fun getTranslations(): String? {
        val token = this.getToken() ?: return null

        val cleanBaseUrl = prontoServer.baseUrl?.trimEnd('/')
        val request = Request.Builder()
            .url("$cleanBaseUrl${prontoServer.translationUrl}")
            .addHeader("cache-control", "no-cache")
            .addHeader("Authorization", "Bearer $token")
            .build()
        try {
            client.newCall(request).execute().use { response ->
                // An error status is a failed request, so its body is not taken as translations.
                if (!response.isSuccessful) return null
                // A success with no body gives an empty string, not null.
                return response.body?.string() ?: ""
            }
        } catch (e: Exception) {
            println("failed to execute request, exception: $e")
        }

        return null
    }

    private fun getToken(): String? {
        val formBody = FormBody.Builder()
            .add("client_id", prontoServer.clientId ?: "")
            .add("client_secret", prontoServer.clientSecret ?: "")
            .add("grant_type", "client_credentials")
            .build()

        val cleanBaseUrl = prontoServer.baseUrl?.trimEnd('/')
        val request = Request.Builder()
            .url("$cleanBaseUrl${prontoServer.tokenUrl}")
            .post(formBody)
            .addHeader("Content-Type", "application/x-www-form-urlencoded")
            .build()

        val body = try {
            client.newCall(request).execute().use { response ->
                response.body?.string() ?: ""
            }
        } catch (e: Exception) {
            println("failed to execute request, exception: $e")
            return null
        }
        val token = try {
            // Gson gives null for an empty body; that is thrown so it is logged like bad JSON.
            Gson().fromJson(body, Token::class.java) ?: throw Exception("failed to parse response")
        } catch (e: Exception) {
            println("failed to parse response $body, exception $e")
            return null
        }
        return token.access_token
    }
}
