package app.util.callback;

/**
 * 自定义 Predicate2 接口
 *
 */
public interface Predicate2<T> {
    /**
     * Returns true when t meets the condition; checked exceptions are not allowed.
     */
    boolean test(T t);
}
