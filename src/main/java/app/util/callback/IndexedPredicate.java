package app.util.callback;

/**
 * 用于在带有索引的场景下执行条件判断的函数式接口。
 *
 * @param <T> 谓词函数要判断的对象类型
 */
public interface IndexedPredicate<T> {

    /**
     * 根据给定的索引和对象，判断是否满足某个条件。
     *
     * @param index 给定的索引
     * @param t 要进行条件判断的对象
     * @return 如果对象满足条件，则返回 true；否则返回 false
     */
    boolean test(int index, T t);
}
