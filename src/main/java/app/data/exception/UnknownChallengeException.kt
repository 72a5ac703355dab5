package app.data.exception

/** The daily challenge config has status UNKNOWN. */
class UnknownChallengeException : Exception()
