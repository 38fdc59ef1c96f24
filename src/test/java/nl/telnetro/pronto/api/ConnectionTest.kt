/*
 * Checks Connection against MockWebServer. A client credentials token is posted first, then the
 * translations are fetched with it as a bearer token, and the raw body comes back as the result. A
 * refused token or an unreachable server gives null.
 */
package nl.telnetro.pronto.api

import nl.telnetro.pronto.config.ProntoServer
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class ConnectionTest {

    private fun server(baseUrl: String) = ProntoServer("production").apply {
        this.baseUrl = baseUrl
        clientId = "id"
        clientSecret = "secret"
    }

    @Test
    fun getsTokenThenTranslations() {
        val mock = MockWebServer()
        mock.enqueue(MockResponse().setBody("""{"access_token": "abc", "expires_in": 3600, "token_type": "bearer", "scope": null}"""))
        mock.enqueue(MockResponse().setBody("""{"data": []}"""))

        // server.url("/") ends with a slash, which is trimmed before the paths are joined
        assertEquals("""{"data": []}""", Connection(server(mock.url("/").toString())).getTranslations())

        val token = mock.takeRequest()
        assertEquals("POST", token.method)
        assertEquals("/oauth/v2/token", token.path)
        assertEquals("client_id=id&client_secret=secret&grant_type=client_credentials", token.body.readUtf8())
        val translations = mock.takeRequest()
        assertEquals("GET", translations.method)
        assertEquals("/api/v1/translations", translations.path)
        assertEquals("Bearer abc", translations.getHeader("Authorization"))
        mock.shutdown()
    }

    @Test
    fun givesNullWithoutToken() {
        val mock = MockWebServer()
        mock.enqueue(MockResponse().setResponseCode(401).setBody("""{"error": "invalid_client"}"""))
        val baseUrl = mock.url("/").toString()

        assertNull(Connection(server(baseUrl)).getTranslations())
        // Only the token request reached the server, so a failed token stops Connection before it
        // asks for translations.
        assertEquals(1, mock.requestCount)

        mock.shutdown()
        // With the server shut down the connection fails, and that too yields null rather than an
        // exception.
        assertNull(Connection(server(baseUrl)).getTranslations())
    }
}
