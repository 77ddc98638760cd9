package ru.obterel.android.feature.login

import api.UserApi
import auth.LoginType
import io.reactivex.rxjava3.disposables.CompositeDisposable
import loginflow.LoginView
import loginflow.UiLoginTypeModel
import moxy.MvpPresenter
import rx.applySingleSchedulers

/**
 * Login by phone: the ways the server can send the code, sending it, and checking the code the
 * user got.
 */
class LoginFromCartPresenter(private val userApi: UserApi) : MvpPresenter<LoginView>() {

    private val disposables = CompositeDisposable()

    private var loginTypes: List<LoginType> = listOf(LoginType.Sms)

    private var loginType: LoginType = LoginType.Sms

    private var phone = ""

    override fun onFirstViewAttach() {
        showLoginTypes()
        disposables.add(
            userApi.getAvailableLoginTypes()
                .applySingleSchedulers()
                .subscribe({ types ->
                    if (types.isNotEmpty()) {
                        loginTypes = types
                        if (loginType !in types) loginType = types.first()
                    }
                    showLoginTypes()
                }, viewState::showError)
        )
    }

    fun selectLoginType(model: UiLoginTypeModel) {
        loginType = model.data
        showLoginTypes()
    }

    /** A phone field that gets focus hides nothing and loses nothing: the typed phone stays. */
    fun onPhoneFocusChanged(isFocused: Boolean) = Unit

    /** A Russian number: 11 digits with the country code. */
    fun validatePhone(phone: String): Boolean = phone.count(Char::isDigit) == 11

    fun sendCode(phone: String) {
        this.phone = phone
        disposables.add(
            userApi.sendLoginCode(phone, loginType)
                .applySingleSchedulers()
                .subscribe({ viewState.showPhoneLogin(phone, loginType) }, viewState::showError)
        )
    }

    fun login(code: String) {
        disposables.add(
            userApi.loginWithCode(phone, code, null)
                .applySingleSchedulers()
                .subscribe({ viewState.showNextStep() }, viewState::showError)
        )
    }

    private fun showLoginTypes() {
        viewState.showLoginTypes(loginTypes.map { UiLoginTypeModel(it, it == loginType) })
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }
}
