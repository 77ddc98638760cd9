package ru.obterel.android

import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * One-off events between screens that don't hold each other: a screen puts one into [eventRelay],
 * the screen that can act on it listens to [events].
 */
object Events {

    sealed class Event {
        object BackToCatalog : Event()
    }

    val events: PublishSubject<Event> = PublishSubject.create()

    val eventRelay: Consumer<Event> = Consumer { events.onNext(it) }

    fun backToCatalog(): Event = Event.BackToCatalog
}
