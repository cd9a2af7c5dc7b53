package memory

/**
 * TrimConfig's mode.
 */
enum class PerformanceMode { RESPECT_PERFORMANCE }
