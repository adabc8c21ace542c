package unnamed;

import com.google.common.collect.Lists;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Iterator;

/** Kind 1: the entries of a reversed multiset, in its order (the backing multiset's, last first). */
public final class EntrySetView extends AbstractSet {
    private final ReversedMultiset multiset;
    public final int kind;

    public EntrySetView(ReversedMultiset multiset, int kind) {
        this.multiset = multiset;
        this.kind = kind;
    }

    @Override
    public Iterator iterator() {
        return Lists.reverse(new ArrayList(multiset.forwardMultiset().entrySet())).iterator();
    }

    @Override
    public int size() {
        return multiset.forwardMultiset().entrySet().size();
    }
}
