package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.File;

// kind 0 handles a Bitmap, kind 1 a Drawable, any other kind a File.
public final class TypedResourceCoder implements ResourceConverter {

	public final int kind;

	public TypedResourceCoder(int kind) {
		this.kind = kind;
	}

	/**
	 * Accepts every source. The cast only checks the type, so a non-null source of the wrong type
	 * throws ClassCastException.
	 */
	@Override
	public final boolean handles(Object source, DecodeOptions options) {
		switch (this.kind) {
			case 0:
				Bitmap bitmap = (Bitmap) source;
				return true;
			case 1:
				Drawable drawable = (Drawable) source;
				return true;
			default:
				File file = (File) source;
				return true;
		}
	}

	@Override
	public final HeldResource decode(Object source, int width, int height, DecodeOptions options) {
		switch (this.kind) {
			case 0:
				return new PlainResource((Bitmap) source);
			case 1:
				Drawable drawable = (Drawable) source;
				// Only the Drawable kind maps null to a null result; the Bitmap and File kinds
				// wrap whatever they receive.
				if (drawable != null) {
					return new DrawableResourceHolder(drawable, 0);
				}
				return null;
			default:
				return new PlainResource((File) source);
		}
	}
}
