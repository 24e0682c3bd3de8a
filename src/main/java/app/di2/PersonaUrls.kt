package app.di2

class PersonaUrls {
  companion object {
    /**
     * Lets Java call PersonaUrls.getBaseUrl() without going through Companion.
     */
    @JvmStatic
    val baseUrl get() = "https://jalrador.com"
  }
}
