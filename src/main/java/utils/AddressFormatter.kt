package utils

import android.content.Context
import ru.obterel.android.R

/** An address line as the user reads it: the city, then the street. */
object AddressFormatter {

    fun format(context: Context, cityName: String, street: String): String =
        if (cityName.isEmpty()) street else context.getString(R.string.address_city_street, cityName, street)
}
