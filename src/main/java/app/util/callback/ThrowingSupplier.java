package app.util.callback;

/**
 * 可能抛出异常的函数式接口。
 *
 * @param <R> 返回值类型
 */
public interface ThrowingSupplier<R> {

    /**
     * 返回计算结果。
     *
     * @return 计算结果
     * @throws Exception 若计算过程抛出异常，则向上传播
     */
    R apply() throws Exception;
}
