package app.ui.animation;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;
import android.util.Property;

public class AlphaSpan extends CharacterStyle implements UpdateAppearance {

  public static final Property<AlphaSpan, Integer> SPAN_ALPHA =
      new Property<AlphaSpan, Integer>(Integer.class, "span_alpha") {
        @Override
        public Integer get(AlphaSpan object) {
          return object.getAlpha();
        }

        @Override
        public void set(AlphaSpan object, Integer value) {
          object.setAlpha(value);
        }
      };

  /**
   * The last value given to setAlpha, or the constructor color's alpha until then. getAlpha reads
   * color, not this field.
   */
  public int alpha;

  public int color;

  public AlphaSpan(int color) {
    this.color = color;
    this.alpha = color >>> 24;
  }

  /**
   * Returns current alpha of this style.
   *
   * @return alpha component of the current color.
   */
  public int getAlpha() {
    // Unsigned shift yields 0 to 255; for example 0x80FF0000 gives 0x80, which is 128.
    return color >>> 24;
  }

  /**
   * Set alpha Or transparency of this style.
   *
   * @param alpha alpha or transparency value [0-255].
   */
  public void setAlpha(int alpha) {
    this.alpha = alpha;
    // Replaces the top byte and keeps the RGB bits. For example, alpha 0x40 with color 0xFF112233
    // gives 0x40112233. Only the low 8 bits of alpha survive the shift.
    this.color = (alpha << 24) | (color & 0x00FFFFFF);
  }

  /**
   * Update style text color, keeping the current alpha.
   *
   * @param color new style color.
   */
  public void setColor(int color) {
    this.color = color;
    // Re-applies the stored alpha so an animated alpha survives color changes.
    setAlpha(alpha);
  }

  @Override
  public void updateDrawState(TextPaint ds) {
    // UpdateAppearance marks this as a span that changes only draw state, not layout.
    ds.setColor(this.color);
  }
}
