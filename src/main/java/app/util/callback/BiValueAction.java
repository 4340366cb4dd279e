package app.util.callback;

/**
 * 双值行为接口（不返回值）
 * <p>
 * 此接口用于接收两个输入值并执行相应操作。
 * </p>
 *
 * @param <T1> 第一个输入参数的类型
 * @param <T2> 第二个输入参数的类型
 */
public interface BiValueAction<T1, T2> {
    /**
     * 接受两个参数并执行相应操作（无返回值）。
     *
     * @param value1 第一个输入值
     * @param value2 第二个输入值
     */
    void accept(T1 value1, T2 value2);
}
