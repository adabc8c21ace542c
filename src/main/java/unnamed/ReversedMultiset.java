package unnamed;

import com.google.common.collect.BoundType;
import com.google.common.collect.e1;
import com.google.common.collect.i0;
import com.google.common.collect.w1;
import com.google.common.collect.z;

import java.util.Collection;
import java.util.Comparator;
import java.util.NavigableSet;
import java.util.Set;

// Presents the backing sorted multiset in reverse order.
public abstract class ReversedMultiset extends i0 implements SortedCountedSet, CountedSet {
    public transient ElementSetView elementSetView;
    public transient EntrySetView entrySetView;
    public transient w1 reverseOrdering;

    /**
     * Every method casts this to z, so a subclass that is not a z fails with ClassCastException on
     * first use.
     */
    @Override
    public final Object a() {
        return ((z) this).d;
    }

    /**
     * Add, remove, count and setCount pass straight through because occurrence counts do not
     * depend on order.
     */
    @Override
    public final int add(Object obj, int occurrences) {
        return ((z) this).d.add(obj, occurrences);
    }

    @Override
    public final Collection c() {
        return ((z) this).d;
    }

    /**
     * The reversed comparator is built on first call and cached. The field is transient, so it is
     * rebuilt after deserialization.
     */
    @Override
    public final Comparator comparator() {
        w1 ordering = this.reverseOrdering;
        if (ordering == null) {
            ordering = w1.a(((z) this).d.comparator()).g();
            this.reverseOrdering = ordering;
        }
        return ordering;
    }

    @Override
    public final int count(Object obj) {
        return ((z) this).d.count(obj);
    }

    /**
     * Equality and hashCode both go to the backing multiset, which keeps them consistent with each
     * other.
     */
    public final boolean equalsDelegate(Object obj) {
        return obj == this || ((z) this).d.equals(obj);
    }

    /**
     * Reversing this view returns the backing multiset itself, with no new wrapper.
     */
    @Override
    public final SortedCountedSet descendingMultiset() {
        return ((z) this).d;
    }

    /**
     * Views are created once and cached; being transient, they are recreated on first use after
     * deserialization.
     */
    @Override
    public final Set entrySet() {
        EntrySetView view = this.entrySetView;
        if (view != null) {
            return view;
        }
        EntrySetView created = new EntrySetView(this, 1);
        this.entrySetView = created;
        return created;
    }

    @Override
    public final boolean equals(Object obj) {
        return equalsDelegate(obj);
    }

    public final int hashCodeDelegate() {
        return ((z) this).d.hashCode();
    }

    /**
     * Ends swap: the first entry here is the backing set's last, and the same holds for lastEntry
     * and the poll methods.
     */
    @Override
    public final CountEntry firstEntry() {
        return ((z) this).d.lastEntry();
    }

    @Override
    public final int hashCode() {
        return hashCodeDelegate();
    }

    /**
     * Elements before a bound in reversed order lie after it in backing order, so head maps to
     * tail, then the result is reversed back.
     */
    @Override
    public final SortedCountedSet headMultiset(Object element, BoundType boundType) {
        return ((z) this).d.tailMultiset(element, boundType).descendingMultiset();
    }

    @Override
    public final CountEntry lastEntry() {
        return ((z) this).d.firstEntry();
    }

    @Override
    public final CountEntry pollFirstEntry() {
        return ((z) this).d.pollLastEntry();
    }

    @Override
    public final CountEntry pollLastEntry() {
        return ((z) this).d.pollFirstEntry();
    }

    @Override
    public final int remove(Object obj, int occurrences) {
        return ((z) this).d.remove(obj, occurrences);
    }

    @Override
    public final int setCount(Object element, int count) {
        return ((z) this).d.setCount(element, count);
    }

    /**
     * Lower and upper arguments trade places because this view's lower bound is the backing set's
     * upper bound.
     */
    @Override
    public final SortedCountedSet subMultiset(Object lowerElement, BoundType lowerType, Object upperElement, BoundType upperType) {
        return ((z) this).d.subMultiset(upperElement, upperType, lowerElement, lowerType).descendingMultiset();
    }

    @Override
    public final SortedCountedSet tailMultiset(Object element, BoundType boundType) {
        return ((z) this).d.headMultiset(element, boundType).descendingMultiset();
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
        ElementSetView created = new ElementSetView(this);
        this.elementSetView = created;
        return created;
    }

    @Override
    public final boolean setCount(Object element, int oldCount, int newCount) {
        return ((z) this).d.setCount(element, oldCount, newCount);
    }

    @Override
    public final Object[] toArray(Object[] array) {
        return e1.W(this, array);
    }
}
