package unnamed;

import com.google.common.collect.Multiset;

/** One element of a multiset with its count (Guava's Multiset.Entry). */
public interface CountEntry extends Multiset.Entry {
}
