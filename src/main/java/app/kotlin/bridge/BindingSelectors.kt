package app.kotlin.bridge

import binding.Binding

/** The parts of a [Binding] that SelectFirstFunction, SelectSecondFunction and SelectThirdFunction pick. */
object BindingSelectors {
    @JvmStatic fun selectFirst(binding: Binding) = binding.first

    @JvmStatic fun selectSecond(binding: Binding) = binding.second

    @JvmStatic fun selectThird(binding: Binding) = binding.third
}
