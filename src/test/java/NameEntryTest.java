import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

public class NameEntryTest {

    /**
     * The name entry screen with both fields empty.
     */
    static GameCanvas nameEntry() throws Exception {
        GameCanvas canvas = Emulator.menu();
        GameData.callerName = "";
        GameData.callerNumber = "";
        GameData.nameBuffer.setLength(0);
        GameData.cursorPos = -1;
        GameData.charRow = 0;
        Emulator.key(Emulator.FIRE);
        Emulator.until(12);
        return canvas;
    }

    /**
     * Types text into the form now current and presses its OK.
     */
    static void answerForm(String text) throws Exception {
        Emulator.paint();
        Displayable form = Emulator.midlet.getDisplay().getCurrent();
        assertTrue(form instanceof TextBox);
        ((TextBox) form).setString(text);
        Emulator.midlet.commandAction(null, form);
        Emulator.paint();
        assertEquals(Emulator.canvas, Emulator.midlet.getDisplay().getCurrent());
    }

    @Test
    public void keysTypeMultiTapLettersAndDigits() throws Exception {
        GameCanvas canvas = nameEntry();
        canvas.submitted = true;
        Emulator.key('2');
        Emulator.key('2');
        assertEquals("B", GameData.callerName);
        Emulator.key('3');
        Emulator.key('#');
        assertEquals("BD.", GameData.callerName);
        Emulator.key('*');
        Emulator.key('*');
        Emulator.key('*');
        Emulator.key('*');
        assertEquals("", GameData.callerName);
        assertEquals(-1, GameData.cursorPos);

        // Past maxNameLength a new key overwrites the last letter
        for (int i = 0; i < GameData.maxNameLength; i++) {
            Emulator.key('4' + i % 2);
        }

        Emulator.key('6');
        assertEquals(GameData.maxNameLength, GameData.callerName.length());
        assertTrue(GameData.callerName.endsWith("GM"));

        Emulator.key(Emulator.DOWN);
        assertFalse(canvas.cursorOnFirst);

        for (int i = 0; i < 17; i++) {
            Emulator.key('0' + i % 10);
        }

        assertEquals("012345678901234", GameData.callerNumber);
        Emulator.key('*');
        assertEquals("01234567890123", GameData.callerNumber);
        Emulator.key(Emulator.UP);
        assertTrue(canvas.cursorOnFirst);
    }

    @Test
    public void formsFillTheFieldsAndNextChecksThem() throws Exception {
        GameCanvas canvas = nameEntry();

        // A Next tap with empty fields warns
        Emulator.tap(340, 340);
        assertEquals(12, canvas.screenState);
        assertTrue(canvas.warningShown);
        assertEquals(GameData.texts.get(28), canvas.warningText);

        // A tap on the name box, then a typed key, each open the name's form
        Emulator.tap(180, GameData.firstBoxY + 5);
        answerForm("ANA");
        assertEquals(2, GameData.cursorPos);
        Emulator.key('2');
        assertEquals("ANAA", GameData.callerName);
        answerForm("ANAA");

        Emulator.tap(340, 340);
        assertEquals(GameData.texts.get(29), canvas.warningText);

        // A tap on the number box opens the number's form
        Emulator.tap(180, GameData.secondBoxY + 5);
        assertFalse(canvas.cursorOnFirst);
        answerForm("5550100");
        assertEquals("5550100", GameData.callerNumber);

        // With both fields filled, a box tap still opens the form and stays on this screen
        Emulator.tap(180, GameData.firstBoxY + 5);
        assertEquals(12, canvas.screenState);
        answerForm("ANAA");
        Emulator.tap(340, 340);
        assertEquals(13, canvas.screenState);
    }
}
