/*
 * Declares one private method whose body is empty.
 */
package device.image.encode;

public class DataHandler {
    private void handle(byte[] data) {}
}
