/*
 * Single-method interface for anything that can hand out its ValueSource.
 */
package unnamed;

public interface ValueProvider {
	ValueSource getSource();
}
