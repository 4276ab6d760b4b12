/*
 * Reads bundled resources. readEntry pulls one named entry out of a packed archive and reverses a
 * per-byte shift over part of it, while readTextResource turns a UTF-16LE resource into a String.
 * readEntry returns null on any failure. readTextResource returns null for a null path, a missing
 * resource or a wrong byte order mark, but lets read errors propagate.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ResourceReader {

    /**
     * Archive layout: one skipped byte, the entry count, mode, key, start and end, then for each
     * entry a 32-char name, a size and an offset. Returns null if a read fails or no name matches.
     */
    public final byte[] readEntry(String path, String name) {
        InputStream resource = this.getClass().getResourceAsStream(path);
        DataInputStream in = new DataInputStream(resource);
        byte[] data = null;

        try {
            in.readByte();
            int entryCount = in.readInt();
            byte mode = in.readByte();
            byte key = in.readByte();
            int start = in.readInt();
            int end = in.readInt();
            char[][] names = new char[entryCount][32];
            int[] sizes = new int[entryCount];
            long[] offsets = new long[entryCount];

            for(int entry = 0; entry < entryCount; ++entry) {
                for(int n = 0; n < names[entry].length; ++n) {
                    names[entry][n] = in.readChar();
                }

                sizes[entry] = in.readInt();
                offsets[entry] = in.readLong();
            }

            // Header is 15 bytes plus 76 bytes per entry (32 chars, size, offset)
            long headerSize = 15 + entryCount * 76;
            int found = -1;

            for(int entry = 0; entry < entryCount; ++entry) {
                // Names are padded to 32 chars, so they are trimmed before comparing, and the
                // first match wins.
                String entryName = (new String(names[entry])).trim();
                if (entryName.equals(name)) {
                    found = entry;
                    break;
                }
            }

            if (found != -1) {
                // Offsets count from the start of the archive, so only the distance past the
                // header is skipped. With 2 entries the header is 167 bytes, so an offset of 200
                // means skipping 33.
                long left = offsets[found] - headerSize;
                while (left > 0) {
                    long skipped = in.skip(left);
                    // skip may move fewer bytes than asked, or none; reading a single byte in that
                    // case keeps the loop advancing.
                    if (skipped <= 0) {
                        in.readByte();
                        skipped = 1;
                    }
                    left -= skipped;
                }
                data = new byte[sizes[found]];
                in.readFully(data, 0, sizes[found]);
                // Mode 1 subtracts key from each byte in [start, end), mode 2 adds it, and any
                // other mode leaves the bytes as read. The range is clamped to the entry, so an
                // end past its size stops at the last byte.
                if (mode != 0) {
                    long from = start;
                    long to = end;
                    if (from < 0L) {
                        from = 0L;
                    }

                    if (to > data.length) {
                        to = data.length;
                    }

                    for(int n = (int)from; n < (int)to; ++n) {
                        switch(mode) {
                            case 1:
                                data[n] = (byte)(data[n] - key);
                                break;
                            case 2:
                                data[n] = (byte)(data[n] + key);
                        }
                    }
                }
            }

            in.close();
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    public static String readTextResource(String path) throws IOException {
        if (path == null) {
            return null;
        }

        // path.getClass() is the String class, so the resource is looked up through it, and a
        // missing resource gives null.
        InputStream in = path.getClass().getResourceAsStream(path);
        if (in == null) {
            return null;
        }

        StringBuffer buffer = new StringBuffer();

        try {
            int low = in.read();
            int high = in.read();
            // Text is UTF-16LE and must start with the byte order mark FF FE
            if (low != 255 || high != 254) {
                return null;
            }

            while (true) {
                low = in.read();
                high = in.read();
                // Stops when either byte is -1, so a trailing odd byte is dropped. Each pair forms
                // one char with the second byte high, so bytes 0x41 0x00 give 'A'.
                if ((low | high) < 0) {
                    break;
                }

                buffer.append((char)(low | high << 8));
            }
        } finally {
            in.close();
        }

        return buffer.toString();
    }
}
