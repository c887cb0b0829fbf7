import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * Texts from a bundled resource. A line "[Key]" starts the text stored under Key, and the lines
 * after it, up to the next such line, are that text.
 */
public class TextLoader {
    public Hashtable texts = new Hashtable();

    public TextLoader(String path) {
        StringBuffer content = new StringBuffer();

        // A missing resource makes the reader throw, and this empty catch leaves the content
        // empty, so the loader holds no texts.
        try {
            InputStreamReader reader =
                    new InputStreamReader(getClass().getResourceAsStream(path), "UTF-8");
            int c;

            // Carriage returns are dropped so that a CRLF file splits like an LF one, and
            // "[Key]\r" still ends with "]".
            while ((c = reader.read()) != -1) {
                if (c != '\r') {
                    content.append((char) c);
                }
            }

            reader.close();
        } catch (Exception e) {
        }

        // The closing "[]" line stores the last text, as every section line stores the one before.
        String lines = content.toString() + "\n[]\n";
        String key = null;
        String text = "";
        int start = 0;

        for (int end = lines.indexOf('\n'); end != -1; end = lines.indexOf('\n', start)) {
            String line = lines.substring(start, end);
            start = end + 1;

            if (line.startsWith("[") && line.endsWith("]")) {
                // Lines before the first "[Key]" line belong to no key and are dropped.
                if (key != null) {
                    // Trimmed, so "[One]\nfirst line\nsecond line\n\n[Two]" stores "first
                    // line\nsecond line".
                    texts.put(key, text.trim());
                }

                key = line.substring(1, line.length() - 1);
                text = "";
            } else {
                text = text + line + "\n";
            }
        }
    }

    public String getText(String key) {
        return (String) texts.get(key);
    }
}
