/*
 * Shows a list of departments as map markers, with a bottom sheet that describes the one selected.
 * The list travels in the fragment arguments and reaches the presenter in providePresenter. The
 * presenter then calls back through the DepartmentsMapView methods, which drive MapController and
 * the bottom sheet. Marker taps, the locate button, the tag dialog result and back presses all go
 * to the presenter. Injection comes before super.onCreate, bottomSheetBehavior exists only from
 * onViewCreated on, and the camera position is handed to the presenter in onStop so renderState
 * can restore it.
 */
package ru.obterel.android.feature.burger.departments.map

import android.Manifest
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.BundleCompat
import androidx.core.view.isVisible
import base.BaseFragment
import base.viewBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.yandex.mapkit.MapKitFactory
import com.yandex.mapkit.map.MapObjectTapListener
import design.DesignSizes
import dev.chrisbanes.insetter.applyInsetter
import app.injection.DepartmentsFragmentInjector
import locationdialog.LocationDenialDialog
import extensions.hide
import extensions.isNightMode
import extensions.show
import selmera.SelmeRaDialog
import host.ViewHost
import infotag.InfoTagBuilder
import geo.GeoDistance
import geo.GeoPoint
import geo.isNullOrInvalid
import maps.MapController
import com.github.terrakok.cicerone.Router
import javax.inject.Inject
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.obterel.android.R
import ru.obterel.android.databinding.FragmentDepartmentsMapBinding
import ru.obterel.android.feature.burger.departments.DepartmentsParentFragment
import model.DepartmentInfo

class DepartmentsMapFragment : BaseFragment(), DepartmentsMapView, ViewHost {
  companion object {
    val LOG_TAG = "mTAG ${DepartmentsMapFragment::class.java.simpleName}"

    /**
     * Stores the departments as a parcelable array under the same key that providePresenter reads,
     * so the two keys must stay identical.
     */
    fun createInstance(departments: List<DepartmentInfo>) = DepartmentsMapFragment().apply {
      arguments = Bundle().apply {
        putParcelableArray("ru.goulash.mesto1pizza.DEPARTMENTS", departments.toTypedArray())
      }
    }
  }

  private val binding by viewBinding(FragmentDepartmentsMapBinding::bind)

  /**
   * Field-injected and also returned by providePresenter, so the presenter in use is this injected
   * instance, filled with the departments from the arguments.
   */
  @Inject
  @InjectPresenter
  lateinit var presenter: DepartmentsMapPresenter

  /** Back leaves the departments for the screen under them in the main tabs. */
  @Inject
  override lateinit var router: Router

  /**
   * Null after onDetach, and every use goes through ?., so map calls made while it is null do
   * nothing.
   */
  private var mapController: MapController? = null
  private lateinit var requestPermissionLauncher: ActivityResultLauncher<Array<String>>

  /**
   * Created for each view in setupBottomSheet and reads binding, so it must not be touched before
   * the view exists.
   */
  private lateinit var bottomSheetBehavior: BottomSheetBehavior<ConstraintLayout>

  /**
   * Returning true marks every tap as handled, including taps on objects whose userData is not a
   * DepartmentInfo; those taps select nothing.
   */
  private val placemarkTapListener = MapObjectTapListener { mapObject, _ ->
    if (mapObject.userData is DepartmentInfo) {
      presenter.selectDepartment(mapObject.userData as DepartmentInfo)
    }
    true
  }

  override fun getLayoutId(): Int? = R.layout.fragment_departments_map

  @ProvidePresenter
  fun providePresenter(): DepartmentsMapPresenter {
    // A missing array becomes an empty list, so the presenter always receives a non-null list.
    return presenter.apply {
      setDepartments(
        BundleCompat.getParcelableArray(
          requireArguments(),
          "ru.goulash.mesto1pizza.DEPARTMENTS",
          DepartmentInfo::class.java
        )?.map { it as DepartmentInfo } ?: emptyList()
      )
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // Injection runs before super.onCreate so that presenter is already set if the base class asks
    // providePresenter for it during creation.
    getComponent(DepartmentsFragmentInjector::class.java).injectDepartmentsMap(this)
    super.onCreate(savedInstanceState)
    // MapKit is initialized before the MapController is built and before onStart calls
    // MapKitFactory.getInstance().onStart().
    MapKitFactory.initialize(requireContext())
    this.mapController = MapController(
      requireContext()
    )
    // Registered in onCreate because AndroidX allows result launchers to be registered only before
    // the fragment is started.
    requestPermissionLauncher = registerForActivityResult(
      ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
      // The denial dialog is only for a prompt that granted neither permission.
      if (permissions.values.none { it } &&
        (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION) ||
          shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION))
      ) {
        showLocationDenialDialog()
      } else {
        // Either granted permission leads to the same location load; for example, granting only
        // coarse location still calls loadLocation. If neither is granted and no rationale is due,
        // nothing happens.
        when {
          permissions[Manifest.permission.ACCESS_COARSE_LOCATION] == true -> {
            presenter.loadLocation()
          }

          permissions[Manifest.permission.ACCESS_FINE_LOCATION] == true -> {
            presenter.loadLocation()
          }
        }
      }
    }
    setupBackPressHandler()
  }

  override fun onDetach() {
    this.mapController = null
    super.onDetach()
  }

  override fun onStart() {
    super.onStart()
    // MapKit starts before the MapView here, and onStop stops them in the reverse order.
    MapKitFactory.getInstance().onStart()
    binding.mapView.onStart()
  }

  override fun onStop() {
    binding.mapView.apply {
      // The current camera position is handed to the presenter while the map is still running, so
      // a later renderState can move back to it.
      presenter.onCameraPositionChanged(map.cameraPosition)
    }
    binding.mapView.onStop()
    MapKitFactory.getInstance().onStop()
    super.onStop()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setupMap()
    setupBottomSheet()
    setupListeners()
  }

  override fun setupInsets() {
    super.setupInsets()
    // Pads the bottom sheet by the navigation bar height so its content and the call button stay
    // above that bar.
    binding.bottomSheet.root.applyInsetter {
      type(navigationBars = true) {
        padding()
      }
    }
  }

  private fun setupMap() {
    val map = binding.mapView.map
    // Rotation is turned off, and night mode follows the system setting as read when the view is
    // created.
    map.isRotateGesturesEnabled = false
    map.isNightModeEnabled = requireContext().isNightMode()
  }

  private fun setupBottomSheet() {
    // The behavior must exist before its state is set; the sheet then starts hidden, with the
    // close icon on the list button.
    bottomSheetBehavior = createBottomSheetBehavior()
    binding.bottomSheet.mainInfo.mDepartmentInList.setStartIconDrawable(R.drawable.ic_close)
    bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
  }

  private fun setupBackPressHandler() {
    requireActivity().onBackPressedDispatcher.addCallback(
      this, object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
          // The callback is added in onCreate with this fragment as lifecycle owner, so it runs
          // only while the fragment is started, after onViewCreated has set bottomSheetBehavior.
          // Back with the sheet visible clears the selection instead of leaving.
          if (!bottomSheetBehavior.isHidden()) {
            presenter.clearSelectedDepartment()
          } else {
            // let the activity handle back, then register this callback again
            remove()
            // With this callback removed, the dispatcher passes the press to the next enabled
            // callback or the activity's default handling.
            requireActivity().onBackPressedDispatcher.onBackPressed()
            // Re-added with the fragment as owner, so the callback again follows the fragment's
            // lifecycle.
            requireActivity().onBackPressedDispatcher.addCallback(this@DepartmentsMapFragment, this)
          }
        }
      }
    )
  }

  private fun setupListeners() {
    binding.mLocateBtn.setOnClickListener {
      // With permission already held the location loads at once; otherwise the system prompt opens
      // and the launcher callback in onCreate handles the answer.
      if (permissionChecker.hasLocationPermission()) {
        presenter.loadLocation()
      } else {
        requestLocationPermission()
      }
    }
    binding.selmeRa.setOnClickListener { presenter.showTags() }

    // Listens on childFragmentManager, the same manager showTags uses for the dialog; a result
    // without the tag array is ignored.
    childFragmentManager.setFragmentResultListener(
      "ru.goulash.mesto1pizza.SelmeRaDialog.REQUEST_KEY", this
    ) { _, bundle ->
      val filterTags = bundle.getIntArray("ru.goulash.mesto1pizza.SelmeRaDialog.REQUEST_KEY.REQUEST_FILTER_TAGS")
      if (filterTags != null) {
        presenter.filterByTags(filterTags)
      }
    }
  }

  private fun requestLocationPermission() {
    // Guards against a click arriving before onCreate has registered the launcher.
    if (::requestPermissionLauncher.isInitialized) {
      requestPermissionLauncher.launch(
        arrayOf(
          Manifest.permission.ACCESS_COARSE_LOCATION,
          Manifest.permission.ACCESS_FINE_LOCATION,
        )
      )
    }
  }

  override fun showDepartments(departmentsInfo: List<DepartmentInfo>) {
    mapController?.showDepartmentMarkers(
      binding.mapView,
      departmentsInfo,
      placemarkTapListener
    )
  }

  /**
   * Clears the marker highlight and the selection, hides the sheet, then asks MapController to
   * clear the map view.
   */
  override fun hideDepartmentInfo() {
    highlightMarker(null)
    presenter.selectedDepartment = null
    bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    mapController?.clear(binding.mapView)
  }

  override fun highlightDepartment(departmentId: Int) {
    presenter.selectDepartmentById(departmentId)
  }

  /**
   * Drops any selection and hides the sheet before moving the camera, so the sheet does not cover
   * the user's location.
   */
  override fun showLocation(location: GeoPoint) {
    highlightMarker(null)
    presenter.selectedDepartment = null
    bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    mapController?.moveToLocation(binding.mapView, location)
  }

  override fun showLocationMarker(location: GeoPoint) {
    mapController?.showLocationMarker(binding.mapView, location)
  }

  override fun showFilteredDepartments(filteredDepartmentsId: List<Int>) {
    mapController?.highlightDepartments(binding.mapView, filteredDepartmentsId)
  }

  override fun showDepartmentInfo(departmentInfo: DepartmentInfo, userLocation: GeoPoint?) {
    // Calls from the presenter move the camera to the marker; renderState passes false because it
    // restores its own camera position afterwards.
    showDepartmentInfo(departmentInfo, userLocation, true)
  }

  override fun renderState(state: DepartmentsMapView.DepartmentsMapState) {
    if (state.selectedDepartmentInfo != null) {
      showDepartmentInfo(state.selectedDepartmentInfo, state.userLocation, false)
    } else {
      bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }
    // Runs after the sheet has been updated, so the saved camera position is the one that remains.
    binding.mapView.map.move(state.cameraPosition)
  }

  private fun showDepartmentInfo(
    departmentInfo: DepartmentInfo,
    userLocation: GeoPoint?,
    moveToMarker: Boolean
  ) {
    // The sheet is first set to half-expanded so that it becomes visible and gets laid out before
    // its height is read.
    if (bottomSheetBehavior.isHidden()) {
      bottomSheetBehavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED
    }

    fillDepartmentInfo(departmentInfo, userLocation)
    highlightMarker(departmentInfo.id)

    val bottomSheetRoot = binding.bottomSheet.root
    // The height is only valid once the view is laid out with no layout pending; otherwise the
    // inset and camera move wait for the next layout pass.
    if (bottomSheetRoot.isLaidOut && !bottomSheetRoot.isLayoutRequested) {
      // Passes the sheet's pixel height to MapController.setBottomInset for this map view.
      mapController?.setBottomInset(binding.mapView, bottomSheetRoot.height)

      if (moveToMarker) {
        mapController?.moveToCoordinates(
          binding.mapView,
          departmentInfo.latitude,
          departmentInfo.longitude,
          14f
        )
      }

      // The sheet expands fully only after the inset and any camera move have been applied.
      bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    } else {
      bottomSheetRoot.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
        override fun onLayoutChange(
          v: View,
          left: Int,
          top: Int,
          right: Int,
          bottom: Int,
          oldLeft: Int,
          oldTop: Int,
          oldRight: Int,
          oldBottom: Int
        ) {
          // Removed first so the listener runs only once, for the first layout after the
          // department was selected.
          v.removeOnLayoutChangeListener(this)

          mapController?.setBottomInset(binding.mapView, v.height)

          if (moveToMarker) {
            mapController?.moveToCoordinates(
              binding.mapView,
              departmentInfo.latitude,
              departmentInfo.longitude,
              14f
            )
          }

          bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
      })
    }
  }

  override fun setLoading(value: Boolean) {
    binding.progressBar.loadingView.isVisible = value
  }

  override fun setTagsVisible(isVisible: Boolean) {
    if (isVisible) {
      binding.selmeRa.show()
    } else {
      binding.selmeRa.hide()
    }
  }

  override fun showTags(tags: List<SelmeRaDialog.FilterDepartmentTagModel>) {
    SelmeRaDialog.newInstance(tags).show(childFragmentManager, "ru.goulash.mesto1pizza.SelmeRaDialog")
  }

  override fun showUserLocation(userLocation: GeoPoint) {
    // Does nothing unless the parent is a DepartmentsParentFragment.
    withDepartmentsParentFragment {
      setLocation(userLocation)
    }
  }

  private fun withDepartmentsParentFragment(block: DepartmentsParentFragment.() -> Unit) {
    (parentFragment as? DepartmentsParentFragment)?.block()
  }

  private fun showLocationDenialDialog() {
    LocationDenialDialog().show(childFragmentManager, "LocationDenialDialogTag")
  }

  private fun fillDepartmentInfo(departmentInfo: DepartmentInfo, userLocation: GeoPoint?) {
    // Switches the parent to its LIST tab, passing this department's id.
    binding.bottomSheet.mainInfo.mDepartmentInList.setOnClickListener {
      withDepartmentsParentFragment {
        selectTab(DepartmentsParentFragment.Tab.LIST, departmentInfo.id)
      }
    }

    if (departmentInfo.address.isNotBlank()) {
      binding.bottomSheet.mainInfo.tvAddress.text = departmentInfo.address
      binding.bottomSheet.mainInfo.tvAddress.show()
    } else {
      binding.bottomSheet.mainInfo.tvAddress.hide()
    }

    // Distance is shown only for a non-null, valid user location.
    if (!userLocation.isNullOrInvalid()) {
      val distanceKm = GeoDistance.distanceKm(
        departmentInfo.latitude, departmentInfo.longitude,
        userLocation.lat, userLocation.lng,
      )
      binding.bottomSheet.mainInfo.tvDistance.text = getString(
        R.string.distance_format, distanceKm
      ).replace(".", ",")
      binding.bottomSheet.mainInfo.tvDistance.show()
    } else {
      binding.bottomSheet.mainInfo.tvDistance.hide()
    }

    if (departmentInfo.workingHours.isNotEmpty()) {
      binding.bottomSheet.mainInfo.tvWorkTime.text = formatWorkingHours(departmentInfo.workingHours)
      binding.bottomSheet.mainInfo.tvWorkTime.show()
    } else {
      binding.bottomSheet.mainInfo.tvWorkTime.hide()
    }

    if (departmentInfo.description.isNotBlank()) {
      binding.bottomSheet.mainInfo.tvDescription.text = departmentInfo.description
      binding.bottomSheet.mainInfo.tvDescription.show()
    } else {
      binding.bottomSheet.mainInfo.tvDescription.hide()
    }

    if (departmentInfo.tags.isNotEmpty()) {
      // Old chips are removed first so that selecting another department does not append to the
      // previous one's tags.
      binding.bottomSheet.mainInfo.cgTags.removeAllViews()
      createInfoTagViews(departmentInfo.tags).forEach(binding.bottomSheet.mainInfo.cgTags::addView)
      binding.bottomSheet.mainInfo.cgTags.show()
    } else {
      binding.bottomSheet.mainInfo.cgTags.hide()
    }

    val phone = departmentInfo.contacts.phone
    // The call button gets a fresh listener for each department and is hidden when the phone is
    // null or blank.
    if (!phone.isNullOrBlank()) {
      binding.bottomSheet.btnCall.setOnClickListener {
        callPhone(departmentInfo.contacts.phone)
      }
      binding.bottomSheet.btnCall.show()
    } else {
      binding.bottomSheet.btnCall.hide()
    }
  }

  /**
   * One builder serves all tags and produces one extra-small tag view per entry, in list order,
   * using the root view's context.
   */
  private fun createInfoTagViews(infoTagList: List<DepartmentInfo.DepartmentTag>): List<View> {
    val infoTagBuilder = InfoTagBuilder()
    return infoTagList
      .map { tag ->
        infoTagBuilder.build(binding.root.context) {
          icon = tag.icon
          text = tag.text
          size = DesignSizes.Size.XS
        }
      }
  }

  /**
   * Joins entries with newlines and no trailing newline; for example, ["Mon 9-18", "Sun 10-16"]
   * becomes "Mon 9-18\nSun 10-16" before it is placed into the department_work_time string.
   */
  private fun formatWorkingHours(workingHours: List<String>): String {
    val formattedWorkingHoursBuilder = kotlin.text.StringBuilder()

    workingHours.forEachIndexed { index, s ->
      formattedWorkingHoursBuilder.append(s)

      if (index != workingHours.lastIndex) {
        formattedWorkingHoursBuilder.append("\n")
      }
    }

    return requireContext().getString(
      R.string.department_work_time, formattedWorkingHoursBuilder.toString()
    )
  }

  /**
   * Passing null asks MapController to highlight no department.
   */
  private fun highlightMarker(departmentId: Int?) {
    mapController?.highlightDepartment(binding.mapView, departmentId)
  }

  private fun createBottomSheetBehavior(): BottomSheetBehavior<ConstraintLayout> {
    return BottomSheetBehavior.from(binding.bottomSheet.root).apply {
      // isHideable is required for the STATE_HIDDEN states set elsewhere; with isFitToContents the
      // sheet is sized to its content.
      isFitToContents = true
      isHideable = true

      val stateListener = object : BottomSheetBehavior.BottomSheetCallback() {
        // Every state change is checked, so hiding the sheet by a swipe also clears the selection
        // and the marker highlight.
        override fun onStateChanged(bottomSheet: View, newState: Int) {
          // need to clear selected department when transit to Hidden state
          if (this@apply.isHidden()) {
            presenter.selectedDepartment = null
            highlightMarker(null)
          }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
          // do nothing
        }
      }
      addBottomSheetCallback(stateListener)
    }
  }

  private fun <V : View?> BottomSheetBehavior<V>.isHidden(): Boolean {
    return state == BottomSheetBehavior.STATE_HIDDEN
  }
}
