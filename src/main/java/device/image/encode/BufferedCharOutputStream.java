/*
 * Collects single characters as bytes in an in-memory buffer and writes them to the wrapped stream
 * in blocks of 1024 bytes; flush and close push out any partial block. Subclasses must assign out
 * and buffer before any write, because the constructor leaves both unset. Writing a single int
 * always throws.
 */
package device.image.encode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class BufferedCharOutputStream extends OutputStream {
    private static final int BUFFER_SIZE = 1024;
    protected OutputStream out;
    protected ByteArrayOutputStream buffer;

    public BufferedCharOutputStream() {}

    protected void writeChar(char value) throws IOException {
        if (buffer.size() < BUFFER_SIZE) {
            // The cast keeps only the low eight bits of the char. The buffer is drained as soon as
            // it reaches 1024 bytes, so it never grows past that size.
            buffer.write((byte) value);
        }
        if (buffer.size() == BUFFER_SIZE) {
            out.write(buffer.toByteArray());
            buffer.reset();
        }
    }

    @Override
    public void close() throws IOException {
        flush();
    }

    @Override
    public void flush() throws IOException {
        if (buffer.size() != 0) {
            out.write(buffer.toByteArray());
            buffer.reset();
        }
    }

    @Override
    public void write(int value) throws IOException {
        throw new IOException("This method is not implemented.");
    }
}
