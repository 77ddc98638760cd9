/*
 * Loads the signed-in user through UserApi, keeps the user's edits in the presenter's own fields
 * and, on save, checks them and sends a copy of the loaded User with those edits applied. The
 * view's input callbacks only write into these fields; nothing is sent until saveProfile. A save
 * needs a loaded user, so it does nothing before load has finished with success. Logout and
 * profile removal share one path that shows progress and opens the main screen when the call
 * completes. Every subscription goes into one CompositeDisposable, which is disposed when the
 * presenter is destroyed.
 */
package ru.obterel.android.feature.profile

import javax.inject.Inject
import android.util.Patterns
import api.UserApi
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.util.Date
import model.User
import moxy.MvpPresenter
import ru.obterel.android.feature.profile.EditProfileView.ValidationError
import rx.applySingleSchedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import userprofile.UserProfile

/**
 * Loads the signed-in user's profile, keeps the edits and saves them; also logs out and removes
 * the profile.
 */
class EditProfilePresenter @Inject constructor(private val userApi: UserApi) : MvpPresenter<EditProfileView>() {

    /**
     * Disposed in onDestroy, so a result that arrives after the presenter is gone never reaches
     * the view state.
     */
    private val disposables = CompositeDisposable()

    /**
     * The user as last loaded; saveProfile copies it, so fields this screen does not edit keep
     * their loaded values.
     */
    private var user: User? = null
    private var name = ""
    private var email = ""
    private var birthday: Date? = null
    private var gender: Int? = null
    private var pushEnabled = false
    private var emailEnabled = false

    /**
     * Moxy calls this only for the first view, so a view that comes back gets the buffered state
     * without a second fetch.
     */
    override fun onFirstViewAttach() {
        load()
    }

    fun reload() = load()

    private fun load() {
        viewState.setShimmerVisible(true)
        disposables.add(
            userApi.fetchUser()
                .applySingleSchedulers()
                .doFinally { viewState.setShimmerVisible(false) }
                .subscribe(::showUser, viewState::showError)
        )
    }

    private fun showUser(user: User) {
        this.user = user
        name = user.name.orEmpty()
        email = user.email.orEmpty()
        birthday = user.birthday
        gender = user.sex
        // The push switch is stored in the isSmsSubscribed field; a null flag counts as off.
        pushEnabled = user.isSmsSubscribed == true
        emailEnabled = user.isEmailSubscribed == true
        // A null error clears any error left from an earlier failed load.
        viewState.showError(null)
        viewState.showUser(UserProfile(user.phone, user.name, user.email, pushEnabled, emailEnabled, gender))
        viewState.showProfileFields(user)
        birthday?.let(viewState::showBirthDate)
        // The birthday promotion shows only when the user has no birthday yet.
        viewState.setBirthdayPromotionVisible(birthday == null)
    }

    fun onNameChanged(value: String) {
        name = value
    }

    fun onEmailChanged(value: String) {
        email = value
    }

    fun onGenderChanged(value: Int) {
        gender = value
    }

    fun onPushNotificationsChanged(value: Boolean) {
        pushEnabled = value
    }

    fun onEmailNotificationsChanged(value: Boolean) {
        emailEnabled = value
    }

    fun onBirthDateClick() {
        // The picker opens unless birthDateInfo says it cannot be edited; a null user or a null
        // birthDateInfo also opens it, because only an explicit false blocks it.
        if (user?.birthDateInfo?.isEditable() != false) viewState.showBirthDatePicker()
    }

    fun onBirthDateSelected(date: Date) {
        birthday = date
        viewState.showBirthDate(date)
        viewState.setBirthdayPromotionVisible(false)
    }

    /** A field the user had filled can't be emptied; an email, when given, must be one. */
    fun saveProfile() {
        val user = user ?: return
        // A linked set keeps the order of the checks. EMPTY_EMAIL and UNCORRECT_EMAIL never come
        // together, because the first needs a blank email and the second a non-blank one.
        val errors = linkedSetOf<ValidationError>()
        if (name.isBlank()) errors.add(ValidationError.EMPTY_NAME)
        if (email.isBlank() && !user.email.isNullOrBlank()) errors.add(ValidationError.EMPTY_EMAIL)
        if (email.isNotBlank() && !Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()) {
            errors.add(ValidationError.UNCORRECT_EMAIL)
        }
        if (birthday == null && user.birthday != null) errors.add(ValidationError.EMPTY_DATE_BIRTH)
        if (errors.isNotEmpty()) {
            viewState.showValidationErrors(errors)
            return
        }
        val edited = user.copy(
            name = name.trim(),
            email = email.trim().ifEmpty { null },
            birthday = birthday,
            sex = gender,
            isSmsSubscribed = pushEnabled,
            isEmailSubscribed = emailEnabled,
        )
        viewState.setProgressVisible(true)
        disposables.add(
            userApi.updateUser(edited)
                .applySingleSchedulers()
                .doFinally { viewState.setProgressVisible(false) }
                .subscribe({ viewState.navigateBack() }, viewState::showError)
        )
    }

    fun removeProfile() = leave(userApi.removeUserProfile())

    fun logout() = leave(userApi.logout())

    private fun leave(action: Completable) {
        viewState.setProgressVisible(true)
        disposables.add(
            action.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { viewState.setProgressVisible(false) }
                .subscribe({ viewState.openMainScreen() }, viewState::showError)
        )
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }
}
