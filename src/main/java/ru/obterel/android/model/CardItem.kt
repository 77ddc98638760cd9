package ru.obterel.android.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A saved card the user picked to pay with. */
@Parcelize
data class CardItem(val id: Int, val number: String) : Parcelable
