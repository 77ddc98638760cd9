/*
 * Exposes a CardContainer's alpha as an animatable Float property, so ObjectAnimator can fade it
 * through getAlpha and setAlpha.
 */
package app.ui.animation;

import ru.velrovio.edit_card.editcard.CardContainer;

import android.util.Property;

public final class AlphaProperty extends Property<CardContainer, Float> {
  public AlphaProperty(String name) {
    super(Float.class, name);
  }

  @Override
  public Float get(CardContainer object) {
    return object.getAlpha();
  }

  @Override
  public void set(CardContainer object, Float value) {
    object.setAlpha(value);
  }
}
