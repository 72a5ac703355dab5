package app.update

/** The kind of an app update; the names are the values of the config's "type" key. */
enum class UpdateType {
    /**
     * Renaming a constant changes which config value it matches.
     */
    OPTIONAL,
    FORCE
}
