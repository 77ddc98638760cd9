/*
 * Draws what its presenter sends: the product with its price, its modifiers and comments as check
 * boxes, a state label, a group warning and the progress. Taps on boxes and the add button only
 * report to the presenter, and the dialog closes itself once a cart comes back.
 */
package ru.obterel.android.feature.catalog.screens.item

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import app.injection.MainInjector
import cart.model.CartItemInfo
import helpers.AddressUtils
import model.Cart
import model.CatalogItemModel
import model.CommentModel
import money.MoneyFormatter
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.obterel.android.R
import ru.obterel.android.databinding.DialogCartItemBinding
import ru.obterel.android.feature.catalog.screens.item.dialog.tags.TagsDialog
import ru.obterel.android.view.base.BaseDialogFragment
import javax.inject.Inject

/** The product card: the product, its modifiers and comments, and the button that adds it to the cart. */
class CartItemDialog : BaseDialogFragment(), CartItemView {

    /**
     * Filled by injection in onCreate; bind in the binder then replaces it with the presenter Moxy
     * keeps, which for a recreated dialog is the earlier one.
     */
    @Inject
    @InjectPresenter
    lateinit var presenter: CartItemPresenter

    @ProvidePresenter
    fun providePresenter() = presenter.apply {
        // The !! throws unless the arguments came from argumentsFor; info must be set here because
        // the presenter reads it on first view attach.
        info = BundleCompat.getParcelable(requireArguments(), ARG_INFO, CartItemInfo::class.java)!!
    }

    /**
     * Binds anew on each access, so it is only usable while the view exists.
     */
    private val binding get() = DialogCartItemBinding.bind(requireView())

    override fun getLayoutId() = R.layout.dialog_cart_item

    override fun onCreate(savedInstanceState: Bundle?) {
        getComponent(MainInjector::class.java).injectCartItem(this)
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.addButton.setOnClickListener { presenter.addToCart() }
    }

    override fun showCatalogItem(catalogItemModel: CatalogItemModel) = with(binding) {
        AddressUtils.loadImage(image, catalogItemModel.imageUrl)
        name.text = catalogItemModel.name
        price.text = MoneyFormatter.formatPrice(catalogItemModel.price)
        // Rebuilt on each call, and the presenter calls this again after every modifier tap;
        // without removeAllViews the boxes would pile up.
        modifiers.removeAllViews()
        catalogItemModel.modifiers.forEach { modifier ->
            modifiers.addView(CheckBox(requireContext()).apply {
                tag = modifier.id
                text = modifier.name
                isChecked = modifier.count > 0
                // The box toggles itself, but the card the presenter redraws sets the real mark,
                // so a choice the group refuses comes back unchecked.
                setOnClickListener { presenter.onModifierClick(modifier) }
            })
        }
        showItemDetails(catalogItemModel)
    }

    override fun showItemModel(itemModel: CatalogItemModel) = showCatalogItem(itemModel)

    override fun showItemDetails(model: CatalogItemModel) = with(binding) {
        weight.text = model.weight
        description.text = model.description
        count.text = getString(R.string.cart_item_in_cart, model.countInCart)
        count.isVisible = model.countInCart > 0
        tags.text = model.tags.joinToString(" · ")
        tags.isVisible = model.tags.isNotEmpty()
        tags.setOnClickListener { TagsDialog.newInstance(model.id).show(childFragmentManager, "TagsDialog") }
    }

    override fun showModifier(modifier: CatalogItemModel.Modifier) {
        // Finds the box by the id tag set in showCatalogItem; nothing happens if none matches.
        binding.modifiers.findViewWithTag<CheckBox>(modifier.id)?.isChecked = modifier.count > 0
    }

    override fun showItemState(model: CatalogItemModel.ItemState) {
        binding.label.text = model.title
        binding.label.isVisible = model.title != null
    }

    /**
     * The group id does not pick a view here: any group's error shows the one shared warning.
     */
    override fun updateGroup(id: Int, isError: Boolean) {
        binding.groupError.isVisible = isError
    }

    override fun hideProgress() {
        binding.progress.isVisible = false
    }

    /**
     * Rebuilt on each call; here the boxes keep their own toggled mark, as onCommentClick changes
     * the presenter's set without redrawing.
     */
    override fun showComments(comments: List<CommentModel>) = with(binding.comments) {
        removeAllViews()
        comments.forEach { comment ->
            addView(CheckBox(requireContext()).apply {
                text = comment.name
                isChecked = comment.checked
                setOnClickListener { presenter.onCommentClick(comment.id) }
            })
        }
    }

    /** The product is in the cart now. */
    override fun showCart(cart: Cart) = dismiss()

    companion object {
        private const val ARG_INFO = "CartItemDialog.ARG_INFO"
        private const val ARG_HOST = "CartItemDialog.ARG_HOST"

        fun argumentsFor(cartItemInfo: CartItemInfo, hostFragmentTag: String): Bundle =
            bundleOf(ARG_INFO to cartItemInfo, ARG_HOST to hostFragmentTag)

        fun create(cartItemInfo: CartItemInfo, hostFragmentTag: String): Bundle = argumentsFor(cartItemInfo, hostFragmentTag)
    }
}
