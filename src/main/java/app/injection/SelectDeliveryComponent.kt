package app.injection

import dagger.Component
import module.FragmentModule

/**
 * The delivery-selection flow's graph: its own Cicerone (FragmentModule's), for the city list and
 * the map inside the flow.
 */
@FlowScope
@Component(dependencies = [AppComponent::class], modules = [FragmentModule::class])
interface SelectDeliveryComponent : SelectDeliveryInjector
