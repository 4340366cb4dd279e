/*
 * Turns bytes into run-length compressed hex text. write splits each byte's bitwise complement
 * into two nibbles, and addNibble counts how many equal nibbles arrive in a row. flushRun then
 * emits each finished run as repeat-count letters followed by the nibble's uppercase hex digit.
 * lastNibble and repeatCount carry an open run across write calls, so a run is emitted only when a
 * different nibble arrives or flush is called. The characters pass through the parent's 1024-byte
 * buffering.
 */
package device.image.encode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes inverted bytes as hex nibbles, run-length encoding repeated nibbles
 * with repeat-count characters.
 */
class CompressedHexOutputStream extends BufferedCharOutputStream {
    /**
     * Run lengths are paired index by index with REPEAT_CHARS and sorted in descending order, so
     * writeRun can subtract them greedily.
     */
    private static final int[] REPEAT_COUNTS = {380, 360, 340, 320, 300, 280, 260, 240, 220, 200, 180, 160, 140, 120,
            100, 80, 60, 40, 20, 19, 18, 17, 16, 15, 14, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1};
    private static final char[] REPEAT_CHARS = {'y', 'x', 'w', 'v', 'u', 't', 's', 'r', 'q', 'p', 'o', 'n', 'm', 'l',
            'k', 'j', 'i', 'h', 'g', 'Y', 'X', 'W', 'V', 'U', 'T', 'S', 'R', 'Q', 'P', 'O', 'N', 'M', 'L', 'K', 'J',
            'I', 'H', 'G'};
    private byte lastNibble = 0;
    private int repeatCount = 0;

    public CompressedHexOutputStream(OutputStream output) {
        out = output;
        buffer = new ByteArrayOutputStream();
    }

    /**
     * A count above 1 becomes one 'z' per 400, then greedy letters for the rest. For example, 425
     * gives 'z', then 25 takes 20 ('g') and leaves 5 ('K'), so a run of F nibbles becomes "zgKF".
     * A count of 1 writes only the digit.
     */
    private void writeRun() throws IOException, Exception {
        int count = this.repeatCount;
        if (count > 1) {
            int fullBlocks = count / 400;
            int rest = count % 400;
            for (int n = 0; n < fullBlocks; n++) {
                writeChar('z');
            }
            int index = 0;
            while (true) {
                int[] counts = REPEAT_COUNTS;
                if (index >= counts.length) {
                    break;
                }
                if (rest >= counts[index]) {
                    writeChar(REPEAT_CHARS[index]);
                    rest -= REPEAT_COUNTS[index];
                }
                index++;
            }
        }
        writeChar(Integer.toHexString(lastNibble & 0xf).toUpperCase().charAt(0));
    }

    private void writeNibbles(byte[] nibbles) throws IOException {
        for (int i = 0; i < nibbles.length; i++) {
            addNibble(nibbles[i]);
        }
    }

    private void addNibble(byte nibble) throws IOException {
        int count = this.repeatCount;
        if (count == 0) {
            lastNibble = nibble;
            this.repeatCount = count + 1;
        } else if (lastNibble == nibble) {
            this.repeatCount = count + 1;
        } else {
            flushRun();
            lastNibble = nibble;
            this.repeatCount = 1;
        }
    }

    @Override
    public void flush() throws IOException {
        // The open run has to become characters before the parent flush drains the buffer;
        // otherwise those characters would never reach the output in this flush.
        if (repeatCount > 0) {
            flushRun();
            repeatCount = 0;
        }
        super.flush();
    }

    @Override
    public void write(byte[] data) throws IOException {
        for (int i = 0; i < data.length; i++) {
            writeNibbles(toInvertedNibbles(data[i]));
        }
    }

    private void flushRun() throws IOException {
        try {
            writeRun();
            return;
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * For example, 0x0F complements to 0xF0 and gives nibbles F then 0. The 0xf masks keep four
     * bits despite sign extension.
     */
    private byte[] toInvertedNibbles(byte value) {
        byte[] nibbles = new byte[2];
        int inverted = ~value;
        nibbles[0] = (byte) (inverted >> 4 & 0xf);
        nibbles[1] = (byte) (inverted & 0xf);
        return nibbles;
    }
}
