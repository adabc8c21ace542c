/*
 * Wraps a non-null Drawable as a Glide resource. get returns a fresh copy built from the
 * drawable's constant state when one exists, or otherwise the stored drawable itself.
 */
package unnamed;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;

import android.graphics.drawable.Drawable;

public abstract class DrawableResource implements Resource, Initializable {
    public final Drawable drawable;

    public DrawableResource(Drawable drawable) {
        if (drawable != null) {
            this.drawable = drawable;
            return;
        }
        // A null drawable fails here, at construction, rather than later in get.
        throw new NullPointerException("Argument must not be null");
    }

    @Override
    public final Object get() {
        Drawable current = this.drawable;
        Drawable.ConstantState constantState = current.getConstantState();
        if (constantState == null) {
            return current;
        }
        return constantState.newDrawable();
    }
}
