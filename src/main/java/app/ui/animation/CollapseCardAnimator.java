/*
 * Builds the collapse transition for an EditCardView, with all parts started together. The text
 * before the last four characters fades out through an AlphaSpan, the card's animation factor runs
 * from 0 to 1, and the primary and secondary views fade in. At start the card loses focus and is
 * prepared for collapse. At the end, finishCard shrinks the card's width to fit its last six
 * characters plus padding.
 */
package app.ui.animation;

import card.PrimaryView;
import card.SecondaryView;
import ru.velrovio.edit_card.editcard.EditCardView;
import timing.AnimationTiming;
import timing.ExpandTiming;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collection;
import java.util.LinkedList;

public class CollapseCardAnimator implements CardAnimator {

  /**
   * The fade-in animators for both views use this one property.
   */
  public final static AlphaProperty ALPHA = new AlphaProperty("card_field_alpha");
  /**
   * Supplies the start delay and duration of each child animator, so the parts can start at
   * different times within the set.
   */
  public final AnimationTiming timing = new ExpandTiming();

  @Override
  public Animator createAnimator(EditCardView card, PrimaryView primaryView,
      SecondaryView secondaryView) {
    // The order of this list has no effect, because playTogether starts every child at once and
    // each child then waits out its own delay.
    Collection<Animator> animations = new LinkedList<>();
    animations.add(createFadeOutSpan(card));
    animations.add(createShortModeAnimator(card));

    // A null view, or one with animation disabled, is left untouched, so its visibility and alpha
    // stay as they were.
    if (primaryView != null && !primaryView.isAnimationDisabled()) {
      animations.add(fadeInPrimaryView(primaryView));
    }

    if (secondaryView != null && !secondaryView.isAnimationDisabled()) {
      animations.add(fadeInSecondaryView(secondaryView));
    }

    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(animations);
    // The end callback calls finishCard, so the final width is set only after every child has
    // finished; Android also calls onAnimationEnd after cancel().
    animatorSet.addListener(new AnimatorListenerAdapter() {

      @Override
      public void onAnimationStart(Animator animation) {
        card.clearFocus();
        card.prepareCollapse();
        card.onCollapseStarted();
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        finishCard(card);
      }
    });
    return animatorSet;
  }

  @Override
  public void finishCard(EditCardView card) {
    // update dimens
    ViewGroup.LayoutParams layoutParams = card.getLayoutParams();
    // prepareShortText runs first, so the measurement below uses the text it leaves in the card.
    card.prepareShortText();
    final String text = card.getText().toString();
    int length = card.length();
    // Width example: for a 16-character text this measures substring(10, 16), the last six
    // characters; for a 4-character text Math.max gives 0 and the whole text is measured.
    layoutParams.width = (int) card.getPaint()
        .measureText(text.substring(Math.max(length - 6, 0), length));
    layoutParams.width += card.getTotalPaddingLeft() + card.getTotalPaddingRight();

    // The factor goes back to 0 after the short-mode animator left it at 1, and setLayoutParams
    // comes last to apply the new width.
    card.refreshState();
    card.setAnimationFactor(0f);
    card.setLayoutParams(layoutParams);
  }

  /**
   * The span covers everything except the last four characters and fades from 255 to 0. For length
   * 16 the range is 0 to 12; for length 3 it is the empty range 0 to 0.
   */
  public Animator createFadeOutSpan(EditCardView card) {
    final AlphaSpan span = new AlphaSpan(card.getCurrentTextColor());
    card.getText()
        .setSpan(span, 0, Math.max(card.length() - 4, 0), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    ObjectAnimator spanAnimator = ObjectAnimator.ofInt(span, AlphaSpan.SPAN_ALPHA, 255, 0);
    spanAnimator.setDuration(timing.spanDuration());
    spanAnimator.setStartDelay(timing.spanDelay());

    // Each frame re-applies the span over the card's current length, but skips this while the card
    // reports that its text is changing.
    spanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        if (!card.isTextChanging()) {
          card.getText()
              .setSpan(span, 0, Math.max(card.length() - 4, 0), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
      }
    });

    return spanAnimator;
  }

  /**
   * Drives ANIMATION_FACTOR from 0 to 1, and turns short mode on only when this animator ends.
   */
  public Animator createShortModeAnimator(EditCardView card) {
    ObjectAnimator animator = ObjectAnimator
        .ofFloat(card, EditCardView.ANIMATION_FACTOR, 0f, 1f);
    animator.setStartDelay(timing.factorDelay());
    animator.setDuration(timing.factorDuration());
    animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        card.setShortMode(true);
      }
    });
    return animator;
  }

  /**
   * Visibility and alpha 0 are set when the animator is built, not when it starts, so the view is
   * visible but transparent from createAnimator onward.
   */
  public Animator fadeInSecondaryView(SecondaryView secondaryView) {
    secondaryView.setVisibility(View.VISIBLE);
    secondaryView.setAlpha(0f);
    ObjectAnimator animator = ObjectAnimator.ofFloat(secondaryView, ALPHA, 0f, 1f);
    animator.setDuration(timing.secondaryViewDuration());
    animator.setStartDelay(timing.secondaryViewDelay());
    return animator;
  }

  /**
   * Works like fadeInSecondaryView, using the primary view's own delay and duration.
   */
  public Animator fadeInPrimaryView(PrimaryView primaryView) {
    primaryView.setVisibility(View.VISIBLE);
    primaryView.setAlpha(0f);
    ObjectAnimator animator = ObjectAnimator.ofFloat(primaryView, ALPHA, 0f, 1f);
    animator.setDuration(timing.primaryViewDuration());
    animator.setStartDelay(timing.primaryViewDelay());
    return animator;
  }
}
