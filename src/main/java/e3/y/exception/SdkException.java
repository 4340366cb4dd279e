package e3.y.exception;

/**
 * SDK Exception（SDK异常）
 */
public class SdkException extends Exception {

    public SdkException() {
    }

    /**
     * @param message error message
     */
    public SdkException(String message) {
        super(message);
    }
}
