/*
 * Shows one text block for each delivery area of the cached city. setupViews reads cityId from the
 * app cache and either shows a notice line or requests the areas. showAreas builds each block, and
 * addLine adds it as a padded TextView. The request is kept in disposables, which onDestroyView
 * clears.
 */
package ru.obterel.android.feature.burger.delivery

import android.os.Bundle
import android.widget.TextView
import base.BaseFragment
import base.viewBinding
import extensions.gone
import io.reactivex.rxjava3.disposables.CompositeDisposable
import model.CityArea
import rx.applySingleSchedulers
import ru.obterel.android.R
import ru.obterel.android.databinding.FragmentInfoListBinding

/**
 * The delivery zones of the chosen city with their prices and terms.
 */
class DeliveryConditionsFragment : BaseFragment() {

    private val binding by viewBinding(FragmentInfoListBinding::bind)

    private val disposables = CompositeDisposable()

    override fun getLayoutResId(): Int = R.layout.fragment_info_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        router = getParentRouter()
    }

    override fun setupViews() {
        binding.tvTitle.setText(R.string.navigation_delivery_conditions)
        // Before a city is chosen there are no areas to ask for.
        val cityId = appComponent.getAppCache().cityId
        if (cityId == 0) {
            binding.progress.gone()
            addLine(getString(R.string.delivery_conditions_no_city))
            return
        }
        disposables.add(
            appComponent.getCityApi().getCityAreas(cityId)
                .applySingleSchedulers()
                .doFinally { binding.progress.gone() }
                .subscribe(::showAreas, ::showError)
        )
    }

    private fun showAreas(areas: List<CityArea>) {
        binding.itemsList.removeAllViews()
        areas.forEach { area ->
            val price = area.deliveryPrice ?: area.price
            // Null entries are dropped, so an area with only a name gives a one-line block, and an
            // area with nothing gives an empty line.
            val lines = listOfNotNull(
                area.name ?: area.zone,
                price?.let { getString(R.string.delivery_conditions_price, it) },
                area.freeText,
            )
            addLine(lines.joinToString("\n"))
        }
    }

    private fun addLine(line: String) {
        binding.itemsList.addView(TextView(requireContext()).apply {
            text = line
            setPadding(0, 12, 0, 12)
        })
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }
}
