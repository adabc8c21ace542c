package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * A decoded Drawable that this cache does not own (Glide's NonOwnedDrawableResource): recycling
 * leaves it alone. kind is the decoder kind it came from.
 */
public final class DrawableResourceHolder extends DrawableResource {
	public final int kind;

	public DrawableResourceHolder(Drawable drawable, int kind) {
		super(drawable);
		this.kind = kind;
	}

	@Override
	public Class getResourceClass() {
		return drawable.getClass();
	}

	/** Four bytes a pixel, at least 1. */
	@Override
	public int getSize() {
		return Math.max(1, drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * 4);
	}

	@Override
	public void recycle() {
	}

	/** Uploads a bitmap drawable's pixels ahead of the first draw. */
	@Override
	public void initialize() {
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			bitmap.prepareToDraw();
		}
	}
}
