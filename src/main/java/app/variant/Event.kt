/*
 * Closed set of nine singleton Event values, each printed and hashed by its simple class name.
 */
package app.variant

sealed class Event : NamedType() {
    object EventAlpha : Event()
    object EventBeta : Event()
    object EventGamma : Event()
    object EventDelta : Event()
    object EventEpsilon : Event()
    object EventZeta : Event()
    object EventEta : Event()
    object EventTheta : Event()
    object EventIota : Event()
}
