package unnamed;

import com.google.common.collect.ForwardingNavigableSet;

import java.util.NavigableSet;

/** The distinct elements of a reversed multiset: the backing multiset's element set, descending. */
public final class ElementSetView extends ForwardingNavigableSet {
    private final ReversedMultiset multiset;

    public ElementSetView(ReversedMultiset multiset) {
        this.multiset = multiset;
    }

    @Override
    protected NavigableSet delegate() {
        return multiset.forwardMultiset().elementSet().descendingSet();
    }
}
