/*
 * Holds memory-trim settings; every switch defaults on and threshold defaults to 4.
 */
package memory

class TrimConfig(
    val enabled: Boolean = true,
    val autoTrim: Boolean = true,
    val trimOnBackground: Boolean = true,
    val threshold: Int = 4,
    val mode: PerformanceMode = PerformanceMode.RESPECT_PERFORMANCE
)
