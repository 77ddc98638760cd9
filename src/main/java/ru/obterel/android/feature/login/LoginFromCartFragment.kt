/*
 * Runs the phone login screen. The presenter fills the list of code delivery types, and a tap on a
 * type goes back to the presenter. The code button sends the phone once it passes the check, and
 * the login button sends the typed code. The presenter answers through LoginView: showPhoneLogin
 * records the phone and type and reveals the code field, and showNextStep posts the outcome to the
 * parent fragment manager under REQUEST_KEY. Subclasses override canSkip and inject.
 */
package ru.obterel.android.feature.login

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.LinearLayoutManager
import api.UserApi
import app.injection.LoginInjector
import auth.LoginType
import base.BaseMvpFragment
import base.viewBinding
import extensions.visible
import javax.inject.Inject
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import loginflow.LoginTypeAdapter
import loginflow.LoginView
import loginflow.UiLoginTypeModel
import loginflow.asLoginCallbacks
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.obterel.android.R
import ru.obterel.android.databinding.FragmentLoginBinding

/**
 * Login by phone: the user picks how to get the code, types the phone, then the code. The outcome
 * goes to the hosting flow as the SMS screen's result.
 */
open class LoginFromCartFragment : BaseMvpFragment(), LoginView {

    @Inject
    lateinit var userApi: UserApi

    @InjectPresenter
    lateinit var presenter: LoginFromCartPresenter

    @ProvidePresenter
    fun providePresenter(): LoginFromCartPresenter = LoginFromCartPresenter(userApi)

    private val binding by viewBinding(FragmentLoginBinding::bind)

    private val loginTypeAdapter = LoginTypeAdapter { presenter.selectLoginType(it) }

    /**
     * Holds the phone, and loginType below holds the type, as confirmed by showPhoneLogin. Until
     * then both keep their initial values, which a skip posts as they are.
     */
    private var phone = ""

    private var loginType: LoginType = LoginType.Sms

    /** Whether the user may go on without logging in. */
    open val canSkip: Boolean
        get() = false

    open fun inject() {
        injector(LoginInjector::class.java).injectLoginFromCart(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes first: Moxy asks providePresenter for the presenter in super.onCreate.
        inject()
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutResId(): Int = R.layout.fragment_login

    override fun setupViews() {
        // asLoginCallbacks wraps the presenter for the focus listener and for the phone check used
        // below.
        val callbacks = presenter.asLoginCallbacks()
        binding.rvLoginTypes.layoutManager = LinearLayoutManager(requireContext())
        binding.rvLoginTypes.adapter = loginTypeAdapter
        binding.etPhone.setOnFocusChangeListener { _, hasFocus -> callbacks.onFocusChanged(hasFocus) }
        binding.btnGetCode.setOnClickListener {
            val phone = binding.etPhone.text.toString().trim()
            // An invalid phone stays on screen with an error, and nothing is sent.
            if (callbacks.isPhoneValid(phone)) {
                presenter.sendCode(phone)
            } else {
                binding.etPhone.error = getString(R.string.login_phone_error)
            }
        }
        binding.btnLogin.setOnClickListener { presenter.login(binding.etCode.text.toString().trim()) }
        // canSkip is read once, here. The skip button posts the result at once, without any
        // request.
        binding.btnSkip.isVisible = canSkip
        binding.btnSkip.setOnClickListener { postResult(isSkipped = true) }
    }

    override fun showLoginTypes(types: List<UiLoginTypeModel>) {
        loginTypeAdapter.submitList(types)
    }

    override fun showPhoneLogin(phone: String, type: LoginType) {
        // The phone and type saved here are what postResult sends, whatever the fields show later.
        this.phone = phone
        loginType = type
        binding.etCode.visible()
        binding.btnLogin.visible()
        binding.etCode.requestFocus()
    }

    override fun showNextStep() {
        postResult(isSkipped = false)
    }

    private fun postResult(isSkipped: Boolean) {
        // Every outcome, skipped or logged in, goes under the same key, and the login type is
        // stored as its JSON string.
        setFragmentResult(
            REQUEST_KEY,
            bundleOf(
                RESULT_IS_SKIPPED to isSkipped,
                RESULT_LOGIN_TYPE to Json.encodeToString(loginType),
                RESULT_PHONE to phone,
            )
        )
    }

    companion object {
        const val REQUEST_KEY = "ru.goulash.mesto1pizza.SmsFragment.REQUEST_KEY"
        const val RESULT_IS_SKIPPED = "ru.goulash.mesto1pizza.SmsFragment.RESULT_IS_SKIPPED"
        const val RESULT_LOGIN_TYPE = "ru.goulash.mesto1pizza.SmsFragment.RESULT_LOGIN_TYPE"
        const val RESULT_PHONE = "ru.goulash.mesto1pizza.SmsFragment.RESULT_PHONE"
    }
}
