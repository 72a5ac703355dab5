package app.data.exception

/** The config server's message for the user (daily challenge status MESSAGE). */
class ApiException(val errorMessage: String) : Exception(errorMessage)
