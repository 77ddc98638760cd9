/*
 * A bare dialog: a text field above a column of results. Each edit starts a new locationApi
 * search, disposing the one before, and redraws the column with each hit's street and house.
 * Tapping a hit posts it as a fragment result to the parent's fragment manager and dismisses the
 * dialog. The city and the optional point come from the arguments newInstance sets.
 */
package ru.obterel.android.feature.address.screen.search

import addressmodel.AddressModel
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import api.LocationApi
import app.injection.MainInjector
import app.injection.SelectDeliveryInjector
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import model.Address
import ru.obterel.android.R
import ru.obterel.android.view.base.BaseDialogFragment
import javax.inject.Inject

/**
 * Searches the city's addresses by the typed words near the given point; the chosen one goes back
 * to the map as the DELIVERY_ADDRESS result.
 */
class SelectDeliverySearchDialog : BaseDialogFragment() {

    @Inject
    lateinit var locationApi: LocationApi

    private var disposable: Disposable? = null

    /**
     * Injection runs before super.onCreate, so locationApi is set before any later lifecycle step.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The delivery flow's graph where the dialog opens in it, else the main screen's
        if (hasInjector(SelectDeliveryInjector::class.java)) {
            getInjector(SelectDeliveryInjector::class.java).injectDeliverySearch(this)
        } else {
            getInjector(MainInjector::class.java).injectDeliverySearch(this)
        }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val results = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        val input = EditText(inflater.context).apply {
            setHint(R.string.delivery_search_hint)
            // Every edit, including clearing the field, starts a search with the text as typed.
            doAfterTextChanged { text -> search(text.toString(), results) }
        }
        return LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            addView(input)
            addView(results)
        }
    }

    private fun search(word: String, results: LinearLayout) {
        // Disposing the previous search stops an older word's answer from redrawing the column
        // after a newer one.
        disposable?.dispose()
        val args = requireArguments()
        // The point is sent only when the arguments hold it; otherwise lat and lng go as null, not
        // as the 0.0 getDouble would give.
        disposable = locationApi.searchAddresses(
            args.getInt(EXTRA_CITY_ID),
            word,
            args.getDouble(EXTRA_LAT).takeIf { args.containsKey(EXTRA_LAT) },
            args.getDouble(EXTRA_LNG).takeIf { args.containsKey(EXTRA_LNG) },
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ addresses ->
                results.removeAllViews()
                // The column was cleared first, so an empty answer leaves it empty.
                addresses.forEach { address ->
                    results.addView(TextView(requireContext()).apply {
                        // Street and house are joined with a comma, and a null part is dropped, so
                        // a street with no house shows alone.
                        text = listOfNotNull(address.street, address.house).joinToString(", ")
                        setOnClickListener { select(address) }
                    })
                }
            }, ::showError)
    }

    private fun select(address: Address) {
        // The request key and bundle key here must be the ones the map's listener reads.
        parentFragmentManager.setFragmentResult(
            "ru.goulash.mesto1pizza.request.DELIVERY_ADDRESS",
            bundleOf("ru.goulash.mesto1pizza.bundle.DELIVERY_ADDRESS" to AddressModel.AddressResult.Delivery(address)),
        )
        dismiss()
    }

    override fun onDestroy() {
        // A search still running when the dialog goes is disposed, so it can't touch the removed
        // views.
        disposable?.dispose()
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_CITY_ID = "SelectDeliverySearchDialog.EXTRA_CITY_ID"
        private const val EXTRA_LAT = "SelectDeliverySearchDialog.EXTRA_LAT"
        private const val EXTRA_LNG = "SelectDeliverySearchDialog.EXTRA_LNG"

        /**
         * lat and lng are put only when non-null, which lets search tell a missing point from 0.0.
         */
        fun newInstance(deliveryTypeOrdinal: Int, cityId: Int, lat: Double?, lng: Double?) =
            SelectDeliverySearchDialog().apply {
                arguments = bundleOf(EXTRA_CITY_ID to cityId).apply {
                    lat?.let { putDouble(EXTRA_LAT, it) }
                    lng?.let { putDouble(EXTRA_LNG, it) }
                }
            }
    }
}
