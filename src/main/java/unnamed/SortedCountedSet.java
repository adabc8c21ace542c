package unnamed;

import com.google.common.collect.BoundType;
import com.google.common.collect.SortedMultiset;

/** A multiset in sorted order (Guava's SortedMultiset), its entries and views typed as this project names them. */
public interface SortedCountedSet extends SortedMultiset, CountedSet {
    @Override
    CountEntry firstEntry();

    @Override
    CountEntry lastEntry();

    @Override
    CountEntry pollFirstEntry();

    @Override
    CountEntry pollLastEntry();

    @Override
    SortedCountedSet descendingMultiset();

    @Override
    SortedCountedSet headMultiset(Object upperBound, BoundType boundType);

    @Override
    SortedCountedSet tailMultiset(Object lowerBound, BoundType boundType);

    @Override
    SortedCountedSet subMultiset(Object lowerBound, BoundType lowerType, Object upperBound, BoundType upperType);
}
