/*
 * Glide ResourceDecoder that accepts every source of its kind and wraps it unchanged as a
 * resource. Nothing is decoded or resized, and width, height and options are ignored.
 */
package unnamed;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.File;

// kind 0 handles a Bitmap, kind 1 a Drawable, any other kind a File.
public final class TypedResourceCoder implements ResourceDecoder {

	public final int kind;

	public TypedResourceCoder(int kind) {
		this.kind = kind;
	}

	@Override
	public final boolean handles(Object source, Options options) {
		// The casts make handles throw ClassCastException for a source of the wrong type instead
		// of returning false.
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
	public final Resource decode(Object source, int width, int height, Options options) {
		switch (this.kind) {
			case 0:
				// SimpleResource holds the source object as it is.
				return new SimpleResource<>((Bitmap) source);
			case 1:
				Drawable drawable = (Drawable) source;
				// A null Drawable decodes to null rather than to a resource.
				if (drawable != null) {
					return new DrawableResourceHolder(drawable, 0);
				}
				return null;
			default:
				return new SimpleResource<>((File) source);
		}
	}
}
