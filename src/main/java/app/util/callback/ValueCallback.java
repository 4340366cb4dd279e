package app.util.callback;

/**
 * 接收并处理一个值的回调接口。
 *
 * @param <T> 泛型类型
 */
public interface ValueCallback<T> {

	/**
	 * 接收并处理一个对象
	 *
	 * @param value 接收到的对象
	 */
	void accept(T value);
}
