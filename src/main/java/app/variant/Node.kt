/*
 * Closed set of three singleton Node values, each named by its class.
 */
package app.variant

sealed class Node : NamedType() {
    object NodeAlpha : Node()
    object NodeBeta : Node()
    object NodeGamma : Node()
}
