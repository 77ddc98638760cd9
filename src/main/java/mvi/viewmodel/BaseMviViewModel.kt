/*
 * Keeps a single screen state in a StateFlow. dispatch passes an action and the current state to
 * the reducer and publishes the result synchronously. Compose reads the state through viewState.
 * The coroutine scope shared by subclasses lives until onCleared cancels it.
 */
package mvi.viewmodel

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.ViewModel
import contract.ViewState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import reducer.Reducer

/**
 * Базовый класс для взаимодействии с MVI
 */
abstract class BaseMviViewModel<ViewModelState : ViewState, Action : contract.Action>(
    initialState: ViewModelState,
    initialReducer: Reducer<Action, ViewModelState>,
) : ViewModel() {
    /**
     * scope - для запуска корутин, отменяется в onCleared
     */
    protected val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * A StateFlow does not emit a value equal to the current one. A reducer that returns an equal
     * state therefore causes no recomposition.
     */
    private val state = MutableStateFlow(initialState)

    private val reducer = initialReducer

    /**
     * Getting current state from outside viewModel
     */
    var modelState: ViewModelState
        set(state) {
            this.state.value = state
        }
        get() = state.value

    /**
     * No coroutine is involved here, so the new state is readable through modelState as soon as
     * dispatch returns.
     */
    fun dispatch(action: Action) {
        val reducedState = reducer.reduce(action, modelState)
        modelState = reducedState
    }

    /**
     * Для Compose: View state
     */
    @Composable
    fun viewState(): State<ViewModelState> = state.collectAsState()

    override fun onCleared() {
        super.onCleared()
        // The scope uses a SupervisorJob, so a failed child does not cancel its siblings.
        // Everything still running stops here.
        scope.cancel()
    }
}
