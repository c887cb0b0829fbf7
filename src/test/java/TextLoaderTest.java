/*
 * Checks that the loader splits a resource into keyed, trimmed texts, and that a missing resource
 * leaves the lookup null.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TextLoaderTest {
    @Test
    public void eachKeyGetsTheLinesUpToTheNextKey() {
        TextLoader loader = new TextLoader("/texts.txt");
        assertEquals("first line\nsecond line", loader.getText("One"));
        assertEquals("last", loader.getText("Two"));
        assertNull(loader.getText("Three"));
        assertNull(new TextLoader("/missing.txt").getText("One"));
    }
}
