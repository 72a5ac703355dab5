package app.data.exception

/** No saved config, no body, or bytes that are not an image. */
class NotFoundException : Exception()
