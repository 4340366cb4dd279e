package app.util.callback;

/**
 * 无参数、无返回值的动作接口。
 */
public interface VoidAction {

    /**
     * 执行操作
     */
    void perform();
}
