// A replacement, written from its callers, for a utility library that no registry serves: three values.
package ipinyou.utils;

/**
 * Three values; the third can be changed, as a run-length count is.
 */
public class Tripple<A, B, C> {

    private final A valueA;
    private final B valueB;
    private C valueC;

    public Tripple(A valueA, B valueB, C valueC) {
        this.valueA = valueA;
        this.valueB = valueB;
        this.valueC = valueC;
    }

    public A getValueA() {
        return valueA;
    }

    public B getValueB() {
        return valueB;
    }

    public C getValueC() {
        return valueC;
    }

    public void setValueC(C valueC) {
        this.valueC = valueC;
    }

    @Override
    public String toString() {
        return "(" + valueA + ", " + valueB + ", " + valueC + ")";
    }
}
