package ru.obterel.android.feature.burger.address.dialog.edit

/** A required address field the user left empty. */
sealed class AddressError {
    object MissingFlatError : AddressError()
    object MissingStreetError : AddressError()
}
