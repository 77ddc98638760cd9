/*
 * Shows the host presenter's saved cards as a list inside an AlertDialog. Tapping a card sends a
 * CardItem of its id and number as a fragment result under the request key passed to newInstance,
 * then closes the dialog. The dialog must be a child of a fragment implementing CartDetailsHost,
 * because the cards come from that host's presenter. The title is the gateway string from the
 * arguments.
 */
package ru.obterel.android.feature.cart.confirmation.dialog.card

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cards.SavedCardsAdapter
import model.User
import ru.obterel.android.feature.cart.details.CartDetailsHost
import ru.obterel.android.model.CardItem

/**
 * The saved cards to pay with; the chosen one goes back under [ARG_KEY]'s request key. The
 * gateway names the payment way in the title.
 */
class ChooseCardFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A missing key throws here, so create the dialog only through newInstance.
        val key = requireArguments().getString(ARG_KEY)!!
        val cards = (parentFragment as CartDetailsHost).presenter.savedCards()
        val list = RecyclerView(requireContext()).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = SavedCardsAdapter(cards, object : SavedCardsAdapter.Listener {
                override fun onCardSelected(model: User.SavedCard) {
                    // The result goes to the parent fragment manager, where the host listens. The
                    // bundle entry key is a fixed string, so the listener must read that same
                    // string.
                    parentFragmentManager.setFragmentResult(
                        key,
                        bundleOf("ru.goulash.mesto1pizza.CHOOSE_CARD" to CardItem(model.id, model.number)),
                    )
                    dismiss()
                }

                // Cards are removed from the profile's card list, not at checkout.
                override fun onDeleteCard(model: User.SavedCard) = Unit
            })
        }
        return AlertDialog.Builder(requireContext())
            .setTitle(requireArguments().getString(ARG_GATEWAY))
            .setView(list)
            .create()
    }

    companion object {
        private const val ARG_KEY = "ChooseCardFragment.KEY"
        private const val ARG_GATEWAY = "ChooseCardFragment.GATEWAY"

        fun newInstance(key: String, gateway: String) = ChooseCardFragment().apply {
            arguments = bundleOf(ARG_KEY to key, ARG_GATEWAY to gateway)
        }
    }
}
