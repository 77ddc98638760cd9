/*
 * Turns each City into a CityModel with isEnabled set to false. toCityModel wraps one model in a
 * one-element list, and toCityModels concatenates these lists in input order.
 */
package app.mapper

import model.City
import model.CityModel

class CityMapper {

    fun toCityModel(city: City): MutableList<CityModel> {
        val models = mutableListOf<CityModel>()
        val cityModel = CityModel(
            id = city.id,
            city = city.name,
            isEnabled = false,
        )
        models.add(cityModel)
        return models
    }

    fun toCityModels(cities: List<City>): MutableList<CityModel> {
        val models = mutableListOf<CityModel>()
        cities.forEach { city ->
            models.addAll(toCityModel(city))
        }
        return models
    }
}
