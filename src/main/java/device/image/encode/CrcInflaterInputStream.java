/*
 * Decompresses a deflate stream and keeps a CRC-32 of every decompressed byte handed to callers.
 * Reaching the end of the data, or closing, sets eof, after which read returns -1. Reads after
 * close throw, and a second close does nothing.
 */
package device.image.encode;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.InflaterInputStream;

class CrcInflaterInputStream extends InflaterInputStream {
    public static final int GZIP_MAGIC = 35615;
    protected boolean eof;
    protected CRC32 crc = new CRC32();
    private boolean closed = false;

    public CrcInflaterInputStream(InputStream input, int size) throws IOException {
        super(input);
        crc.reset();
    }

    private void ensureOpen() throws IOException {
        if (closed) {
            throw new IOException("Stream Closed");
        }
    }

    @Override
    public void close() throws IOException {
        if (!closed) {
            super.close();
            eof = true;
            closed = true;
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        ensureOpen();
        if (eof) {
            return -1;
        }
        int read = super.read(buffer, offset, length);
        if (read == -1) {
            eof = true;
        } else {
            // Only the bytes actually returned, starting at offset, are added, so crc matches the
            // output delivered so far.
            crc.update(buffer, offset, read);
        }
        return read;
    }

    public CrcInflaterInputStream(InputStream input) throws IOException {
        this(input, 512);
    }
}
