/*
 * Contract for card transition animators: createAnimator builds the transition, and finishCard
 * applies the card's end state, which both shown implementations call when their set ends.
 */
package app.ui.animation;

import card.PrimaryView;
import card.SecondaryView;
import ru.velrovio.edit_card.editcard.EditCardView;

import android.animation.Animator;

public interface CardAnimator {

  Animator createAnimator(EditCardView card, PrimaryView primaryView,
      SecondaryView secondaryView);

  void finishCard(EditCardView card);
}
