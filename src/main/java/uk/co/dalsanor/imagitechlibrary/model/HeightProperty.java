/*
 * Exposes a view's height as an Integer property that an animator can drive. get reads the
 * measured height, and set writes the layout height and asks for a new layout.
 */
package uk.co.dalsanor.imagitechlibrary.model;

import android.util.Property;
import android.view.View;
import android.view.ViewGroup;

/**
 * A view's layout height as an animatable property (ObjectAnimator.ofInt(view, new HeightProperty(), from, to)).
 */
public class HeightProperty extends Property<View, Integer> {

    public HeightProperty() {
        super(Integer.class, "height");
    }

    @Override
    public Integer get(View view) {
        return view.getHeight();
    }

    @Override
    public void set(View view, Integer value) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The view must already have layout params, as a view added to a parent does;
        // setLayoutParams then requests the relayout.
        params.height = value;
        view.setLayoutParams(params);
    }
}
