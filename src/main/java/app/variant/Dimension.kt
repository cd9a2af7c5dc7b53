/*
 * Closed Dimension hierarchy with one singleton value, printed as its class name.
 */
package app.variant

sealed class Dimension : NamedType() {
    object DimensionDefault : Dimension()
}
