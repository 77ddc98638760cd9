/*
 * Either not initialized, or initialized carrying an initTime value.
 */
package app.analytics

sealed interface InitState {
    data object NotInitialized : InitState
    class Initialized(val initTime: Long) : InitState
}
