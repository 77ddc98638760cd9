/*
 * Keeps an editable copy of the user's saved cards, where selections and removals are staged in
 * memory and sent only when submitChanges runs. On each attach it loads the user and shows their
 * cards. submitChanges chains the calls: first the selected card's use case if one is picked, then
 * deletion of the removed cards if any, then a remote refresh of the user, and only then closes
 * the screen. A failure at any step stops the chain, hides progress and shows the error.
 */
package ru.obterel.android.feature.burger.cards

import callback.ResultCallback
import javax.inject.Inject
import app.core.CheckCardExistsUseCase
import model.User
import moxy.InjectViewState
import moxy.MvpPresenter
import savedcards.SavedCardsView
import usecases.DeleteCardUseCase
import usecases.GetUserFromRemoteUseCase
import onboarding.GetUserUseCase

@InjectViewState
class SavedCardsPresenter @Inject constructor(
    private val getUserUseCase: GetUserUseCase,
    private val deleteCardUseCase: DeleteCardUseCase,
    private val updateCardUseCase: CheckCardExistsUseCase,
    private val getUserFromRemoteUseCase: GetUserFromRemoteUseCase
) : MvpPresenter<SavedCardsView>() {
    companion object {
        private val TAG = "mTAG ${SavedCardsPresenter::class.java.simpleName}"
    }

    /**
     * Last card accepted by selectCard. If it is non-null, submitChanges sends its id to
     * updateCardUseCase first. Nothing here resets it.
     */
    private var selectedCard: User.SavedCard? = null

    /**
     * The working list on screen. Each load replaces it, and markForRemoval and selectCard then
     * edit it.
     */
    private var cards: MutableList<User.SavedCard> = mutableListOf()

    /**
     * Cards staged for deletion, whose ids go to the server together in one delete call.
     */
    private val removedCards = ArrayList<User.SavedCard>()

    /**
     * Reloads on every attach, which overwrites cards while selectedCard and removedCards keep
     * their staged values.
     */
    override fun attachView(view: SavedCardsView) {
        super.attachView(view)
        loadCards()
    }


    /**
     * Removing B from [A, B, C] shows [A, C], stages B and enables save. It stays local until
     * submitChanges.
     */
    fun markForRemoval(model: User.SavedCard) {
        removedCards.add(model)
        cards.remove(model)
        viewState.showCards(cards)
        viewState.setSaveEnabled(true)
    }

    /**
     * Sends a delete only when something is staged. Either way it ends in
     * refreshUserAndNavigateBack, so progress stays visible until that refresh finishes.
     */
    fun deleteRemovedCards() {
        if (removedCards.isNotEmpty()) {
            // Two staged cards give a two-id list in one request.
            val ids = removedCards.map { card -> card.id }
            deleteCardUseCase.execute(
                object : ResultCallback<Boolean>() {
                    override fun onSuccess(result: Boolean) {
                        refreshUserAndNavigateBack()
                    }

                    override fun onError(cause: Throwable) {
                        viewState.setProgressVisible(false)
                        viewState.showError(cause)
                    }
                },
                DeleteCardUseCase.Params(ids)
            )
        } else {
            refreshUserAndNavigateBack()
        }
    }

    fun loadCards() {
        viewState.setProgressVisible(true)
        getUserUseCase.execute(
            object : ResultCallback<User>() {
                override fun onSuccess(user: User) {
                    // Copied into a mutable list so later edits never touch user.cards.
                    cards = user.cards.toMutableList()
                    viewState.showCards(user.cards)
                    viewState.setProgressVisible(false)
                }

                override fun onError(cause: Throwable) {
                    viewState.showError(cause)
                    viewState.setProgressVisible(false)
                }
            },
            null
        )
    }

    /**
     * With nothing selected and nothing removed, the screen closes without showing progress or
     * calling any use case.
     */
    fun submitChanges() {
        if (selectedCard == null && removedCards.isEmpty()) {
            viewState.navigateBack()
            return
        }
        viewState.setProgressVisible(true)

        // Deletion waits for the selected-card call to succeed, so if that call fails, the staged
        // removals are not sent.
        selectedCard?.let { card ->
            updateCardUseCase.execute(
                object : ResultCallback<Boolean>() {
                    override fun onSuccess(result: Boolean) {
                        deleteRemovedCards()
                    }

                    override fun onError(cause: Throwable) {
                        viewState.showError(cause)
                        viewState.setProgressVisible(false)
                    }
                },
                CheckCardExistsUseCase.Params(card.id)
            )
        } ?: run {
            deleteRemovedCards()
        }
    }


    /**
     * Locked cards are ignored, leaving the list and the save button unchanged. Picking id 7 when
     * id 3 is selected gives copies with 3 unselected and 7 selected.
     */
    fun selectCard(model: User.SavedCard) {
        if (!model.isLocked()) {
            selectedCard = model
            cards = cards.map { card -> card.copy(isSelected = card.id == model.id) }.toMutableList()
            viewState.showCards(cards)
            viewState.setSaveEnabled(true)
        }
    }

    /**
     * Fetches the user again from remote after the changes, then hides progress and closes. On
     * error the screen stays open and shows the error.
     */
    private fun refreshUserAndNavigateBack() {
        getUserFromRemoteUseCase.execute(
            object : ResultCallback<User>() {
                override fun onSuccess(result: User) {
                    viewState.setProgressVisible(false)
                    viewState.navigateBack()
                }

                override fun onError(cause: Throwable) {
                    viewState.showError(cause)
                    viewState.setProgressVisible(false)
                }
            },
            null
        )
    }

}
