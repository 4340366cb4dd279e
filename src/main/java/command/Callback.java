/*
 * Receives a command together with its decoded result, or with null when the timed send got no
 * reply.
 */
package command;

/**
 * <p>Command 请求结果回调接口，在send 的操作，上层应显示提供callback</p>
 */
public interface Callback<K extends Response> {
    void onResult(Command2 command, K result);
}
