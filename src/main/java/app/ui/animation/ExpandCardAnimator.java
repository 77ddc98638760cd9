/*
 * Builds the reverse of the collapse transition. At start the card leaves short mode and returns
 * to its initial width. The hidden leading text then fades back in through an AlphaSpan, the
 * animation factor runs from 1 to 0, and the primary and secondary views fade out and become GONE.
 * At the end, finishCard removes every AlphaSpan from the text and resets the factor to 0.
 */
package app.ui.animation;

import card.PrimaryView;
import card.SecondaryView;
import ru.velrovio.edit_card.editcard.EditCardView;
import timing.AnimationTiming;
import timing.CollapseTiming;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

import java.util.Collection;
import java.util.LinkedList;

public class ExpandCardAnimator implements CardAnimator {

  public final static AlphaProperty ALPHA = new AlphaProperty("card_field_alpha");
  public final AnimationTiming timing = new CollapseTiming();

  @Override
  public Animator createAnimator(EditCardView card, PrimaryView primaryView,
      SecondaryView secondaryView) {
    AnimatorSet animatorSet = new AnimatorSet();
    Collection<Animator> animations = new LinkedList<>();
    animations.add(createFadeInSpan(card));
    animations.add(createRevertAnimator(card));

    // A null view, or one with animation disabled, keeps its current visibility.
    if (primaryView != null && !primaryView.isAnimationDisabled()) {
      animations.add(fadeOutPrimaryView(primaryView));
    }

    if (secondaryView != null && !secondaryView.isAnimationDisabled()) {
      animations.add(fadeOutSecondaryView(secondaryView));
    }

    animatorSet.playTogether(animations);
    // The factor is set to 1 before the layout change, which matches the first value of the revert
    // animator; the width then returns to getInitialWidth.
    animatorSet.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        ViewGroup.LayoutParams layoutParams = card.getLayoutParams();
        card.setShortMode(false);
        card.setAnimationFactor(1f);
        layoutParams.width = card.getInitialWidth();
        card.setLayoutParams(layoutParams);
        card.onExpandStarted();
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
    Spanned text = card.getText();
    // Searching the whole text finds every AlphaSpan on it, whichever animator added it, and not
    // only the span from createFadeInSpan.
    AlphaSpan[] spans = text.getSpans(0, card.getText().length(), AlphaSpan.class);

    if (spans != null) {
      for (AlphaSpan span : spans) {
        card.getText().removeSpan(span);
      }
    }

    // The factor is reset to 0 here too, so the card ends in the same state even if the revert
    // animator did not reach 0, for example after a cancel.
    card.onExpandFinished();
    card.refreshState();
    card.setAnimationFactor(0f);
  }

  /**
   * The span starts fully transparent in the paint color, so the leading text stays hidden until
   * the animator raises its alpha from 0 to 255. AccelerateInterpolator keeps the text faint early
   * and brightens it near the end.
   */
  public Animator createFadeInSpan(EditCardView card) {
    final AlphaSpan span = new AlphaSpan(card.getPaint().getColor());
    span.setAlpha(0);
    card.getText()
        .setSpan(span, 0, Math.max(card.length() - 4, 0), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    ObjectAnimator spanAnimator = ObjectAnimator.ofInt(span, AlphaSpan.SPAN_ALPHA, 0, 255);
    spanAnimator.setDuration(timing.spanDuration());
    spanAnimator.setStartDelay(timing.spanDelay());
    spanAnimator.setInterpolator(new AccelerateInterpolator());
    // Each frame calls updateSpan, which makes the span follow the paint's current color and the
    // card's current length.
    spanAnimator.addUpdateListener(
        animation -> updateSpan(span, card, animation));

    return spanAnimator;
  }

  /**
   * Runs the factor from 1 to 0 without an end listener, because short mode was already turned off
   * in the set's start callback.
   */
  public Animator createRevertAnimator(EditCardView card) {
    ObjectAnimator animator = ObjectAnimator
        .ofFloat(card, EditCardView.ANIMATION_FACTOR, 1f, 0f);
    animator.setDuration(timing.factorDuration());
    animator.setStartDelay(timing.factorDelay());
    return animator;
  }

  /**
   * Fades from 1 to 0 and sets GONE at the end; unlike fadeOutPrimaryView, it does not force
   * VISIBLE first.
   */
  public Animator fadeOutSecondaryView(SecondaryView secondaryView) {
    ObjectAnimator animator = ObjectAnimator.ofFloat(secondaryView, ALPHA, 1f, 0f);
    animator.setDuration(timing.secondaryViewDuration());
    animator.setStartDelay(timing.secondaryViewDelay());
    animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        secondaryView.setVisibility(View.GONE);
      }
    });
    return animator;
  }

  /**
   * Forces VISIBLE when built so the fade can be seen, then sets GONE once it ends. Alpha stays at
   * 0 afterwards until the collapse fade-in resets it.
   */
  public Animator fadeOutPrimaryView(PrimaryView primaryView) {
    primaryView.setVisibility(View.VISIBLE);
    ObjectAnimator animator = ObjectAnimator.ofFloat(primaryView, ALPHA, 1f, 0f);
    animator.setDuration(timing.primaryViewDuration());
    animator.setStartDelay(timing.primaryViewDelay());
    animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        primaryView.setVisibility(View.GONE);
      }
    });

    return animator;
  }

  /**
   * Example: with paint color 0xFF336699 and a span alpha of 128, the span color becomes
   * 0x80336699, because setColor keeps the span's alpha field in place of the new color's alpha.
   * The range uses the same length rule as createFadeInSpan.
   */
  public static void updateSpan(AlphaSpan span, EditCardView card, ValueAnimator valueAnimator) {
    span.setColor(card.getPaint().getColor());
    card.getText()
        .setSpan(span, 0, Math.max(card.length() - 4, 0), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
  }
}
