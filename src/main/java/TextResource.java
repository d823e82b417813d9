import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Text entries read from a resource: UTF-8 text, one entry a line. A load replaces whatever was
 * loaded before.
 */
public final class TextResource {

    private Vector entries = new Vector();

    /**
     * Reads the whole stream. bufferSize and entryCapacity are only the starting sizes of the read
     * buffer and of the entry table; both grow as the file needs.
     *
     * @param encoding the file's character encoding, or null for UTF-8
     */
    public void load(String encoding, InputStream stream, int bufferSize, int entryCapacity) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(bufferSize);
        byte[] chunk = new byte[512];
        int count;

        while ((count = stream.read(chunk)) != -1) {
            bytes.write(chunk, 0, count);
        }

        String text = new String(bytes.toByteArray(), (encoding == null) ? "UTF-8" : encoding);
        Vector lines = new Vector(entryCapacity);
        int start = 0;

        // A final line without a newline is an entry too; the empty rest after a last newline is
        // not.
        while (start < text.length()) {
            int end = text.indexOf('\n', start);

            if (end == -1) {
                end = text.length();
            }

            String line = text.substring(start, end);

            if (line.endsWith("\r")) {
                line = line.substring(0, line.length() - 1);
            }

            lines.addElement(line);
            start = end + 1;
        }

        entries = lines;
    }

    /**
     * Entry i, or null past the last one.
     */
    public String get(int i) {
        if (i >= entries.size()) {
            return null;
        }

        return (String) entries.elementAt(i);
    }
}
