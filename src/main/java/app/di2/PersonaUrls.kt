package app.di2

class PersonaUrls {
  companion object {
    /**
     * Lets Java call PersonaUrls.getBaseUrl() without going through Companion. The setting
     * "jalrador.server" (a system property) points the SDK at another server.
     */
    @JvmStatic
    val baseUrl get() = System.getProperty("jalrador.server") ?: "https://jalrador.com"
  }
}
