package ru.obterel.android.feature.catalog.screens.home.adapter

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Horizontal row of catalog cards; each card takes [itemWidthRatio] of the row's width.
 */
class CatalogHorizontalLayoutManager(
    context: Context,
    private val itemWidthRatio: Float,
) : LinearLayoutManager(context, HORIZONTAL, false) {

    override fun checkLayoutParams(lp: RecyclerView.LayoutParams): Boolean {
        lp.width = ((width - paddingStart - paddingEnd) * itemWidthRatio).toInt()
        return true
    }
}
