package app.savedstate

import android.os.Bundle

import app.savedstate.internal.StateRegistryImpl

/**
 * Controls and manages saved instance state for a lifecycle-aware component.
 *
 * @param delegate The [StateRegistryImpl] that does the actual state handling for this
 *   controller.
 * @see create
 */
class SavedStateController
    /**
     * The private constructor makes create the only way to build one, so every controller gets the
     * recreator hook wired to its owner.
     */
    private constructor(private val delegate: StateRegistryImpl) {
    /**
     * The registry for loading and saving saved state (i.e. for UI parts of the app).
     *
     * @see StateRegistry
     */
    val registry: StateRegistry = StateRegistry(delegate)

    /** Call when initialization is needed to support restoring the saved state. */
    fun performAttach() = delegate.performAttach()

    /**
     * Call during initialization to restore the saved state from the bundle.
     *
     * @param bundle The bundle provided to the object's creation routine, such as in `onCreate()`,
     *   if provided, or `null` if not.
     */
    fun performRestore(bundle: Bundle?) = delegate.performRestore(bundle)

    /**
     * Call at a time at which you can save the saved state, such as `onSaveInstanceState()`.
     *
     * @param outBundle The bundle to save data to.
     */
    fun performSave(outBundle: Bundle) = delegate.performSave(outBundle)

    // A single factory keeps the owner and its recreator paired; creating two controllers for one
    // owner would register two recreators.
    companion object {
        /**
         * Creates a new [SavedStateController] instance to be managed by the associated
         * [StateRegistryOwner].
         *
         * @param owner The StateRegistryOwner whose saved state will be managed by this
         *   instance.
         * @return A new instance of SavedStateController to be managed by the associated
         *   StateRegistryOwner
         */
        @JvmStatic
        fun create(owner: StateRegistryOwner): SavedStateController {
            // The lambda only runs when the registry asks for it, so the recreator is added to the
            // owner's lifecycle at attach time rather than at construction.
            val base = StateRegistryImpl(owner) {
                // hooks the recreator into the owner's lifecycle
                owner.lifecycle.a(StateRecreator(owner))
            }
            // The registry property is built from this same delegate, so registry and the perform
            // calls always act on one shared state.
            return SavedStateController(base)
        }
    }
}
