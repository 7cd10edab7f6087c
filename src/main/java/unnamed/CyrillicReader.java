/*
 * Decodes Windows-1251 text from a byte stream into chars. A static probe decides once, when the
 * class loads, whether the platform supports that encoding. If it does, each reader wraps an
 * InputStreamReader; otherwise it keeps the raw stream and maps bytes itself in read. close closes
 * whichever of the two is held.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

public final class CyrillicReader extends Reader {
    private static final boolean cp1251Available;
    /**
     * Offsets added to byte values in the fallback mapping: the first covers the range 0xC0 to
     * 0xFF, and the other two cover one byte each.
     */
    private static final int[] remap = new int[] {
        0x350,
        0x359,
        0x399
    };

    private InputStreamReader reader;
    private InputStream stream;

    public CyrillicReader(final InputStream stream) {
        if (cp1251Available) {
            try {
                this.reader = new InputStreamReader(stream, "WINDOWS-1251");
            } catch (final UnsupportedEncodingException cpue) {
            }
        } else {
            this.stream = stream;
        }
    }

    public final int read(final char[] buf, final int offset, final int count) throws IOException {
        if (cp1251Available) return this.reader.read(buf, offset, count);

        final byte[] data = new byte[count];
        int read = this.stream.read(data);
        if (read == -1) return -1;

        // manual Windows-1251 to Unicode mapping for Cyrillic letters
        for (int i = 0; i < count; i++) {
            int ch = data[i];
            // Java bytes are signed, so 0xC0 arrives as -64 and becomes 192 here.
            if (ch < 0) ch += 256;

            if (ch > 0xBF && ch < 256) {
                // Example: 0xC0 + 0x350 = 0x410, and 0xFF maps to 0x44F; bytes outside the three
                // handled cases pass through unchanged.
                ch += remap[0];
            } else if (ch == 0xA8) {
                ch += remap[1];
            } else if (ch == 0xB8) {
                ch += remap[2];
            }
            buf[offset + i] = (char)ch;
        }

        return read;
    }

    public final void close() throws IOException {
        if (cp1251Available) {
            this.reader.close();
        } else {
            this.stream.close();
        }
    }

    static {
        boolean available;
        try {
            // Encoding and decoding a test string throws UnsupportedEncodingException when the
            // platform lacks the encoding.
            new InputStreamReader(new ByteArrayInputStream("\u0441\u0442\u0440\u043e\u043a\u0430".getBytes("WINDOWS-1251")), "WINDOWS-1251");
            available = true;
        } catch (UnsupportedEncodingException uee) {
            available = false;
        }
        cp1251Available = available;
    }
}
