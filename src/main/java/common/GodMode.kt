package common

/** A debugging switch that skips the hint ads; off unless constructed on. */
class GodMode(private val enabled: Boolean = false) {
    /**
     * AppConfigurator builds it with no argument, so it is false there.
     */
    fun isEnabled(): Boolean = enabled
}
