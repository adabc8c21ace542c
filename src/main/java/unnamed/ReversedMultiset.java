/*
 * Subclasses supply forwardMultiset. Order-free operations pass straight through to it: counts,
 * add, remove, setCount, equality and hashing. Order-dependent operations swap ends instead: first
 * and last entries, the polls, and head and tail ranges trade places, and range bounds are
 * exchanged, with each result reversed again through descendingMultiset. The comparator, element
 * set and entry set are built lazily on first request and cached in transient fields, so they are
 * not serialized and are rebuilt on first use afterwards.
 */
package unnamed;

import com.google.common.collect.BoundType;
import com.google.common.collect.ForwardingMultiset;
import com.google.common.collect.Multiset;
import com.google.common.collect.Ordering;

import java.util.Collection;
import java.util.Comparator;
import java.util.NavigableSet;
import java.util.Set;

// Presents the backing sorted multiset in reverse order.
public abstract class ReversedMultiset extends ForwardingMultiset implements SortedCountedSet, CountedSet {
    public transient ElementSetView elementSetView;
    public transient EntrySetView entrySetView;
    public transient Ordering reverseOrdering;

    /** The multiset this one presents in reverse. */
    public abstract SortedCountedSet forwardMultiset();

    /**
     * Every method goes to forwardMultiset, which a subclass gives.
     */
    @Override
    protected final Multiset delegate() {
        return forwardMultiset();
    }

    @Override
    public final int add(Object obj, int occurrences) {
        // Counts do not depend on order, so add, count, remove and setCount go straight to the
        // forward multiset.
        return forwardMultiset().add(obj, occurrences);
    }

    public final Collection c() {
        return forwardMultiset();
    }

    @Override
    public final Comparator comparator() {
        // Created on first call by reversing the forward comparator, then cached; for example, a
        // forward order of 1 before 2 becomes 2 before 1.
        Ordering ordering = this.reverseOrdering;
        if (ordering == null) {
            ordering = Ordering.from(forwardMultiset().comparator()).reverse();
            this.reverseOrdering = ordering;
        }
        return ordering;
    }

    @Override
    public final int count(Object obj) {
        return forwardMultiset().count(obj);
    }

    public final boolean equalsDelegate(Object obj) {
        // Identity is checked first; otherwise equality, like hashing below, is decided entirely
        // by the forward multiset.
        return obj == this || forwardMultiset().equals(obj);
    }

    @Override
    public final SortedCountedSet descendingMultiset() {
        // Reversing the reversed view gives back the forward multiset itself, not a new wrapper.
        return forwardMultiset();
    }

    @Override
    public final Set entrySet() {
        EntrySetView view = this.entrySetView;
        if (view != null) {
            return view;
        }
        // Made on first call and cached, so later calls return the same view object.
        EntrySetView created = new EntrySetView(this, 1);
        this.entrySetView = created;
        return created;
    }

    @Override
    public final boolean equals(Object obj) {
        return equalsDelegate(obj);
    }

    public final int hashCodeDelegate() {
        return forwardMultiset().hashCode();
    }

    @Override
    public final CountEntry firstEntry() {
        // The ends swap: the first entry in reversed order is the forward multiset's last entry,
        // and the polls below swap the same way.
        return forwardMultiset().lastEntry();
    }

    @Override
    public final int hashCode() {
        return hashCodeDelegate();
    }

    @Override
    public final SortedCountedSet headMultiset(Object element, BoundType boundType) {
        // A reversed head ends at element, which in forward order is a tail starting there with
        // the same bound type; descendingMultiset flips that tail back into reversed order.
        return forwardMultiset().tailMultiset(element, boundType).descendingMultiset();
    }

    @Override
    public final CountEntry lastEntry() {
        return forwardMultiset().firstEntry();
    }

    @Override
    public final CountEntry pollFirstEntry() {
        return forwardMultiset().pollLastEntry();
    }

    @Override
    public final CountEntry pollLastEntry() {
        return forwardMultiset().pollFirstEntry();
    }

    @Override
    public final int remove(Object obj, int occurrences) {
        return forwardMultiset().remove(obj, occurrences);
    }

    @Override
    public final int setCount(Object element, int count) {
        return forwardMultiset().setCount(element, count);
    }

    @Override
    public final SortedCountedSet subMultiset(Object lowerElement, BoundType lowerType, Object upperElement, BoundType upperType) {
        // The bounds trade places: a reversed range from 9 down to 3 is the forward range from 3
        // to 9, which is then flipped.
        return forwardMultiset().subMultiset(upperElement, upperType, lowerElement, lowerType).descendingMultiset();
    }

    @Override
    public final SortedCountedSet tailMultiset(Object element, BoundType boundType) {
        // A reversed tail is the forward head, flipped back into reversed order.
        return forwardMultiset().headMultiset(element, boundType).descendingMultiset();
    }

    @Override
    public final Object[] toArray() {
        return toArray(new Object[size()]);
    }

    @Override
    public final String toString() {
        return entrySet().toString();
    }

    @Override
    public final NavigableSet elementSet() {
        ElementSetView view = this.elementSetView;
        if (view != null) {
            return view;
        }
        // Made once and cached, in the same way as the entry set view.
        ElementSetView created = new ElementSetView(this);
        this.elementSetView = created;
        return created;
    }

    @Override
    public final boolean setCount(Object element, int oldCount, int newCount) {
        return forwardMultiset().setCount(element, oldCount, newCount);
    }

    @Override
    public final Object[] toArray(Object[] array) {
        return standardToArray(array);
    }
}
