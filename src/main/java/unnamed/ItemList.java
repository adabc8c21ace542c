/*
 * Holds one empty ArrayList of items, created the same way for every variant.
 */
package unnamed;

import java.util.ArrayList;

public final class ItemList {
	public final ArrayList items;

	public ItemList(int variant) {
		if (variant != 1) {
			items = new ArrayList();
		} else {
			items = new ArrayList();
		}
	}
}
