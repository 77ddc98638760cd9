/*
 * Fills one catalog card from a CatalogItem and turns counter and card taps into CatalogAction
 * callbacks. Each call to bind resets the image, listeners, price, title, count, the rating or
 * new-item label, and the price info. Because the listeners are set again on every bind, they
 * always capture the item from the latest bind. Taps that open the item (the card, and increment
 * on items with modifiers) go through clickGate, while a plain increment and every decrement call
 * onAction directly.
 */
package catalog.home

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import catalog.home.CatalogAdapter.CatalogAction
import com.bumptech.glide.Glide
import extensions.hide
import extensions.show
import images.ImageOptions
import java.util.Locale
import catalog.CardType
import catalog.CatalogContent.CatalogItem
import ru.obterel.android.R
import ru.obterel.android.databinding.ListItemCatalogNewBinding
import util.TimeWaitDecorator

internal class CatalogViewHolder(
    private val binding: ListItemCatalogNewBinding,
    private val onAction: (CatalogAction) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * A bound reference to a single TimeWaitDecorator created with this holder, so the card tap
     * and the modifier increment share that one instance.
     */
    private val clickGate = TimeWaitDecorator()::timeWaitDecorator

    fun bind(item: CatalogItem) {
        loadImage(item.imageUrl)
        bindButtons(item)
        bindPrice(item.hasModifiers, item.price, item.discountPrice)
        bindTitleAndWeight(item.title, item.countAndWeight, item.selfDiscountPercent)
        bindCount(item.cartCount, item.hasModifiers, item.selfDiscountPercent)

        // A positive rating shows the rating and hides the new-item label. A zero or negative
        // rating hides the rating and shows the label only for BANNER_CARD.
        if (item.rating > 0f) {
            bindRating(item.rating)
            binding.tvRating.show()
            binding.tvNewItem.hide()
        } else {
            binding.tvRating.hide()
            binding.tvNewItem.isVisible = item.cardType == CardType.BANNER_CARD
        }

        binding.priceInfo.setPriceInfo(item.showDiscountBadge, item.discountPrice != null)
    }

    private fun loadImage(url: String?) {
        Glide
            .with(binding.root.context)
            .load(url)
            .apply(ImageOptions.make())
            .placeholder(R.drawable.ic_launcher_background)
            .error(R.drawable.ic_launcher_background)
            .into(binding.image)
    }

    /**
     * Listeners are replaced on every bind, so a recycled holder acts on the item it now shows.
     */
    private fun bindButtons(item: CatalogItem) {
        binding.counter.setOnIncrementButtonClickListener { onIncrementClicked(item) }
        binding.counter.setOnDecrementButtonClickListener { onDecrementClicked(item) }
        binding.card.setOnClickListener { onCardClicked(item) }
    }

    private fun bindPrice(hasModifiers: Boolean, price: Double, discountPrice: Float?) {
        binding.counter.setPrice(price)
        binding.counter.setDiscountPrice(discountPrice)
        binding.counter.setHaveModifiers(hasModifiers)
    }

    private fun bindTitleAndWeight(title: String?, countAndWeight: String?, selfDiscountPercent: Int?) {
        binding.tvTitle.text = title
        binding.tvWeight.text = countAndWeight

        // When the percent is null, the hint text is left as it was; bindCount hides the view in
        // that case.
        if (selfDiscountPercent != null) {
            binding.tvDiscountSelf.text = binding.root.context.getString(
                R.string.catalog_item_hint_self_discount,
                selfDiscountPercent
            )
        }
    }

    private fun bindRating(rating: Float) {
        // One decimal in US format, so 7f gives "7.0" and 4.56f gives "4.6"; exactly 10f is
        // written as "10".
        val ratingText = if (rating == 10f) "10" else String.format(Locale.US, "%.01f", rating)
        binding.tvRating.text = ratingText
    }

    private fun bindCount(count: Int, hasModifiers: Boolean, selfDiscountPercent: Int?) {
        // The hint shows only when the effective count is 0 and the percent is above 0. Items with
        // modifiers always count as 0 here. For example, count 3 with percent 10 shows the hint
        // when hasModifiers is true and hides it when it is false.
        setDiscountSelfVisible((if (hasModifiers) 0 else count) == 0 && selfDiscountPercent != null && selfDiscountPercent > 0)
        // At count 0 the badge is hidden, but its text is still set to "0".
        binding.tvCount.isVisible = count > 0
        binding.tvCount.text = count.toString()
        binding.counter.setCount(count)
    }

    private fun setDiscountSelfVisible(visible: Boolean) {
        binding.tvDiscountSelf.isVisible = visible
    }

    private fun onIncrementClicked(item: CatalogItem) {
        // Items with modifiers send OpenAction through clickGate instead of adding straight to the
        // cart.
        if (item.hasModifiers) clickGate { onIncrementConfirmed(item) }
        else onAction(CatalogAction.AddAction(item))
    }

    private fun onIncrementConfirmed(item: CatalogItem) {
        onAction(CatalogAction.OpenAction(item))
    }

    /**
     * Decrement is not gated and always sends RemoveAction for the bound item.
     */
    private fun onDecrementClicked(item: CatalogItem) {
        onAction(CatalogAction.RemoveAction(item))
    }

    private fun onCardClicked(item: CatalogItem) {
        clickGate { onCardConfirmed(item) }
    }

    private fun onCardConfirmed(item: CatalogItem) {
        onAction(CatalogAction.OpenAction(item))
    }
}
