package unnamed

/**
 * Implemented by the screen that hosts a ProductListFragment (ProductActivity): a tapped product
 * row hands the chosen product to it.
 */
interface OnItemSelectedListener
