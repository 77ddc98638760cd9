/*
 * Lets the user pick a city in a dialog backed by SelectCityPresenter. Text typed in the search
 * field goes to the presenter, and results come back through the CitySelectView callbacks. The
 * presenter is injected by whichever injector the host offers, then handed to Moxy through
 * createPresenter after being seeded with the current city id. The chosen id is posted as a
 * fragment result and the dialog dismisses itself.
 */
package ru.obterel.android.feature.address.screen.city

import adapter.CitiesAdapter
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.LinearLayoutManager
import app.injection.CartInjector
import app.injection.MainInjector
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
import ru.obterel.android.view.base.BaseDialogFragment
import ui.viewBinding

/**
 * Диалог, который предоставляет возможность изменить город.
 */
class SelectCityDialog : BaseDialogFragment(), CitySelectView {

  /**
   * Resize mode shrinks the window above the soft keyboard, so the search field and list stay
   * reachable while typing.
   */
  override val softInputMode: Int = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE

  private val binding: FragmentCitiesBinding by viewBinding(FragmentCitiesBinding::bind)

  override fun getLayoutRes(): Int = R.layout.fragment_cities

  /**
   * Built on first use; a row click forwards the city id to the presenter.
   */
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
   * Moxy calls this to get the presenter; the injected instance is first seeded with the id from
   * arguments, which is -1 when newInstance got null and left the key out.
   */
  @ProvidePresenter
  fun createPresenter(): SelectCityPresenter {
    presenter.setSelectedCityId(
      requireArguments().getInt("ARG_CURRENT_SELECTED_CITY_ID", -1)
    )
    return presenter
  }

  /**
   * The first injector found is used, checked in the order delivery selection, cart, main;
   * injection runs before super.onCreate so the presenter field is set before createPresenter
   * reads it.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    when {
      hasInjector(SelectDeliveryInjector::class.java) ->
          getInjector(SelectDeliveryInjector::class.java).injectSelectCity(this)
      hasInjector(CartInjector::class.java) ->
          getInjector(CartInjector::class.java).injectSelectCity(this)
      hasInjector(MainInjector::class.java) ->
          getInjector(MainInjector::class.java).injectSelectCity(this)
    }
    super.onCreate(savedInstanceState)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    binding.citiesList.layoutManager = LinearLayoutManager(requireContext())
    binding.citiesList.adapter = citiesAdapter
    // The visible-password variation plus the no-suggestions flag asks the keyboard not to offer
    // word suggestions for city names.
    binding.searchInput.inputType = (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
    binding.searchInput.addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable?) = Unit

      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

      // Every change triggers a search, including the empty text set by the clear icon; the icon
      // is shown only while the field has text.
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
   * An empty result clears the adapter and shows the not-found label; otherwise a copy of the list
   * is passed on.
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
   * The listener must register with the same request key and read the id under the same bundle
   * key.
   */
  override fun returnCityResult(cityId: Int) {
    setFragmentResult("ru.goulash.mesto1pizza.request.CITY_ID", bundleOf(
      "ru.goulash.mesto1pizza.bundle.CITY_ID" to cityId
    ))
    dismiss()
  }

  override fun showLoading(value: Boolean) {
    binding.loading.root.visibility = if (value) View.VISIBLE else View.GONE
  }

  /**
   * A null name falls back to the default prompt string as the hint.
   */
  override fun setCurrentCity(cityId: Int, cityName: String?) {
    binding.searchInput.hint = cityName ?: getString(R.string.address_enter_city_default_name)
    citiesAdapter.setSelectedCity(cityId)
  }

  override fun setContentVisible(isVisible: Boolean) {
    binding.contentContainer.visibility = if (isVisible) View.VISIBLE else View.GONE
  }

  /**
   * canBack is ignored; newRootScreen replaces the whole back stack with the main screen.
   */
  override fun openMainScreen(canBack: Boolean) {
    router.newRootScreen(Screens.mainScreen())
  }

  override fun ensureLocationPermission() {
    // nothing
  }

  companion object {

    /**
     * Bundle(1) only sizes the bundle; a null id leaves the key absent, so createPresenter reads
     * -1.
     */
    fun newInstance(currentCityId: Int?) = SelectCityDialog().apply {
      val args = Bundle(1)
      if (currentCityId != null) {
        args.putInt("ARG_CURRENT_SELECTED_CITY_ID", currentCityId)
      }
      arguments = args
    }

  }

}
