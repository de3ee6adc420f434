// A replacement, written from its callers, for a utility library that no registry serves: a list of Tripples.
package ipinyou.utils;

import com.google.common.collect.Lists;

import java.util.List;

/**
 * Tripples in the order they were added.
 */
public class TrippleArray<A, B, C> {

    private final List<Tripple<A, B, C>> tripples = Lists.newArrayList();

    public void add(A valueA, B valueB, C valueC) {
        tripples.add(new Tripple<>(valueA, valueB, valueC));
    }

    /**
     * The entry added last, or null when there is none.
     */
    public Tripple<A, B, C> current() {
        return tripples.isEmpty() ? null : tripples.get(tripples.size() - 1);
    }

    public int size() {
        return tripples.size();
    }

    public Tripple<A, B, C> get(int index) {
        return tripples.get(index);
    }

    @Override
    public String toString() {
        return tripples.toString();
    }
}
