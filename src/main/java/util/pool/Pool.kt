/*
 * add answers with a Boolean and pop with a nullable object, so callers of pop must handle null.
 */
package util.pool

/**
 * What ObjectPool implements: hand an object back with add, take one with pop.
 */
interface Pool {
    fun add(item: Any): Boolean
    fun pop(): Any?
}
