/*
 * Single-method interface that yields an untyped value from get.
 */
package unnamed;

public interface ValueSupplier {
	Object get();
}
