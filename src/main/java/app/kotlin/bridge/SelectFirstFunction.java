/*
 * Adapts BindingSelectors.selectFirst to a Kotlin one-argument function; the single shared
 * INSTANCE has no state.
 */
package app.kotlin.bridge;

import binding.Binding;

import kotlin.jvm.functions.Function1;

public class SelectFirstFunction implements Function1 {
  public static final SelectFirstFunction INSTANCE = new SelectFirstFunction();

  @Override
  public Object invoke(Object binding) {
    // An argument that is not a Binding fails here with ClassCastException.
    return BindingSelectors.selectFirst((Binding) binding);
  }
}
