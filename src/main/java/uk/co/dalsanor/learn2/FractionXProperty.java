/*
 * Exposes a view's X translation as a fraction of its width, so 0.5 on a 200-pixel-wide view is
 * 100 pixels.
 */
package uk.co.dalsanor.learn2;

import android.util.Property;
import android.view.View;

public class FractionXProperty extends Property<View, Float> {
	public FractionXProperty() {
		super(Float.class, "fractionX");
	}

	@Override
	public Float get(View object) {
		int width = object.getWidth();
		if (width == 0) {
			return 0f;
		}
		return object.getTranslationX() / width;
	}

	@Override
	public void set(View object, Float value) {
		int width = object.getWidth();
		// With no width yet, the view is pushed to Float.MAX_VALUE instead.
		object.setTranslationX(width > 0 ? width * value : Float.MAX_VALUE);
	}
}
