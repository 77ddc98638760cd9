/*
 * Full-screen city selection built on the same SelectCityPresenter and CitySelectView contract as
 * the dialog, injected only through the delivery-selection injector. Search text and row taps go
 * to the presenter, and results come back through the view callbacks. It returns the chosen id
 * through the Cicerone router and exits. It can also request location permission, moving to the
 * main screen once either location permission is granted.
 */
package ru.obterel.android.feature.address.screen.city

import adapter.CitiesAdapter
import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import dev.chrisbanes.insetter.applyInsetter
import app.injection.SelectDeliveryInjector
import extensions.gone
import extensions.visible
import javax.inject.Inject
import model.City
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import mvp.CitySelectView
import com.github.terrakok.cicerone.Router
import ru.obterel.android.R
import ru.obterel.android.Screens
import ru.obterel.android.databinding.FragmentCitiesBinding
import base.BaseMvpFragment
import ui.viewBinding

class SelectCityFragment : BaseMvpFragment(), CitySelectView {

  private val binding: FragmentCitiesBinding by viewBinding(FragmentCitiesBinding::bind)

  override fun getLayoutRes(): Int = R.layout.fragment_cities

  override fun showLoading(value: Boolean) {
    binding.loading.root.visibility = if (value) View.VISIBLE else View.GONE
  }

  /**
   * Pads the title by the status-bar inset so it is not drawn under the status bar.
   */
  override fun setupTitleInsets() {
    super.setupTitleInsets()
    binding.selectCityTitle.applyInsetter {
      type(statusBars = true) {
        padding()
      }
    }
  }

  private val citiesAdapter: CitiesAdapter by lazy { CitiesAdapter { onCityClick(it) } }

  private fun onCityClick(cityId: Int) {
    presenter.selectCity(cityId)
  }

  @Inject
  @InjectPresenter
  lateinit var presenter: SelectCityPresenter

  @Inject
  lateinit var router: Router

  /**
   * The injected presenter is seeded with the argument id, or -1 when newInstance was given null.
   */
  @ProvidePresenter
  fun createPresenter(): SelectCityPresenter {
    presenter.setSelectedCityId(
      requireArguments().getInt("ARG_CURRENT_SELECTED_CITY_ID", -1)
    )
    return presenter
  }

  /**
   * Set in onCreate; requestLocationPermission checks isInitialized before using it.
   */
  private lateinit var requestPermissionLauncher: ActivityResultLauncher<Array<String>>

  /**
   * Injection comes before super.onCreate so the presenter field is set before createPresenter
   * reads it; the launcher is registered here because the Activity Result API requires
   * registration before the fragment is started.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    getInjector(SelectDeliveryInjector::class.java).injectSelectCityFragment(this)
    super.onCreate(savedInstanceState)
    // Инициализация лаунчера после создания фрагмента
    requestPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
      if (permissions["android.permission.ACCESS_FINE_LOCATION"] == true ||
        permissions["android.permission.ACCESS_COARSE_LOCATION"] == true) {
        // Either a fine or a coarse grant is enough; if both are denied, nothing happens and the
        // screen stays.
        openMainScreen(true)
      }
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    binding.citiesList.layoutManager = LinearLayoutManager(requireContext())
    binding.citiesList.adapter = citiesAdapter
    binding.searchInput.inputType = (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
    binding.searchInput.addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable?) = Unit

      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

      // Each change searches, including clearing through the icon, which also hides the icon.
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        presenter.search(s.toString())
        if (s.isNullOrEmpty()) {
          binding.clearIcon.gone()
        } else {
          binding.clearIcon.visible()
        }
      }
    })
    binding.clearIcon.setOnClickListener {
      binding.searchInput.setText("")
    }
  }

  /**
   * Empty results show the not-found label; a non-empty list is copied before it reaches the
   * adapter.
   */
  override fun showCities(cities: List<City>) {
    if (cities.isEmpty()) {
      citiesAdapter.setItems(emptyList())
      binding.cityNotFound.visible()
    } else {
      citiesAdapter.setItems(cities.toList())
      binding.cityNotFound.gone()
    }
  }

  /**
   * The id goes to the router result listener set under this key, then the screen leaves.
   */
  override fun returnCityResult(cityId: Int) {
    router.sendResult("ru.goulash.mesto1pizza.bundle.CITY_ID", cityId)

    router.exit()
  }

  /**
   * A null name falls back to the default prompt as the hint.
   */
  override fun setCurrentCity(cityId: Int, cityName: String?) {
    binding.searchInput.hint = cityName ?: getString(R.string.address_enter_city_default_name)
    citiesAdapter.setSelectedCity(cityId)
  }

  override fun setContentVisible(isVisible: Boolean) {
    binding.contentContainer.visibility = if (isVisible) View.VISIBLE else View.GONE
  }

  /**
   * Asks only when neither location permission is held; otherwise does nothing.
   */
  override fun ensureLocationPermission() {
    if (!hasLocationPermission()) {
      requestLocationPermission()
    }
  }

  /**
   * True when at least one of fine or coarse location is granted.
   */
  private fun hasLocationPermission(): Boolean {
    return ContextCompat.checkSelfPermission(safeContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
        ContextCompat.checkSelfPermission(safeContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
  }

  private fun requestLocationPermission() {
    if (::requestPermissionLauncher.isInitialized) {
      requestPermissionLauncher.launch(arrayOf(
          Manifest.permission.ACCESS_FINE_LOCATION,
          Manifest.permission.ACCESS_COARSE_LOCATION
      ))
    }
  }

  /**
   * canBack is unused; the main screen becomes the new root, dropping the back stack.
   */
  override fun openMainScreen(canBack: Boolean) {
    router.newRootScreen(Screens.mainScreen())
  }

  companion object {

    /**
     * A null id omits the argument, which createPresenter then reads as -1.
     */
    fun newInstance(currentCityId: Int?) = SelectCityFragment().apply {
      val args = Bundle(1)
      if (currentCityId != null) {
        args.putInt("ARG_CURRENT_SELECTED_CITY_ID", currentCityId)
      }
      arguments = args
    }

  }

}
