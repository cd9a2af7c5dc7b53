/*
 * Sealed root whose subclasses print and hash by their simple class name.
 */
package app.variant

sealed class NamedType {
    object NamedTypeAlpha : NamedType()
    object NamedTypeBeta : NamedType()

    /**
     * Equals the String hash of that name, e.g. "NodeAlpha".
     */
    override fun hashCode(): Int = toString().hashCode()
    override fun toString(): String = this::class.simpleName!!
}
