/*
 * Lists the cart's delivery terms in a dialog. newInstance puts the terms in the arguments.
 * onViewCreated reads them back and adds one TextView per term, with the title from
 * DeliveryTermsAdapter.termTitle.
 */
package terms

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import adapters.DeliveryTermsAdapter
import ru.obterel.android.R
import ru.obterel.android.databinding.DialogDeliveryTermsBinding
import ru.obterel.android.view.base.BaseDialogFragment

/** All delivery conditions of the cart, one line each. */
class DeliveryTermsDialog : BaseDialogFragment() {

    override fun getLayoutId() = R.layout.dialog_delivery_terms

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = DialogDeliveryTermsBinding.bind(view)
        // A missing list gives no rows; BundleCompat chooses the typed or untyped read by API
        // level.
        BundleCompat.getParcelableArrayList(requireArguments(), ARG_TERMS, Term::class.java).orEmpty().forEach { term ->
            binding.terms.addView(TextView(requireContext()).apply {
                text = DeliveryTermsAdapter.termTitle(context, term)
                // setPadding takes pixels, so this is 8 px above and below, not dp.
                setPadding(0, 8, 0, 8)
            })
        }
    }

    companion object {
        private const val ARG_TERMS = "DeliveryTermsDialog.ARG_TERMS"

        fun newInstance(terms: List<Term>) = DeliveryTermsDialog().apply {
            arguments = bundleOf(ARG_TERMS to ArrayList(terms))
        }
    }
}
