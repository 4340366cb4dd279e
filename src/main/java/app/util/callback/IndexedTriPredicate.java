package app.util.callback;

/**
 * 基于索引、对象以及一个额外布尔值进行条件判断的谓词函数接口。
 *
 * @param <T> 参与判断的对象类型
 */
public interface IndexedTriPredicate<T> {
    /**
     * 测试给定索引、对象以及额外布尔值的条件是否满足。
     *
     * @param index 索引
     * @param t 待测试的对象
     * @param b 额外的布尔值参数
     * @return 如果给定的条件满足则返回 true，否则返回 false
     */
    boolean test(int index, T t, boolean b);
}
