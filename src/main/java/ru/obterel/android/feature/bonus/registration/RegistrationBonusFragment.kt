/*
 * A button press runs register. register sends the card request, then reloads the user, and on
 * success sends true through the parent router under REQUEST_KEY_REGISTRATION_BONUS. While the
 * request runs, the button is disabled and the progress bar is shown. disposables holds the
 * request and is cleared in onDestroyView.
 */
package ru.obterel.android.feature.bonus.registration

import android.os.Bundle
import base.BaseFragment
import base.viewBinding
import extensions.gone
import extensions.visible
import io.reactivex.rxjava3.disposables.CompositeDisposable
import rh.BonusCardRequest
import rx.applySingleSchedulers
import ru.obterel.android.R
import ru.obterel.android.databinding.FragmentInfoListBinding

/**
 * Issues the user a bonus card. The screen that opened it learns of the new card through
 * REQUEST_KEY_REGISTRATION_BONUS.
 */
class RegistrationBonusFragment : BaseFragment() {

    private val binding by viewBinding(FragmentInfoListBinding::bind)

    private val disposables = CompositeDisposable()

    override fun getLayoutResId(): Int = R.layout.fragment_info_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        router = getParentRouter()
    }

    override fun setupViews() {
        binding.tvTitle.setText(R.string.bonus_registration_title)
        binding.progress.gone()
        binding.btnAction.setText(R.string.bonus_registration_button)
        binding.btnAction.visible()
        binding.btnAction.setOnClickListener { register() }
    }

    private fun register() {
        // Disabling the button stops repeated taps from sending a second card request while one is
        // running.
        binding.btnAction.isEnabled = false
        binding.progress.visible()
        disposables.add(
            appComponent.getNetworkClient().userService.createBonusCard(BonusCardRequest(null))
                .flatMap { appComponent.getUserApi().fetchUser() }
                .applySingleSchedulers()
                .doFinally {
                    // This runs on success and on error, so the button is usable again either way.
                    binding.progress.gone()
                    binding.btnAction.isEnabled = true
                }
                .subscribe({ router.sendResult("REQUEST_KEY_REGISTRATION_BONUS", true) }, ::showError)
        )
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }
}
