package app.util.callback;

/**
 * 定义了一个通用的动作接口，该接口可以接受一个任意类型的输入值并执行相关操作。
 *
 * @param <T> 输入参数的类型
 */
public interface ValueAction<T> {

    /**
     * 接受输入参数并执行相关操作
     *
     * @param v 输入参数
     */
    void accept(T v);
}
