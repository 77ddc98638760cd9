/*
 * Shows cities as single-line text rows labelled with the title, or with the name when the title
 * is null. The list and the selected id are set separately, and each call redraws every row. The
 * selected city's row is bold, and a tap passes the city's id to the callback.
 */
package adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import model.City

/** The city rows; the selected city is bold. A tap passes the city id. */
class CitiesAdapter(private val onCityClick: (Int) -> Unit) : RecyclerView.Adapter<CitiesAdapter.Holder>() {

    private var items: List<City> = emptyList()
    /**
     * Stays -1 until setSelectedCity is called, so no row is bold before that unless a city has id
     * -1.
     */
    private var selectedCityId = -1

    fun setItems(cities: List<City>) {
        items = cities
        notifyDataSetChanged()
    }

    fun setSelectedCity(cityId: Int) {
        selectedCityId = cityId
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false),
    )

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val city = items[position]
        holder.title.text = city.title ?: city.name
        // The typeface is set both ways because holders are recycled; a reused row would otherwise
        // stay bold.
        holder.title.setTypeface(null, if (city.id == selectedCityId) Typeface.BOLD else Typeface.NORMAL)
        holder.itemView.setOnClickListener { onCityClick(city.id) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title = view as TextView
    }
}
