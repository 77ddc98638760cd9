package app.di

import android.content.Context

/** Carries the application context through the graph. */
class ContextHolder(val context: Context)
