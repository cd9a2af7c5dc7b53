package memory

/**
 * Memory policy decisions; the device check is delegated to [MemoryPolicyHelper].
 */
class MemoryPolicy(owner: MemoryPolicyContract.Owner) : MemoryPolicyContract {

    override fun isDeviceLow(): Boolean {
        return MemoryPolicyHelper.checkDeviceLow(null)
    }

    // A level that is not fixed counts as unbounded.
    override fun isMemoryCritical(info: MemoryInfo): Boolean {
        // Both levels must exceed 100: Fixed(150) with Fixed(80) is not critical, Fixed(150) with
        // a non-fixed level is.
        return ((info.pressureLevel as? Level.Fixed)?.value ?: Int.MAX_VALUE) > TRIM_THRESHOLD &&
                ((info.trimLevel as? Level.Fixed)?.value ?: Int.MAX_VALUE) > TRIM_THRESHOLD
    }

    companion object {
        private const val TRIM_THRESHOLD = 100
    }
}
