package app.data.exception

/** A request that failed or answered with a non-2xx status. */
class NetworkException : Exception()
