/*
 * Complements each byte before passing it on. Array writes reach this method one byte at a time
 * through OutputStream's default implementation, and the target keeps the low eight bits.
 */
package device.image.encode;

import java.io.IOException;
import java.io.OutputStream;

class InvertingOutputStream extends OutputStream {
    private OutputStream out;

    public InvertingOutputStream(OutputStream output) {
        out = output;
    }

    @Override
    public void write(int value) throws IOException {
        out.write(~value);
    }
}
