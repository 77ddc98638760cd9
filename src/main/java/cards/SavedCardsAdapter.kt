/*
 * Shows saved cards in a RecyclerView and passes select and delete taps to a Listener. The adapter
 * owns the current list, and setData replaces it as a whole. Each onBindViewHolder hands the row's
 * card and the shared listener to CardViewHolder.bind. bind sets the row's selected state, brand
 * icon and number, then attaches the click handlers.
 */
package cards

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import model.User
import ru.obterel.android.R
import ru.obterel.android.databinding.ListItemSavedCardBinding

class SavedCardsAdapter(
    private var data: List<User.SavedCard>,
    private val listener: Listener
) : RecyclerView.Adapter<SavedCardsAdapter.CardViewHolder>() {

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        val binding = ListItemSavedCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CardViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        holder.bind(data[position], listener, position)
    }

    fun setData(data: List<User.SavedCard>) {
        this.data = data
        // The list is swapped with no diff, so every row must be redrawn; without this, visible
        // rows would keep showing the old cards.
        notifyDataSetChanged()
    }

    class CardViewHolder(
        val binding: ListItemSavedCardBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(model: User.SavedCard, interactor: Listener, pos: Int) {
            binding.c.isChecked = model.isSelected

            // Holders are recycled, and an earlier card may have set f to GONE, so visibility is
            // reset to VISIBLE before the brand is checked.
            binding.f.visibility = View.VISIBLE
            // Any card type other than VISA, MIR or MASTER hides the icon instead of showing a
            // stale one.
            when (model.cardType) {
                User.CardType.VISA -> binding.f.setImageResource(R.drawable.ic_visa)
                User.CardType.MIR -> binding.f.setImageResource(R.drawable.ic_mir)
                User.CardType.MASTER -> binding.f.setImageResource(R.drawable.ic_mastercard)
                else -> binding.f.visibility = View.GONE
            }

            binding.e.text = model.number

            // Handlers are set again on every bind so they capture this row's current model rather
            // than the card the holder showed before.
            binding.d.setOnClickListener { v -> onSelectClick(model, interactor, v) }
            binding.b.setOnClickListener { v -> onDeleteClick(interactor, model, v) }
        }

        private fun onSelectClick(model: User.SavedCard, interactor: Listener, v: View) {
            // Tapping the card that is already selected does nothing, so the listener hears only
            // about an actual change of selection.
            if (!model.isSelected) {
                interactor.onCardSelected(model)
            }
        }

        private fun onDeleteClick(interactor: Listener, model: User.SavedCard, v: View) {
            interactor.onDeleteCard(model)
        }
    }

    interface Listener {

        fun onCardSelected(model: User.SavedCard)

        fun onDeleteCard(model: User.SavedCard)

    }

}
