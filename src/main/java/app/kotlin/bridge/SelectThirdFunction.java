/*
 * Adapts BindingSelectors.selectThird to a Kotlin one-argument function; the single shared
 * INSTANCE has no state.
 */
package app.kotlin.bridge;

import binding.Binding;

import kotlin.jvm.functions.Function1;

public class SelectThirdFunction implements Function1 {
  public static final SelectThirdFunction INSTANCE = new SelectThirdFunction();

  @Override
  public Object invoke(Object binding) {
    // An argument that is not a Binding fails here with ClassCastException.
    return BindingSelectors.selectThird((Binding) binding);
  }
}
