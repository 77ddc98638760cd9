/*
 * Shows a map screen where the user picks a delivery point or a pickup department, and serves as
 * the Moxy view for SelectAddressOnMapPresenter. Dependencies are injected in onCreate before
 * super.onCreate, so the presenter exists by the time providePresenterInstance hands it to Moxy.
 * The arguments written by Factory.newInstance then set the initial order type, the
 * back-navigation mode and the first permission request. Input flows one way: camera gestures,
 * marker taps, chips, buttons and child-dialog results become presenter calls. The presenter
 * answers through the overridden view methods, which update the address card, bubble, chips and
 * map, while the map view follows onStart/onStop inside MapKit's own start and stop.
 */
package ru.obterel.android.feature.address.screen.map

import address.map.SelectAddressOnMapView
import addressmodel.AddressModel
import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.core.view.isVisible
import base.BaseMvpFragment
import com.yandex.mapkit.Animation
import com.yandex.mapkit.MapKitFactory
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.map.CameraListener
import com.yandex.mapkit.map.CameraPosition
import com.yandex.mapkit.map.CameraUpdateReason
import com.yandex.mapkit.map.MapObjectTapListener
import model.Delivery
import model.PriceTime
import terms.DeliveryTermsDialog
import deliveryterms.DeliveryTermsMapper
import designsystem.DesignSizes
import dev.chrisbanes.insetter.applyInsetter
import app.injection.CartInjector
import app.injection.MainInjector
import app.injection.SelectDeliveryInjector
import extensions.gone
import extensions.invisible
import extensions.isNightMode
import extensions.visible
import geo.GeoPoint
import geo.isNullOrInvalid
import locationdialog.LocationDenialDialog
import delivery.DepartmentMapMarkers
import javax.inject.Inject
import javax.inject.Named
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import com.github.terrakok.cicerone.Router
import ru.obterel.android.Screens
import ru.obterel.android.R
import ru.obterel.android.databinding.FragmentSelectDeliveryBinding
import ru.obterel.android.feature.address.screen.city.SelectCityDialog
import ru.obterel.android.feature.address.screen.search.SelectDeliverySearchDialog
import ru.obterel.android.view.component.design_system.GoulashDeliveryTypeSelector
import timeformat.TimeFormatter
import tracking.AnalyticsButton
import viewbinding.viewBinding

class SelectAddressOnMapFragment : BaseMvpFragment(), SelectAddressOnMapView {

    val binding: FragmentSelectDeliveryBinding by viewBinding(FragmentSelectDeliveryBinding::bind)

    override fun getLayoutRes(): Int? = R.layout.fragment_select_delivery

    /**
     * Router for app-level root changes: showLoading and showNetworkError replace the whole stack
     * with the main screen through it.
     */
    @Inject
    @field:Named("app")
    lateinit var appRouter: Router

    /**
     * Router for this flow; showLoading exits through it when the arguments allow going back.
     */
    @Inject
    lateinit var router: Router

    /**
     * Registered in onCreate; requestLocationPermissions checks isInitialized, so a call made
     * before then does nothing.
     */
    private lateinit var requestPermissionLauncher: ActivityResultLauncher<Array<String>>
    /**
     * Set from the arguments in setupNavigationButton; it decides whether leaving the screen pops
     * this flow or resets the app to the main screen.
     */
    private var canNavigateBack: Boolean = false

    /**
     * Filled by injection in onCreate and returned to Moxy by providePresenterInstance, so
     * injection has to happen before Moxy asks for presenters.
     */
    @Inject
    @InjectPresenter
    lateinit var presenter: SelectAddressOnMapPresenter

    /**
     * Called by Moxy through the presenters binder; it configures the injected instance with the
     * current permission state and the preselected order type instead of building a new presenter.
     */
    @ProvidePresenter
    fun providePresenterInstance(): SelectAddressOnMapPresenter {
        // containsKey is checked first, and the trailing elvis covers arguments being null; either
        // way a missing value becomes UNDEFINED's ordinal.
        val initialOrderTypeOrdinal =
            if (arguments?.containsKey("ru.goulash.mesto1pizza.extra.ARG_PRESELECTED_ORDER_TYPE") == true) {
                arguments?.getInt(
                    "ru.goulash.mesto1pizza.extra.ARG_PRESELECTED_ORDER_TYPE",
                    Delivery.DeliveryType.UNDEFINED.ordinal,
                ) ?: Delivery.DeliveryType.UNDEFINED.ordinal
            } else {
                Delivery.DeliveryType.UNDEFINED.ordinal
            }
        // Example: passing DeliveryType.UNDEFINED to newInstance writes its ordinal, which also
        // ends up as null here.
        val initialOrderType = if (initialOrderTypeOrdinal == Delivery.DeliveryType.UNDEFINED.ordinal) {
            null
        } else {
            // Throws if the stored ordinal is outside Delivery.DeliveryType.entries. newInstance writes
            // only real ordinals, and it omits the key for null, which reads back as UNDEFINED and
            // maps to null here.
            Delivery.DeliveryType.entries[initialOrderTypeOrdinal]
        }
        presenter.setup(hasLocationPermission(), initialOrderType)
        return presenter
    }

    /**
     * Kept as one field so the same instance can be added in setupMap and showDeliveryType and
     * removed again for non-delivery types. Only gesture moves count, so camera moves from
     * showAddressLocation don't reload the address. Each gesture update shows the moving bubble,
     * cancels any pending lookup and disables confirm, and the finished update loads the address
     * at the camera center. The attached-view check keeps late callbacks away from the binding.
     */
    private val cameraListener by lazy {
        CameraListener { _, position, reason, finished ->
            val rootView = view
            if (rootView != null && rootView.isAttachedToWindow && reason == CameraUpdateReason.GESTURES) {
                binding.bubble.showMoving()
                presenter.cancelAddressLoading()
                binding.addressButton.setEnabled(false)
                if (finished) {
                    presenter.loadAddress(position.target.latitude, position.target.longitude)
                }
            }
        }
    }
    /**
     * Returns true to consume taps on markers whose userData is a Department, highlighting that
     * marker and selecting it; taps on other objects return false and are left unhandled.
     */
    private val tapListener by lazy {
        MapObjectTapListener { marker, _ ->
            val department = marker.userData as? AddressModel.Department
            if (department != null) {
                markerRenderer.selectMarker(requireContext(), department.id)
                presenter.cancelAddressLoading()
                presenter.selectAddress(department, true)
                true
            } else {
                false
            }
        }
    }
    /**
     * Created on first use with the fragment's context, so it must not be touched before the
     * fragment is attached.
     */
    private val markerRenderer by lazy {
        DepartmentMapMarkers(requireContext())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injects from the first available of the three components, in this order; it runs before
        // super.onCreate so presenter is already set when providePresenterInstance can be called.
        if (hasComponent(SelectDeliveryInjector::class.java)) {
            getComponent(SelectDeliveryInjector::class.java).injectSelectAddressOnMap(this)
        } else if (hasComponent(CartInjector::class.java)) {
            getComponent(CartInjector::class.java).injectSelectAddressOnMap(this)
        } else if (hasComponent(MainInjector::class.java)) {
            getComponent(MainInjector::class.java).injectSelectAddressOnMap(this)
        }
        super.onCreate(savedInstanceState)
        // Initialized here, before onStart calls MapKitFactory.getInstance().onStart().
        MapKitFactory.initialize(requireActivity())
        // Receives an AddressModel posted by a child of this fragment under this request key; a
        // bundle without one is ignored.
        childFragmentManager.setFragmentResultListener(
            "ru.goulash.mesto1pizza.request.DELIVERY_ADDRESS",
            this,
        ) { _: String, bundle: Bundle ->
            val address = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable("ru.goulash.mesto1pizza.bundle.DELIVERY_ADDRESS", AddressModel::class.java)
            } else {
                bundle.getSerializable("ru.goulash.mesto1pizza.bundle.DELIVERY_ADDRESS") as? AddressModel
            } ?: return@setFragmentResultListener
            presenter.selectAddress(address, true)
        }
        // Grant results are read only when the system would show a rationale for neither
        // permission; otherwise the denial dialog is shown whatever was granted. Either permission
        // granted is enough to detect the location.
        requestPermissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions(),
        ) { permissions ->
            if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION) &&
                !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)
            ) {
                if (permissions[Manifest.permission.ACCESS_COARSE_LOCATION] == true ||
                    permissions[Manifest.permission.ACCESS_FINE_LOCATION] == true
                ) {
                    presenter.detectCurrentLocation()
                }
            } else {
                showLocationDenialDialog()
            }
        }
        // getBoolean returns false for a missing key, so this runs whenever arguments exist and
        // the flag is not true. With no arguments the comparison is null == false, and no request
        // is made. It runs once the launcher above is registered.
        if (arguments?.getBoolean("ru.goulash.mesto1pizza.extra.CITIES_WAS_SHOWN") == false &&
            hasLocationPermission().not()
        ) {
            requestLocationPermissions()
        }
    }

    override fun onStart() {
        super.onStart()
        // MapKit starts before the map view, and onStop stops them in the reverse order.
        MapKitFactory.getInstance().onStart()
        binding.mapView.onStart()
    }

    override fun onStop() {
        binding.mapView.onStop()
        MapKitFactory.getInstance().onStop()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupMap()
        setupClickListeners()
        // Also sets canNavigateBack, which showLoading reads when the user leaves.
        setupNavigationButton()
    }

    private fun setupMap() {
        binding.mapView.map.addCameraListener(cameraListener)
        // With rotation off, the azimuth stays at the 0 that showAddressLocation always passes.
        binding.mapView.map.isRotateGesturesEnabled = false
        val map = binding.mapView.map
        // Night mode follows the current UI mode once, when the view is set up.
        map.isNightModeEnabled = requireContext().isNightMode()
    }

    // The listener objects below ignore repeated clicks within one second.
    @Suppress("LongMethod")
    private fun setupClickListeners() = binding.apply {
        // Back button: reports analytics, then leaves through showLoading(), which exits or resets
        // to the main screen depending on canNavigateBack.
        navigationButton.setOnClickListener {
            analyticsTracker().reportButtonClick(AnalyticsButton.BACK_FROM_ADDRESS)
            showLoading()
        }
        btnCurrentCity.setOnClickListener(object : View.OnClickListener {
            private var lastClickTime = 0L

            override fun onClick(v: View) {
                val currentTimeMillis = System.currentTimeMillis()
                // Example: a second tap 400 ms after the first is dropped; one 1200 ms later goes
                // through and restarts the timer.
                if (currentTimeMillis - lastClickTime > 1000L) {
                    lastClickTime = currentTimeMillis
                    analyticsTracker().reportButtonClick(AnalyticsButton.CHOOSE_CITY)
                    presenter.onCityClick()
                }
            }
        })
        // All three views trigger the same action, but each has its own timer, so taps on
        // different views are not debounced against each other.
        listOf(addressTitle, addressView, addressSubtitle)
            .forEach {
                it.setOnClickListener(object : View.OnClickListener {
                    private var lastClickTime = 0L

                    override fun onClick(v: View) {
                        val currentTimeMillis = System.currentTimeMillis()
                        if (currentTimeMillis - lastClickTime > 1000L) {
                            lastClickTime = currentTimeMillis
                            analyticsTracker().reportButtonClick(AnalyticsButton.ADDRESS_ON_MAP)
                            presenter.onAddressClick()
                        }
                    }
                })
            }
        currentLocationFab.setOnClickListener(object : View.OnClickListener {
            private var lastClickTime = 0L

            override fun onClick(v: View) {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - lastClickTime > 1000L) {
                    lastClickTime = currentTimeMillis
                    analyticsTracker().reportButtonClick(AnalyticsButton.GET_CURRENT_GEOPOSITION)
                    locateOrRequestPermission()
                }
            }
        })
        // Confirm has no debounce; showAddress enables it, while gestures, showDeliveryType and
        // showError disable it.
        addressButton.setOnClickListener {
            presenter.confirmAddress()
            analyticsTracker().reportButtonClick(AnalyticsButton.CONFIRM_ADDRESS)
        }
        btnDeliveryTerms.setOnClickListener(object : View.OnClickListener {
            private var lastClickTime = 0L

            override fun onClick(v: View) {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - lastClickTime > 1000L) {
                    lastClickTime = currentTimeMillis
                    presenter.onDeliveryTermsClick()
                }
            }
        })
        deliveryTypeSelector.setOnDeliveryTypeClickListener { type ->
            analyticsTracker().reportButtonClick(AnalyticsButton.DELIVERY_TYPE)
            presenter.selectDeliveryType(type)
        }
    }

    private fun setupNavigationButton() {
        // A missing key or missing arguments count as false: the button is hidden and leaving
        // resets to the main screen.
        canNavigateBack =
            arguments?.getBoolean("ru.goulash.mesto1pizza.extra.NAVIGATION.CAN_BACK", false) == true
        if (canNavigateBack) {
            binding.navigationButton.visible()
        } else {
            binding.navigationButton.gone()
        }
    }

    /**
     * Null info leaves the bubble and the terms button unchanged; the terms button shows only when
     * the mapper yields at least one term.
     */
    private fun showDeliveryInfo(deliveryInfo: PriceTime?) {
        if (deliveryInfo == null) return
        // A missing minimum is treated as 0 minutes.
        val formattedTime = formatDeliveryTime(
            deliveryInfo.min ?: 0,
            presenter.getDisplayTimeZone(),
        )
        val terms = DeliveryTermsMapper().formatTerms(this.requireContext(), deliveryInfo)
        setDeliveryTermsVisible(DeliveryTermsMapper().mapTerms(deliveryInfo).isNotEmpty())
        binding.bubble.showDeliveryInfo(formattedTime, terms)
    }

    override fun showPriceTime(priceTime: PriceTime) {
        val terms = DeliveryTermsMapper().mapTerms(priceTime)
        DeliveryTermsDialog.newInstance(terms)
            .show(childFragmentManager, "ru.goulash.mesto1pizza.DeliveryTermsDialog")
    }

    /**
     * Above 90 minutes the time goes through TimeFormatter with the display time zone into the
     * approximate-time string; otherwise the minute count goes into the minimum-time string.
     * Example: 45 gives delivery_min_time with 45, while 120 uses TimeFormatter.formatTime(120,
     * zone).
     */
    private fun formatDeliveryTime(time: Int, displayTimeZone: String) = if (time > 90) {
        getString(
            R.string.delivery_approx_time,
            TimeFormatter.formatTime(time, displayTimeZone),
        )
    } else {
        getString(
            R.string.delivery_min_time,
            time,
        )
    }

    /**
     * Centers the camera on the department, hides the terms button and highlights its marker.
     */
    private fun showDepartmentAddress(department: AddressModel.Department) {
        showAddressLocation(department.location)
        setDeliveryTermsVisible(false)
        markerRenderer.selectMarker(requireContext(), department.id)
    }

    /**
     * Applies the status-bar inset to the city button and the navigation-bar inset to the confirm
     * button, both as margins.
     */
    override fun setLoading() {
        binding.btnCurrentCity.applyInsetter {
            type(statusBars = true) {
                margin()
            }
        }
        binding.addressButton.applyInsetter {
            type(navigationBars = true) {
                margin()
            }
        }
    }

    /**
     * All map objects are cleared first, so markers from an earlier list don't remain; every new
     * marker gets tapListener.
     */
    private fun showDepartmentMarkers(departments: List<AddressModel.Department>) {
        binding.mapView.map
            .mapObjects
            .clear()
        markerRenderer.showMarkers(
            binding.mapView.map,
            departments,
            tapListener,
        )
    }

    fun setDeliveryTermsVisible(isShow: Boolean) {
        binding.btnDeliveryTerms.isVisible = isShow
    }

    private fun selectUserAddress(address: AddressModel.AddressResult.UserAddress) {
        // Finds the chip tagged with a user address of the same id. Chips get an id equal to their
        // index in showUserAddresses, so the found index can be passed to check() as the id. A
        // result of -1, for example for the fourth saved address, leaves the chips unchanged.
        val chipIndex = binding.cgUserAddresses
            .children
            .indexOfFirst {
                val chipAddress = it.tag as? AddressModel.AddressResult.UserAddress
                chipAddress != null && chipAddress.id == address.id
            }
        if (chipIndex != -1) binding.cgUserAddresses.check(chipIndex)
        showDeliveryInfo(address.deliveryInfo)
    }

    /**
     * Delivery shows saved user addresses as chips, with the strip hidden when there are none;
     * every other type hides the strip and shows departments as map markers.
     */
    override fun showDeliveryAddresses(deliveryType: Delivery.DeliveryType, addresses: List<AddressModel>) {
        if (deliveryType == Delivery.DeliveryType.DELIVERY) {
            val userAddresses = addresses.filterIsInstance<AddressModel.AddressResult.UserAddress>()
            binding.hsvUserAddresses.isVisible = userAddresses.isNotEmpty()
            showUserAddresses(userAddresses)
        } else {
            val departments = addresses.filterIsInstance<AddressModel.Department>()
            binding.hsvUserAddresses.gone()
            showDepartmentMarkers(departments)
        }
    }

    private fun showUserAddresses(userAddresses: List<AddressModel.AddressResult.UserAddress>) {
        binding.cgUserAddresses.apply {
            // The checked listener is detached while the chips are rebuilt and attached again
            // afterwards.
            removeAllViews()
            setOnCheckedChangeListener(null)
            // At most three saved addresses are shown as chips.
            for ((i, address) in userAddresses.withIndex()) {
                if (i == 3) break
                this.addView(
                    DesignSizes(requireContext()).apply {
                        setSize(DesignSizes.Size.S)
                        this.setText(address.addressInfo.shortName)
                        // The id equals the index (0 to 2), which selectUserAddress relies on.
                        this.id = i
                        tag = address
                        setOnClickListener {
                            analyticsTracker().reportButtonClick(AnalyticsButton.CHOOSE_USER_ADDRESS)
                            presenter.selectAddress(address, true)
                        }
                    },
                )
            }
            setOnCheckedChangeListener { chipGroup, checkedId ->
                val checkedView = chipGroup.findViewById<View>(checkedId)
                if (checkedView != null) {
                    // Scrolls the strip so the checked chip starts one chip spacing from the left
                    // edge.
                    binding.hsvUserAddresses.scrollTo(checkedView.left - chipSpacingHorizontal, 0)
                }
            }
        }
    }

    override fun showCityName(name: String) {
        binding.btnCurrentCity.text = name
    }

    override fun showAddressLocation(addressLocation: GeoPoint) {
        // Invalid points are ignored, and the camera stays where it is.
        if (addressLocation.isNullOrInvalid()) return
        val target = Point(
            addressLocation.lat,
            addressLocation.lng,
        )
        // Moves to zoom 15 with azimuth and tilt 0 over a 0.5 second smooth animation; this is not
        // a gesture, so cameraListener skips it.
        binding.mapView.map.move(
            CameraPosition(
                target,
                15.0f,
                0.0f,
                0.0f,
            ),
            Animation(Animation.Type.SMOOTH, 0.5f),
            null,
        )
    }

    override fun showDeliveryType(current: Delivery.DeliveryType) {
        // The bubble and camera tracking apply only to delivery. For other types the listener is
        // removed, so dragging the map loads no address, and the loading state is turned off;
        // switching to delivery clears the department markers.
        val show = current == Delivery.DeliveryType.DELIVERY
        binding.bubble.isVisible = show
        if (show) {
            binding.mapView.map.addCameraListener(cameraListener)
            binding.mapView.map
                .mapObjects
                .clear()
        } else {
            binding.mapView.map.removeCameraListener(cameraListener)
            showLoading(false)
        }
        // Nothing is chosen in the new way yet: its prompt shows, and confirm waits for a choice
        binding.addressTitle.setText(if (show) R.string.address_choose_point else R.string.address_choose_department)
        binding.addressSubtitle.text = null
        binding.addressButton.setEnabled(false)
    }

    /**
     * Leaves the screen: it exits the flow when back navigation is allowed, and otherwise makes
     * the main screen the new root.
     */
    override fun showLoading() {
        if (canNavigateBack) {
            router.exit()
        } else {
            appRouter.newRootScreen(Screens.mainScreen())
        }
    }

    /**
     * true shows the bubble progress and the shimmer, and hides the title, subtitle and terms
     * button. false reverses this except for the terms button, which showDeliveryInfo decides. The
     * confirm button's loading state follows value in both cases.
     */
    override fun showLoading(value: Boolean) {
        if (value) {
            binding.bubble.showProgress()
            binding.addressTitle.invisible()
            binding.addressSubtitle.invisible()
            setDeliveryTermsVisible(false)
            binding.shimmerLoading.root.startShimmer()
        } else {
            binding.bubble.hideProgress()
            binding.shimmerLoading.root.stopShimmer()
            binding.addressTitle.visible()
            binding.addressSubtitle.visible()
        }
        binding.shimmerLoading.root.isVisible = value
        binding.addressButton.isLoading = value
    }

    /**
     * Resource messages go through showError, so they also disable confirm.
     */
    override fun showMessageRes(message: Int) = showError(getString(message))


    override fun setProgressVisible(visible: Boolean) {
        binding.addressButton.isLoading = visible
    }

    /** The choice is set: leave the screen the way the back button does. */
    override fun close() = showLoading()

    /**
     * Confirm stays disabled until the next showAddress enables it.
     */
    override fun showError(message: String?) {
        binding.addressButton.setEnabled(false)
        binding.bubble.showError(message)
    }

    override fun showDeliveryTypes(
        deliveryTypes: List<Delivery>,
        selectedDeliveryType: Delivery.DeliveryType,
    ) {
        // Each Delivery becomes a selector item carrying its title, text and type.
        binding.deliveryTypeSelector.setItems(
            deliveryTypes.map { GoulashDeliveryTypeSelector.Item(it.title, it.text, it.type) },
            selectedDeliveryType,
        )
    }

    /**
     * Title and subtitle are set for every address kind, then the kind-specific part runs, and
     * confirm is enabled last.
     */
    override fun showAddress(addressModel: AddressModel) {
        binding.apply {
            addressTitle.text = addressModel.title
            addressSubtitle.text = addressModel.subtitle
        }
        when (addressModel) {
            is AddressModel.Department -> {
                showDepartmentAddress(addressModel)
            }

            is AddressModel.AddressResult.Delivery -> {
                // A free map point is not a saved address, so any checked chip is cleared.
                if (binding.cgUserAddresses.checkedChipId != View.NO_ID) {
                    binding.cgUserAddresses.clearCheck()
                }
                showDeliveryInfo(addressModel.deliveryInfo)
            }

            is AddressModel.AddressResult.UserAddress -> {
                selectUserAddress(addressModel)
            }
        }
        binding.addressButton.setEnabled(true)
    }

    override fun showNetworkError(error: String?) {
        // With this flag set through newInstance, a network error resets the app to the main
        // screen; otherwise the base class handles it.
        if (arguments?.getBoolean("ru.goulash.mesto1pizza.extra.ARG_NAVIGATE_TO_HOME_WHEN_NO_INTERNET", false) == true) {
            appRouter.newRootScreen(Screens.mainScreen())
        } else {
            super.showNetworkError(error)
        }
    }

    /**
     * Used by the location button: it locates at once when permission is held, and otherwise asks
     * and lets the launcher callback locate on a grant.
     */
    private fun locateOrRequestPermission() {
        if (hasLocationPermission()) {
            presenter.detectCurrentLocation()
        } else {
            requestLocationPermissions()
        }
    }

    /**
     * Either fine or coarse location counts as granted.
     */
    private fun hasLocationPermission(): Boolean =
        ContextCompat.checkSelfPermission(
            hostContext(),
            Manifest.permission.ACCESS_FINE_LOCATION,
        ) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(
                hostContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION,
            ) == PackageManager.PERMISSION_GRANTED

    private fun requestLocationPermissions() {
        if (::requestPermissionLauncher.isInitialized) {
            requestPermissionLauncher.launch(
                arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
            )
        }
    }

    private fun showLocationDenialDialog() {
        LocationDenialDialog().show(childFragmentManager, "LocationDenialDialogTag")
    }

    /**
     * Registering again replaces the earlier listener for this request key, so each call leaves
     * one listener. A result without a city id reads as 0.
     */
    override fun showCity(cityId: Int?) {
        val fragmentManager = childFragmentManager
        fragmentManager.setFragmentResultListener(
            "ru.goulash.mesto1pizza.request.CITY_ID",
            this,
        ) { _: String, bundle: Bundle ->
            presenter.selectCity(bundle.getInt("ru.goulash.mesto1pizza.bundle.CITY_ID"))
        }
        SelectCityDialog.newInstance(cityId)
            .show(fragmentManager, "SelectCityDialog")
    }

    override fun showAddressSearch(deliveryTypeOrdinal: Int, currentCityId: Int, currentLocation: GeoPoint) {
        // An unknown location (NaN) is not sent
        val known = currentLocation.takeUnless { it.isNullOrInvalid() }
        // Latitude and longitude are both null when the location is invalid.
        SelectDeliverySearchDialog.newInstance(
            deliveryTypeOrdinal,
            currentCityId,
            known?.lat,
            known?.lng,
        ).show(childFragmentManager, "dialogSelectDeliverySearch")
    }

    /**
     * Builds the fragment with the arguments the class reads later: back navigation, the
     * cities-shown flag that gates the first permission request in onCreate, the optional
     * preselected order type and the no-internet behavior.
     */
    companion object Factory {
        fun newInstance(
            canBack: Boolean,
            cityFragmentWasShown: Boolean,
            preselectedOrderType: Delivery.DeliveryType?,
            navigateToHomeWhenNoInternet: Boolean,
        ) = SelectAddressOnMapFragment().apply {
            this.arguments = Bundle()
                .apply {
                    putBoolean("ru.goulash.mesto1pizza.extra.NAVIGATION.CAN_BACK", canBack)
                    putBoolean("ru.goulash.mesto1pizza.extra.CITIES_WAS_SHOWN", cityFragmentWasShown)
                    if (preselectedOrderType != null) {
                        putInt("ru.goulash.mesto1pizza.extra.ARG_PRESELECTED_ORDER_TYPE", preselectedOrderType.ordinal)
                    }
                    putBoolean(
                        "ru.goulash.mesto1pizza.extra.ARG_NAVIGATE_TO_HOME_WHEN_NO_INTERNET",
                        navigateToHomeWhenNoInternet,
                    )
                }
        }
    }
}
