package app.common;

/**
 * Holds the several results that one composed (zipped) query hands on to its consumer.
 */
public class ComposeResult<F, S> {
    public F first;
    public S second;
    public Object third;
    public Object fourth;
    public Object fifth;
    public Object sixth;
    /** A single result handed on whole (a list the consumer casts back). */
    public Object data;
    /** Counts that a query hands on beside its results. */
    public int firstCount;
    public int secondCount;
    public int thirdCount;

    public ComposeResult() {
    }

    public static ComposeResult obtain() {
        return new ComposeResult();
    }
}
