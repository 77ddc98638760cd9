package metro

/**
 * A metro station, as GET cities/list sends it with the cities.
 */
typealias MetroStation = uh.CitiesResponse.MetroStation
