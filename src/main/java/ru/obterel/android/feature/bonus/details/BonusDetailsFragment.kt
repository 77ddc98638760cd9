/*
 * Shows the user's bonus card and the bonus program as plain text lines. setupViews picks the
 * title from the argument set in newInstance, then loads the user and the program together.
 * showBonuses rebuilds the list from both, and addLine appends one padded TextView for each line.
 * onDestroyView clears disposables, so no result arrives after the view is gone.
 */
package ru.obterel.android.feature.bonus.details

import android.os.Bundle
import android.widget.TextView
import androidx.core.os.bundleOf
import base.BaseFragment
import base.viewBinding
import extensions.gone
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.BiFunction
import model.BonusProgram
import model.User
import rx.applySingleSchedulers
import ru.obterel.android.R
import ru.obterel.android.databinding.FragmentInfoListBinding

/**
 * The user's bonus card: its number and balance, and how the bonus program works.
 */
class BonusDetailsFragment : BaseFragment() {

    private val binding by viewBinding(FragmentInfoListBinding::bind)

    private val disposables = CompositeDisposable()

    override fun getLayoutResId(): Int = R.layout.fragment_info_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        router = getParentRouter()
    }

    override fun setupViews() {
        binding.tvTitle.setText(
            if (requireArguments().getBoolean(ARG_IS_NEW_CARD)) R.string.bonus_card_new_title else R.string.bonus_card_title
        )
        val userApi = appComponent.getUserApi()
        disposables.add(
            Single.zip(userApi.fetchUser(), userApi.bonusProgram(), BiFunction { user: User, program: BonusProgram -> user to program })
                .applySingleSchedulers()
                .doFinally { binding.progress.gone() }
                .subscribe({ (user, program) -> showBonuses(user, program) }, ::showError)
        )
    }

    private fun showBonuses(user: User, program: BonusProgram) {
        // Clearing first stops a second result from doubling the lines.
        binding.itemsList.removeAllViews()
        user.bonusCard?.number?.let { addLine(getString(R.string.bonus_card_number, it)) }
        // A missing card or balance shows as 0. toInt drops the fraction, so a balance of 150.9
        // shows as 150.
        addLine(getString(R.string.bonus_card_balance, (user.bonusCard?.balance ?: 0.0).toInt().toString()))
        program.title?.let(::addLine)
        program.description?.let(::addLine)
        // Null parts are dropped before joining. A slot with name "Level" and value "5%" gives
        // "Level: 5%"; a slot with no value gives just "Level".
        program.slots.forEach { slot -> addLine(listOfNotNull(slot.name, slot.value).joinToString(": ")) }
    }

    private fun addLine(text: String) {
        binding.itemsList.addView(TextView(requireContext()).apply {
            this.text = text
            setPadding(0, 12, 0, 12)
        })
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    companion object {
        private const val ARG_IS_NEW_CARD = "ru.goulash.mesto1pizza.BonusDetailsFragment.IS_NEW_CARD"

        fun newInstance(isNewCard: Boolean) = BonusDetailsFragment().apply {
            arguments = bundleOf(ARG_IS_NEW_CARD to isNewCard)
        }
    }
}
