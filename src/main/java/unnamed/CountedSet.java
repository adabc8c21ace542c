package unnamed;

import com.google.common.collect.Multiset;

/** A collection that counts each element's occurrences (Guava's Multiset). */
public interface CountedSet extends Multiset {
}
