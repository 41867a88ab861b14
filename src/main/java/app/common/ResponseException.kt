package app.common

/**
 * Thrown when a server reply has a shape the caller cannot handle (for example a goods query that
 * is neither a success nor carries a "msg" to show).
 */
class ResponseException(message: String? = "unexpected server response") : RuntimeException(message)
