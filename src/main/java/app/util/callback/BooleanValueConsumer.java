package app.util.callback;

/**
 * 表示接受两个参数的函数操作，其中一个参数为布尔类型，另一个参数为泛型对象。
 *
 * @param <T> 泛型参数
 */
public interface BooleanValueConsumer<T> {

    /**
     * 根据给定的两个参数执行相应的操作。
     *
     * @param b 布尔类型参数
     * @param t 泛型对象
     */
    void accept(boolean b, T t);
}
