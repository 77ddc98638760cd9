/*
 * Renders the bonuses block and the promo block of a cart screen and forwards taps to
 * BonusesAndPromocodesPresenter, which answers through the PromoView methods. The ViewType
 * argument decides which blocks are visible and is also applied to the presenter when Moxy takes
 * it. Partial payment goes through a child PartialPaymentDialog, whose result comes back to
 * payWithBonuses. Loading and keyboard overlap go to the parent fragment manager as fragment
 * results, so the host must register the companion's listeners on that manager.
 */
package ru.obterel.android.feature.cart.delivery.dialog.promoevent

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.injection.CartInjector
import app.injection.MainInjector
import app.promo.PromoAdapter
import app.promo.model.PromoItem
import app.promo.model.PromoState
import app.view.state.PromoView
import base.findComponent
import base.requireComponent
import bonus.BonusPaymentOptions
import model.CartPromoEvent
import moxy.MvpAppCompatFragment
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import partial.PartialBonuses
import promo.PromoEvent
import promo.PromoType
import ru.obterel.android.R
import ru.obterel.android.databinding.FragmentBonusesAndPromocodesBinding
import ru.obterel.android.feature.cart.confirmation.dialog.partial.PartialPaymentDialog
import ru.obterel.android.presenter.cart.BonusesAndPromocodesPresenter
import javax.inject.Inject

/**
 * Bonuses and promo codes of the cart, as a block of the cart screens. Its loading and the keyboard
 * covering its input reach the host through fragment results (see the companion's listeners).
 */
class BonusesAndPromocodesFragment : MvpAppCompatFragment(), PromoView {

    /**
     * Stored in the arguments by name and read back with valueOf, so a renamed constant no longer
     * matches arguments saved under the old name.
     */
    enum class ViewType { XOR_BONUSES_AND_PROMOEVENTS, ONLY_BONUSES, ONLY_PROMOEVENTS }

    /**
     * Filled by the component's inject call in onCreate. Moxy then takes this same instance
     * through providePresenter, so injection has to happen before super.onCreate.
     */
    @Inject
    @InjectPresenter
    lateinit var presenter: BonusesAndPromocodesPresenter

    /**
     * The view type is pushed into the presenter at the moment it is handed to Moxy.
     */
    @ProvidePresenter
    fun providePresenter() = presenter.apply { applyViewType(this@BonusesAndPromocodesFragment.viewType) }

    /**
     * Read from the arguments on each access. It throws if the argument is missing or is not a
     * ViewType name, so create the fragment through newInstance.
     */
    private val viewType get() = ViewType.valueOf(requireArguments().getString(ARG_VIEW_TYPE)!!)

    /**
     * Non-null only between onCreateView and onDestroyView, which is why the PromoView methods do
     * nothing when it is null.
     */
    private var binding: FragmentBonusesAndPromocodesBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The main component is tried first and the cart component only when none is found, so the
        // fragment works under either kind of host.
        findComponent(MainInjector::class.java)?.injectBonusesAndPromocodes(this)
            ?: requireComponent(CartInjector::class.java).injectBonusesAndPromocodes(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentBonusesAndPromocodesBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        // XOR_BONUSES_AND_PROMOEVENTS shows both blocks, and each ONLY_ value hides the other
        // block.
        binding.bonusesBlock.isVisible = viewType != ViewType.ONLY_PROMOEVENTS
        binding.promoBlock.isVisible = viewType != ViewType.ONLY_BONUSES
        // The switches show what the presenter says, not what the tap made of them.
        binding.bonusesSwitch.setOnClickListener {
            binding.bonusesSwitch.isChecked = !binding.bonusesSwitch.isChecked
            presenter.checkBonusesUsage()
        }
        binding.promoSwitch.setOnClickListener {
            binding.promoSwitch.isChecked = !binding.promoSwitch.isChecked
            presenter.onApplyClicked()
        }
        binding.partialButton.setOnClickListener { presenter.showPartialPaymentDialog() }
        // The code is trimmed before it is sent, so spaces around a pasted code are dropped.
        binding.promoApply.setOnClickListener { presenter.applyPromoCode(binding.promoInput.text.toString().trim()) }
        // The delay gives the keyboard time to come up before its inset is measured. Losing focus
        // sends nothing.
        binding.promoInput.setOnFocusChangeListener { input, hasFocus ->
            if (hasFocus) input.postDelayed({ reportImeOverlap(input) }, IME_DELAY)
        }
        // Registered on the child manager because the dialog is shown there. It is tied to the
        // view lifecycle, so it goes away with the view.
        childFragmentManager.setFragmentResultListener(PartialPaymentDialog.REQUEST_KEY, viewLifecycleOwner) { _, result ->
            presenter.payWithBonuses(result.getInt(PartialPaymentDialog.RESULT_BONUSES))
        }
    }

    override fun onDestroyView() {
        // Releases the binding with the view so the fragment holds no destroyed views.
        binding = null
        super.onDestroyView()
    }

    /** How far the keyboard covers [input], in pixels. */
    private fun reportImeOverlap(input: View) {
        val root = input.rootView
        // Without root insets nothing is reported.
        val ime = ViewCompat.getRootWindowInsets(root)?.getInsets(WindowInsetsCompat.Type.ime())?.bottom ?: return
        val rect = Rect().also { input.getGlobalVisibleRect(it) }
        // Compares the input's visible bottom with the top of the keyboard. For example, a root
        // height of 2000, a keyboard of 800 and an input bottom of 1350 give 1350 - 1200 = 150
        // pixels.
        val overlap = rect.bottom - (root.height - ime)
        // Only a positive overlap is sent; an input already above the keyboard sends nothing.
        if (overlap > 0) parentFragmentManager.setFragmentResult(IME_KEY, bundleOf(IME_KEY to overlap))
    }

    private fun toast(text: String?) {
        // A null message falls back to the generic server error text.
        Toast.makeText(requireContext(), text ?: getString(R.string.server_error), Toast.LENGTH_SHORT).show()
    }

    override fun showLoading(loading: Boolean) {
        // Loading isn't drawn here; it goes to whoever listens on LOADING_KEY in the parent
        // manager.
        parentFragmentManager.setFragmentResult(LOADING_KEY, bundleOf(LOADING_KEY to loading))
    }

    /** The new promo event [titleId] has taken the place of [messageId]: keep it, or go back. */
    override fun showPromoConfirmation(newPromoId: Int, oldPromoId: Int) {
        // Accepting calls applyOrReplacePromo with true, the new id, then the old id. Declining
        // calls it with false and the two ids in reverse order.
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.promo_replace_question)
            .setPositiveButton(R.string.promo_replace_yes) { _, _ -> presenter.applyOrReplacePromo(true, newPromoId, oldPromoId) }
            .setNegativeButton(R.string.promo_replace_no) { _, _ -> presenter.applyOrReplacePromo(false, oldPromoId, newPromoId) }
            .show()
    }

    override fun updateInputStroke(inputStroked: Boolean) {
        // A valid code clears the error, and an invalid one sets the promo_invalid text on the
        // input.
        binding?.promoInput?.error = if (inputStroked) null else getString(R.string.promo_invalid)
    }

    override fun setBonusesChecked(checked: Boolean) {
        binding?.promoSwitch?.isChecked = checked
    }

    override fun setPromocodesChecked(checked: Boolean) {
        binding?.bonusesSwitch?.isChecked = checked
    }

    override fun updatePartialBonuses(partialBonuses: PartialBonuses) {
        val binding = binding ?: return
        binding.bonusesBalance.text = getString(R.string.bonuses_balance, partialBonuses.bonusBalance)
        // The partial payment button shows only while canPartialPay is true.
        binding.partialButton.isVisible = partialBonuses.canPartialPay
    }

    override fun showPromoEventNotValid(promoCode: String) = toast(getString(R.string.promo_not_valid, promoCode))

    override fun showError(message: String?) = toast(message)

    override fun showPromoApplySuccessToast() = toast(getString(R.string.promo_applied))

    /** Bonuses and promo events don't go together: switching to [bonusPaymentOptions] drops the other. */
    override fun showUseBonusesOrPromocodeDialog(bonusPaymentOptions: BonusPaymentOptions) {
        // For UseBonuses, the question and the Yes action uncheck bonuses and rerun
        // checkBonusesUsage. Any other option unchecks the promo code and reruns onApplyClicked.
        // No only closes the dialog.
        AlertDialog.Builder(requireContext())
            .setMessage(
                if (bonusPaymentOptions == BonusPaymentOptions.UseBonuses) R.string.use_bonuses_question
                else R.string.use_promocode_question
            )
            .setPositiveButton(R.string.promo_replace_yes) { _, _ ->
                if (bonusPaymentOptions == BonusPaymentOptions.UseBonuses) {
                    presenter.setBonusesChecked(false)
                    presenter.checkBonusesUsage()
                } else {
                    presenter.setPromocodeChecked(false)
                    presenter.onApplyClicked()
                }
            }
            .setNegativeButton(R.string.promo_replace_no, null)
            .show()
    }

    override fun showBonusesPartialPaymentDialog(dialogData: PartialPaymentDialog.DialogData) {
        // Shown in the child manager so its result reaches the listener set in onViewCreated.
        PartialPaymentDialog.newInstance(dialogData).show(childFragmentManager, "PartialPaymentDialog")
    }

    /** A promo event's terms; one that gives gifts lists them (one given, or one of several to choose). */
    override fun showDialogPromoEvent(promoEvent: PromoEvent) {
        // Only Gift and Multiple types carry gifts. Any other type leaves the list empty, and the
        // dialog shows the description as its message.
        val gifts = when (val type = promoEvent.type) {
            is PromoType.Gift -> listOf(type.gift)
            is PromoType.Multiple -> type.items
            else -> emptyList()
        }
        // The gift marked selected starts as chosen, otherwise the first gift does. Of three gifts
        // with none selected, the first is chosen. With no gifts, chosen is null and OK does
        // nothing.
        var chosen = gifts.firstOrNull { it.isSelected } ?: gifts.firstOrNull()
        // Rows are rebuilt from chosen on each tap, with count 1 on the chosen gift, 0 on the rest
        // and a price of 0.0.
        fun rows() = gifts.map { PromoItem(it.id, it.name.orEmpty(), 0.0, if (it == chosen) 1 else 0) }
        // Declared lateinit so the tap callback can refer to the adapter it is passed to.
        lateinit var adapter: PromoAdapter
        adapter = PromoAdapter { id, _ ->
            chosen = gifts.first { it.id == id }
            adapter.submitList(rows())
        }
        // Several gifts use the single-choice state, and one gift uses the default state.
        adapter.setState(if (gifts.size > 1) PromoState.GiftSingle else PromoState.GiftDefault)
        adapter.submitList(rows())
        AlertDialog.Builder(requireContext())
            .setTitle(promoEvent.title)
            .apply {
                if (gifts.isEmpty()) setMessage(promoEvent.description)
                else setView(RecyclerView(requireContext()).also {
                    it.layoutManager = LinearLayoutManager(requireContext())
                    it.adapter = adapter
                })
            }
            .setPositiveButton(android.R.string.ok) { _, _ -> chosen?.let { presenter.selectGifts(listOf(it)) } }
            .show()
    }

    override fun updatePromoevents(promoEvents: List<PromoEvent>) {
        val list = binding?.promoEvents ?: return
        // The whole list is rebuilt on each update, so old checkboxes and their listeners are
        // dropped.
        list.removeAllViews()
        promoEvents.forEach { promo ->
            list.addView(CheckBox(requireContext()).apply {
                text = promo.title
                isEnabled = promo.isAvailable
                isChecked = promo.status == CartPromoEvent.Status.ACTIVE
                // isChecked is read after the click has toggled it, so it carries the state the
                // user asked for.
                setOnClickListener { presenter.togglePromoEvent(isChecked, promo.id) }
            })
        }
    }

    override fun showPromoApplyLoading(loading: Boolean) {
        // The apply button is disabled while a code is applying, so it can't be sent again
        // meanwhile.
        binding?.promoProgress?.isVisible = loading
        binding?.promoApply?.isEnabled = !loading
    }

    companion object {
        private const val ARG_VIEW_TYPE = "BonusesAndPromocodesFragment.ARG_VIEW_TYPE"
        private const val LOADING_KEY = "BonusesAndPromocodesFragment.LOADING"
        private const val IME_KEY = "BonusesAndPromocodesFragment.IME_OVERLAP"
        /**
         * In milliseconds, as postDelayed takes it.
         */
        private const val IME_DELAY = 300L

        fun newInstance(viewType: ViewType) = BonusesAndPromocodesFragment().apply {
            arguments = bundleOf(ARG_VIEW_TYPE to viewType.name)
        }

        /**
         * Register with the manager that holds this fragment, since results go to its
         * parentFragmentManager.
         */
        fun setLoadingListener(fm: FragmentManager, owner: LifecycleOwner, listener: (Boolean) -> Unit) =
            fm.setFragmentResultListener(LOADING_KEY, owner) { _, result -> listener(result.getBoolean(LOADING_KEY)) }

        /**
         * Registers on the same key as setLoadingListener. Setting both on one manager keeps only
         * the later listener, because a key holds one listener.
         */
        fun setLoadingResultListener(fm: FragmentManager, owner: LifecycleOwner, listener: (Boolean) -> Unit) =
            setLoadingListener(fm, owner, listener)

        /**
         * The value is the overlap in pixels from reportImeOverlap, which is always above 0.
         */
        fun setImeOverlappingListener(fm: FragmentManager, owner: LifecycleOwner, listener: (Int) -> Unit) =
            fm.setFragmentResultListener(IME_KEY, owner) { _, result -> listener(result.getInt(IME_KEY)) }
    }
}
