/*
 * Checks text handling in two ways. The help page must scroll through its wrapped lines between
 * fixed bounds, and every character of each language file must be typeable from GameData's
 * alphabet. LANGUAGES is indexed by flag index, and LanguageTest also uses it to name the expected
 * unicode_<code>.txt file.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;

import org.junit.Test;

public class TextTest {

    static final String[] LANGUAGES = {"es", "it", "al", "fr", "en", "ru", "pl", "cz"};

    @Test
    public void helpPageScrollsWithinItsWrappedRows() throws Exception {
        GameCanvas canvas = Emulator.menu();
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE);
        Emulator.until(6);
        assertEquals(0, GameData.pageStart);
        // The page must be longer than one screen, or the scroll checks below would prove nothing.
        assertTrue(canvas.lineCount > GameData.pageLines);
        Emulator.key(Emulator.UP);
        assertEquals(0, GameData.pageStart);

        // Pressing DOWN lineCount times overshoots on purpose, so pageStart must stop at lineCount
        // - pageLines, the last full page.
        for (int i = 0; i < canvas.lineCount; i++) {
            Emulator.key(Emulator.DOWN);
        }

        assertEquals(canvas.lineCount - GameData.pageLines, GameData.pageStart);
        // Taps on the list arrows move one line in each direction.
        Emulator.tap(180, GameData.listUpY + 5);
        assertEquals(canvas.lineCount - GameData.pageLines - 1, GameData.pageStart);
        Emulator.tap(180, GameData.listDownY + 5);
        assertEquals(canvas.lineCount - GameData.pageLines, GameData.pageStart);

        // Key '2' scrolls up, and lineCount presses clamp pageStart at 0.
        for (int i = 0; i < canvas.lineCount; i++) {
            Emulator.key('2');
        }

        assertEquals(0, GameData.pageStart);
        Emulator.key(Emulator.LEFT_SOFT);
        assertEquals(2, canvas.screenState);
    }

    @Test
    public void theAlphabetHoldsEveryCharacterOfEveryLanguage() throws Exception {
        Emulator.menu();
        StringBuffer letters = new StringBuffer();

        for (int row = 0; row < GameData.alphabet.length; row++) {
            letters.append(GameData.alphabet[row]);
        }

        for (int i = 0; i < LANGUAGES.length; i++) {
            InputStream stream = getClass().getResourceAsStream("/unicode_" + LANGUAGES[i] + ".txt");
            TextResource texts = new TextResource();
            // Each file's texts are read until get returns null.
            texts.load(null, stream, 6653, 80);

            for (int entry = 0; texts.get(entry) != null; entry++) {
                // Adding the upper-case form checks that both cases of each letter are in the
                // alphabet; space is the only character exempted.
                String text = texts.get(entry) + texts.get(entry).toUpperCase();

                for (int c = 0; c < text.length(); c++) {
                    assertTrue(LANGUAGES[i] + " " + entry + " " + text.charAt(c),
                            text.charAt(c) == ' ' || letters.toString().indexOf(text.charAt(c)) >= 0);
                }
            }
        }

        // Keys 2 to 10 of charTable may only produce characters that the alphabet holds.
        for (int key = 2; key <= 10; key++) {
            for (int c = 0; c < GameData.charTable[key].length; c++) {
                assertTrue(letters.toString().indexOf(GameData.charTable[key][c]) >= 0);
            }
        }
    }
}
