// Stand-in for the confirm callback that the code references under the short name g3.w.d.d.b (its
// library is not identified): a() on confirm, onCancel() on cancel
// (callers pass lambdas for a(), so a cancel does nothing unless overridden).
package g3.w.d.d;

public interface b {
    void a();

    default void onCancel() {
    }
}
