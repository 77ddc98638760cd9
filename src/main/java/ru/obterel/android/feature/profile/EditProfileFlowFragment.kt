/*
 * Shows the user's profile for editing: the fragment draws whatever EditProfilePresenter pushes
 * through the EditProfileView methods and sends each text edit, toggle and button press back to
 * that presenter. onCreate must inject dependencies first; onViewCreated then builds the Compose
 * toolbar and connection-error views, wires the inputs and registers listeners for dialog results.
 * Gender choice, profile removal and logout confirmation all use dialogs shown on
 * childFragmentManager, and their answers come back by request key. While data loads a shimmer
 * replaces the scroll view, and the error view, fed by a ConnectionStatePresenter view model,
 * offers a retry that asks the presenter to reload.
 */
package ru.obterel.android.feature.profile

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.text.BidiFormatter
import android.text.Editable
import android.view.View
import android.widget.CompoundButton
import android.widget.DatePicker
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import base.BaseFragment
import base.viewBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import confirmation.ConfirmationExitProfileDialog
import confirmation.ConfirmationRemoveProfileDialog
import app.connectivity.ConnectionStatePresenter
import app.connectivity.create
import dev.chrisbanes.insetter.InsetterDsl
import dev.chrisbanes.insetter.applyInsetter
import di.ComponentOwner
import extensions.hide
import extensions.show
import gender.SelectGenderDialog
import app.injection.MainInjector
import java.util.Calendar
import java.util.Date
import javax.inject.Inject
import model.User
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import networkerror.ConnectionErrorContent
import com.github.terrakok.cicerone.NavigatorHolder
import com.github.terrakok.cicerone.Router
import ru.obterel.android.R
import ru.obterel.android.Screens
import ru.obterel.android.databinding.FragmentRegistrationBinding
import ru.obterel.android.feature.profile.EditProfileView.ValidationError
import ru.obterel.android.view.component.design_system.GoulashButton
import theme.backgroundColor
import toolbar.AppToolbar
import toolbarmodel.ToolbarTitleModel
import userprofile.UserProfile
import utils.AddressUtils
import utils.DateFormatter
import ru.tinkoff.decoro.MaskImpl
import ru.tinkoff.decoro.slots.PredefinedSlots
import ru.tinkoff.decoro.watchers.FormatWatcher
import ru.tinkoff.decoro.watchers.MaskFormatWatcher
import viewmodel.ViewModelFactory

/**
 * Пока данные профиля загружаются, вместо [NestedScrollView] показываем шиммер.
 */
class EditProfileFlowFragment :
    BaseFragment(),
    EditProfileView,
    ComponentOwner<MainInjector> {

    @Inject
    override lateinit var holder: NavigatorHolder

    @Inject
    override lateinit var router: Router

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * Filled by injection in onCreate; providePresenter returns this same instance, so Moxy gets
     * the injected presenter and does not build its own.
     */
    @Inject
    @InjectPresenter
    lateinit var presenter: EditProfilePresenter

    /**
     * Set only by initComponent in onCreate; provideComponent and the injection call use !! and
     * throw if they run before that.
     */
    private var component: MainInjector? = null

    private var phoneFormatter: FormatWatcher? = null

    /**
     * The lazy delegate reads viewModelFactory, which exists only after injection, so the view
     * model must not be touched before onCreate has injected.
     */
    private val viewModel: ConnectionStatePresenter by viewModels { viewModelFactory }
    private val binding: FragmentRegistrationBinding by viewBinding(FragmentRegistrationBinding::bind)

    override fun onCreate(savedInstanceState: Bundle?) {
        // The component is fetched and injection runs before super.onCreate, so the presenter
        // field is already set when providePresenter is asked for it.
        initComponent()
        component!!.injectEditProfile(this)
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initComposeViews()
        initViews()
        registerResultListeners()
    }

    override fun getRootViewId(): Int = R.id.registrationContainer

    override fun getLayoutId(): Int = R.layout.fragment_registration

    override fun provideComponent(): MainInjector = component!!

    @ProvidePresenter
    fun providePresenter(): EditProfilePresenter = presenter

    /**
     * A null error hides the error view and a non-null one shows it; either way the value is also
     * sent to the view model that feeds the Compose error content.
     */
    override fun showError(value: Throwable?) {
        viewModel.emitError(value)
        binding.connectionError.root.isVisible = value != null
    }

    private fun requestBirthDatePicker() {
        presenter.onBirthDateClick()
    }

    private fun initComponent() {
        component = getComponent(MainInjector::class.java)
    }

    override fun setupToolbarInsets() {
        super.setupToolbarInsets()
        binding.toolbar.applyInsetter {
            applyToolbarInsets(this)
        }
        binding.removeProfile.applyInsetter {
            applyRemoveButtonInsets(this)
        }
    }

    private fun applyToolbarInsets(insetter: InsetterDsl) =
        insetter.type(statusBars = true) {
            padding()
        }

    private fun applyRemoveButtonInsets(insetter: InsetterDsl) =
        insetter.type(navigationBars = true) {
            padding()
        }

    override fun onBackPressed() {
        router.exit()
    }

    override fun openMainScreen() {
        activityRouter.newRootScreen(Screens.mainFlow("main", false, true))
    }

    override fun navigateBack() {
        router.exit()
    }

    fun retryLoad() {
        presenter.reload()
    }

    private fun onBirthdayPicked(
        picker: DatePicker?,
        calendar: Calendar,
        dialog: BottomSheetDialog,
    ) {
        // The array is unpacked by position, so the order dayOfMonth, month, year must match the
        // names day, months, year.
        val (day, months, year) = arrayOf(picker!!.dayOfMonth, picker.month, picker.year)
        // DatePicker and Calendar both count months from zero, so the month passes straight
        // through; for example 5 March 1990 becomes set(1990, 2, 5, 12, 0, 0). Noon leaves a
        // 12-hour margin before the calendar date would change if the instant is read in another
        // time zone.
        calendar.set(year, months, day, 12, 0, 0)
        presenter.onBirthDateSelected(calendar.time)
        binding.regBirthdayInputLayout.isNeedShowRequiredSymbol = true
        dialog.dismiss()
    }

    override fun showBirthDatePicker() {
        val bottomSheetDialogBirthDate = BottomSheetDialog(requireContext())
        bottomSheetDialogBirthDate.setContentView(R.layout.data_picker_bottom_sheet)

        val calender = Calendar.getInstance()
        val picker = bottomSheetDialogBirthDate.findViewById<DatePicker>(R.id.birthDatePicker)
        // The upper limit is the moment the picker opens, so future birth dates cannot be chosen.
        picker?.maxDate = calender.timeInMillis

        val saveButton = bottomSheetDialogBirthDate.findViewById<GoulashButton>(R.id.saveButton)
        // The same Calendar is handed to onBirthdayPicked, which overwrites its date with the
        // choice before passing its time to the presenter.
        saveButton?.setOnClickListener { onBirthdayPicked(picker, calender, bottomSheetDialogBirthDate) }

        bottomSheetDialogBirthDate.show()
    }

    /**
     * Codes map 1 to male and 2 to female; any other value, null included, shows the uncertain
     * text.
     */
    private fun getGenderText(value: Int?): String =
        when (value) {
            1 -> getString(R.string.male)
            2 -> getString(R.string.female)
            else -> getString(R.string.uncertain_sex)
        }

    private fun initComposeViews() {
        with(binding.connectionError.root) {
            // The composition is disposed with the view's lifecycle, so it goes with the view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner.lifecycle))
            setContent {
                // The content recomposes each time the view model's state changes.
                val state by viewModel.viewState()
                ConnectionErrorContent(
                    state = state,
                    refreshListener = viewModel.create {
                        // The error view is hidden before the reload starts; it appears again only
                        // if showError receives another non-null error.
                        binding.connectionError.root.isVisible = false
                        retryLoad()
                    },
                )
            }
        }

        val titleModel = ToolbarTitleModel(getString(R.string.personal_data))
        with(binding.toolbar) {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner.lifecycle))
            setContent {
                AppToolbar(
                    titleModel = titleModel,
                    backgroundColor = backgroundColor(),
                    isNeedAddZIndex = true,
                    quitIconRes = R.drawable.ic_exit,
                    onBackIcon = router::exit,
                    onQuitClick = { showExitProfileDialog() },
                )
            }
        }
    }

    /**
     * The answer from this dialog comes back through the exit-profile request key and reaches
     * onLogoutConfirmed.
     */
    private fun showExitProfileDialog() {
        ConfirmationExitProfileDialog()
            .show(childFragmentManager, "ru.goulash.mesto1pizza.ConfirmationExitProfileDialog.TAG")
    }

    /**
     * Each listener is tied to viewLifecycleOwner, so it is removed with the view and registered
     * again on every onViewCreated. The key strings must match the ones the dialogs send, because
     * results are matched only by key on childFragmentManager.
     */
    private fun registerResultListeners() {
        childFragmentManager.setFragmentResultListener(
            "ru.goulash.mesto1pizza.SelectGenderDialog.request_key",
            viewLifecycleOwner,
        ) { s, bundle ->
            onGenderSelected(s, bundle)
        }
        childFragmentManager.setFragmentResultListener(
            "ru.goulash.mesto1pizza.ConfirmationRemoveProfileDialog.REQUEST_KEY",
            viewLifecycleOwner,
        ) { s, bundle ->
            onRemoveProfileConfirmed(s, bundle)
        }
        childFragmentManager.setFragmentResultListener(
            "ru.goulash.mesto1pizza.ConfirmationExitProfileDialog.REQUEST_KEY",
            viewLifecycleOwner,
        ) { s, bundle ->
            onLogoutConfirmed(s, bundle)
        }
    }

    private fun onGenderSelected(
        s: String,
        bundle: Bundle,
    ) {
        // Bundle.getInt returns 0 when the key is missing, and getGenderText then shows the
        // uncertain text.
        val selectedValue = bundle.getInt("ru.goulash.mesto1pizza.SelectGenderDialog.result_key")
        presenter.onGenderChanged(selectedValue)
        binding.regGenderInputLayout.text = getGenderText(value = selectedValue)
    }

    private fun onRemoveProfileConfirmed(
        s: String,
        bundle: Bundle,
    ) {
        // getBoolean returns false when the key is absent, so a dialog closed without an answer
        // removes nothing.
        if (bundle.getBoolean("ru.goulash.mesto1pizza.ConfirmationRemoveProfileDialog.CONFIRM")) {
            presenter.removeProfile()
        }
    }

    private fun onLogoutConfirmed(
        s: String,
        bundle: Bundle,
    ) {
        // As with removal, a missing flag reads as false and no logout happens.
        if (bundle.getBoolean("ru.goulash.mesto1pizza.ConfirmationExitProfileDialog.LOGOUT")) {
            presenter.logout()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initViews() {
        with(binding) {
            submitButton.text = getString(R.string.save_profile)

            submitButton.setOnClickListener(::onSaveClick)

            regNumberNotFoundMessage.hide()

            // Дизейбли поле "Телефон".
            regPhoneInputLayout.show()
            regPhoneInputLayout.isEnabled = false

            // A terminated mask accepts no characters beyond its slots. Hiding the hardcoded head
            // keeps the fixed prefix out of view until digits are entered.
            val substitution = AddressUtils.createPhoneSlots()
            val formatter = MaskImpl.createTerminated(substitution).apply {
                isHideHardcodedHead = true
            }
            // The watcher is kept in a field because the phone field's formatting goes through it
            // from here on.
            phoneFormatter = MaskFormatWatcher(formatter)
            regPhoneInputLayout.addFormatWatcher(phoneFormatter!!)

            regNameInputLayout.addTextChangedAction(::onNameChanged)

            regEmailInputLayout.addTextChangedAction(::onEmailChanged)

            regGenderInputLayout.setOnClickListener(::onGenderClick)

            regBirthdayInputLayout.setOnClickListener(::onBirthdayClick)

            removeProfile.setOnClickListener(::showRemoveProfileDialog)

            smsPushCheckbox.setOnCheckedChangeListener(::onPushToggled)

            emailSubscription.setOnCheckedChangeListener(::onEmailToggled)

            with(versionApp) {
                text = getString(R.string.application_version_text, "1.57.00")
            }

            with(versionAndroid) {
                // Shows the device's API level number, not the release name.
                text = getString(R.string.device_version_text, Build.VERSION.SDK_INT.toString())
            }
        }
    }

    private fun onSaveClick(view: View) {
        presenter.saveProfile()
    }

    private fun onNameChanged(editable: Editable?) {
        presenter.onNameChanged(editable.toString())
    }

    private fun onEmailChanged(editable: Editable?) {
        presenter.onEmailChanged(editable.toString())
    }

    private fun onBirthdayClick(view: View) {
        requestBirthDatePicker()
    }

    private fun onGenderClick(view: View) {
        SelectGenderDialog
            .newInstance()
            .show(childFragmentManager, "ru.goulash.mesto1pizza.SelectGenderDialog")
    }

    private fun showRemoveProfileDialog(view: View) {
        ConfirmationRemoveProfileDialog()
            .show(childFragmentManager, "ru.goulash.mesto1pizza.ConfirmationRemoveProfileDialog.TAG")
    }

    private fun onPushToggled(
        view: CompoundButton,
        value: Boolean,
    ) {
        presenter.onPushNotificationsChanged(value)
    }

    private fun onEmailToggled(
        view: CompoundButton,
        value: Boolean,
    ) {
        presenter.onEmailNotificationsChanged(value)
    }

    override fun setProgressVisible(value: Boolean) {
        binding.progress.root.isVisible = value
    }

    /**
     * The shimmer animation runs only while it is shown, and the scroll view is always in the
     * opposite state.
     */
    override fun setShimmerVisible(isVisible: Boolean) {
        with(binding) {
            if (isVisible) {
                shimmer.root.show()
                shimmer.root.startShimmer()
                scrollView.hide()
            } else {
                shimmer.root.hide()
                shimmer.root.stopShimmer()
                scrollView.show()
            }
        }
    }

    override fun showUser(user: UserProfile) {
        // A null or blank phone gets the "not added" hint in place of the phone label.
        if (!user.phone.isNullOrBlank()) {
            binding.regPhoneInputLayout.hint = getString(R.string.phone_number)
        } else {
            binding.regPhoneInputLayout.hint = getString(R.string.not_added_phone)
        }
        // A fresh mask with the second argument true is filled with the stored phone to get the
        // formatted string. Nothing is typed into the field itself, which stays disabled.
        val phone = MaskImpl(PredefinedSlots.RUS_PHONE_NUMBER, true)
        phone.insertFront(user.phone.orEmpty())
        val bidiFormatter = BidiFormatter.getInstance()
        // unicodeWrap keeps the phone number in the right reading order when the surrounding
        // layout is right-to-left.
        binding.regPhoneInputLayout.text = bidiFormatter.unicodeWrap(phone.toString())

        binding.regNameInputLayout.setText(user.name)
        binding.regEmailInputLayout.setText(user.email)
        // Comparing with true turns a null flag into an unchecked box.
        binding.smsPushCheckbox.isChecked = user.pushEnabled == true
        binding.emailSubscription.isChecked = user.emailEnabled == true
        binding.regGenderInputLayout.text = getGenderText(user.gender)
    }

    override fun showProfileFields(user: User) {
        with(binding) {
            // The field stays editable when no birth date info exists, and is locked only when
            // that info says it cannot be edited.
            regBirthdayInputLayout.isEnabled = user.birthDateInfo?.isEditable() ?: true
            // The required marker is only switched on here, never off, so a later blank name keeps
            // a marker shown earlier.
            if (!user.name.isNullOrBlank()) {
                regNameInputLayout.isNeedShowRequiredSymbol = true
            }
            if (!user.email.isNullOrBlank()) {
                regEmailInputLayout.isNeedShowRequiredSymbol = true
            }
        }
    }

    override fun setBirthdayPromotionVisible(isVisible: Boolean) {
        binding.birthdayPromotion.isVisible = isVisible
    }

    override fun showBirthDate(date: Date) {
        with(binding.regBirthdayInputLayout) {
            // The formatter's output is used as a format string, with the date passed as its
            // argument.
            val template = DateFormatter.format(DateFormatter.Format.DATE_BIRTHDAY, date)
            text = String.format(template, date)
        }
    }

    /**
     * Each error marks its own field, and an empty set changes nothing. Fields are never cleared
     * here, so earlier error states stay until something else resets them.
     */
    override fun showValidationErrors(errors: Set<ValidationError>) {
        with(binding) {
            if (errors.isNotEmpty()) {
                for (error in errors) {
                    when (error) {
                        ValidationError.EMPTY_NAME -> regNameInputLayout.setErrorState(true)
                        ValidationError.EMPTY_EMAIL -> regEmailInputLayout.setErrorState(true)
                        ValidationError.EMPTY_DATE_BIRTH -> regBirthdayInputLayout.setErrorState(true)
                        ValidationError.UNCORRECT_EMAIL -> {
                            regEmailInputLayout.setErrorState(true)
                            showErrorMessage(R.string.incorrect_email)
                            // Returning here skips the general "fill out required fields" message
                            // and any errors later in the set's iteration order. For {EMPTY_NAME,
                            // UNCORRECT_EMAIL} iterated in that order, the name is marked and only
                            // the email message shows.
                            return
                        }
                    }
                }
                // Reached only when no incorrect-email error came up; the empty string fills the
                // resource's format argument.
                showMessage(getString(R.string.fill_out_required_field, ""))
            }
        }
    }
}
