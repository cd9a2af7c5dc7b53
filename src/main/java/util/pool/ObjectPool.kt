/*
 * Holds up to a fixed number of reusable objects in an array used as a last-in, first-out stack.
 */
package util.pool

open class ObjectPool(max: Int) : Pool {
    private val items: Array<Any?>
    private var size = 0

    init {
        // A size of zero or less throws IllegalArgumentException.
        require(max > 0) { "The max pool size must be > 0" }
        items = arrayOfNulls(max)
    }

    // Identity check, not equals()
    private fun contains(obj: Any): Boolean {
        val localSize = size
        for (i in 0 until localSize) {
            if (items[i] === obj) {
                return true
            }
        }
        return false
    }

    override fun add(item: Any): Boolean {
        // Adding the same instance twice throws IllegalStateException; a full pool returns false
        // and stores nothing.
        check(!contains(item)) { "Already in the pool!" }
        if (size < items.size) {
            items[size++] = item
            return true
        }
        return false
    }

    override fun pop(): Any? {
        if (size > 0) {
            val index = --size
            val obj = items[index]
            // Nulling the slot drops the pool's reference to the object it returns.
            items[index] = null
            return obj
        }
        return null
    }
}
