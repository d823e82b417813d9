/*
 * Drives the app through the logos, main menu, about page and icon menu with keys and taps sent
 * through Emulator, checking screenState, selectedIndex and painted pixels. Most tests start from
 * Emulator.menu(), which leaves the canvas on the main menu (state 2). The link tests install a
 * spying MicroEmulator that records platformRequest calls, and put the real one back in a finally
 * block so later tests never run against the spy.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

public class AppTest {

    /**
     * The colour at x, y of one paint of the canvas.
     */
    static int pixel(final int x, final int y) throws Exception {
        final int[] rgb = new int[1];
        final Image image = Image.createImage(360, 360);
        Emulator.canvas.paint(image.getGraphics());
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The mask drops the alpha byte, so the asserted colours are plain RGB values.
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void firstRunShowsTwoLogosThenTheLanguagePicker() throws Exception {
        GameCanvas canvas = Emulator.open();
        assertEquals(0, canvas.logoIndex);
        assertEquals(0xFE802B, pixel(0, 0));
        // Each 2300 ms sleep is long enough for the canvas to move on: from logo 0 to logo 1, then
        // to the language picker (state 7).
        Thread.sleep(2300);
        assertEquals(0, canvas.screenState);
        assertEquals(1, canvas.logoIndex);
        assertEquals(0xFFFFFF, pixel(0, 0));
        Thread.sleep(2300);
        assertEquals(7, canvas.screenState);
        assertEquals(360, GameData.screenWidth);
        assertTrue(GameData.flagImages[GameData.flagIndex] != null);
    }

    @Test
    public void menuMovesWithinItsEntriesAndOpensThem() throws Exception {
        GameCanvas canvas = Emulator.menu();
        Emulator.key(Emulator.UP);
        assertEquals(0, canvas.selectedIndex);

        // Six DOWN presses against five entries check that the selection stops at the last one,
        // index 4, instead of wrapping.
        for (int i = 0; i < 6; i++) {
            Emulator.key(Emulator.DOWN);
        }

        assertEquals(4, canvas.selectedIndex);
        Emulator.key(Emulator.FIRE);
        assertEquals(5, canvas.screenState);
        Emulator.key(Emulator.LEFT_SOFT);
        assertEquals(2, canvas.screenState);

        // 2 then 5 opens entry 3, the icon menu
        Emulator.key(Emulator.UP);
        Emulator.key('5');
        assertEquals(18, canvas.screenState);
    }

    @Test
    public void aTapSelectsARowAndOpensIt300msLater() throws Exception {
        GameCanvas canvas = Emulator.menu();
        // The tap lands at y = 88 + 2 * 44 + 10 = 186, inside the third row. It selects that row
        // at once, but the screen stays at 2 until the delayed open.
        Emulator.tap(180, GameData.buttonY + 2 * GameData.buttonSpacing + 10);
        assertEquals(2, canvas.selectedIndex);
        assertEquals(2, canvas.screenState);
        Emulator.until(6);
        // By the time state 6 shows, lastTickMillis lies at least 300 ms in the past, which is the
        // delay the test name states.
        assertTrue(System.currentTimeMillis() - canvas.lastTickMillis >= 300);
    }

    @Test
    public void leftSoftKeyOnTheMenuEndsTheApp() throws Exception {
        GameCanvas canvas = Emulator.menu();
        Emulator.key(Emulator.LEFT_SOFT);
        assertTrue(canvas.exitRequested);
        assertTrue(Emulator.ended());
    }

    @Test
    public void aboutOpensAndBackReturnsToTheMenu() throws Exception {
        GameCanvas canvas = Emulator.menu();

        // Key 8 moves the selection down, so four presses from the top reach entry 4, the about
        // page.
        for (int i = 0; i < 4; i++) {
            Emulator.key('8');
        }

        Emulator.key(Emulator.FIRE);
        Emulator.until(5);
        // A tap near the bottom-left corner goes back, and the menu keeps the about entry
        // selected.
        Emulator.tap(20, 340);
        Emulator.until(2);
        assertEquals(4, canvas.selectedIndex);
    }

    @Test
    public void iconMenuEntryZeroAsksForTheLinkAndEndsTheApp() throws Exception {
        GameCanvas canvas = Emulator.menu();
        Emulator.key(Emulator.UP);
        Emulator.key(Emulator.UP);
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE);
        Emulator.until(18);
        assertEquals(0, canvas.selectedIndex);
        // The icon menu has a single entry, so DOWN leaves the selection on 0.
        Emulator.key(Emulator.DOWN);
        assertEquals(0, canvas.selectedIndex);
        assertFalse(canvas.exitRequested);

        MicroEmulator emulator = MIDletBridge.getMicroEmulator();
        List asked = new ArrayList();
        // The spy adds each platformRequest argument to asked and answers FALSE, so no link is
        // really opened.
        MIDletBridge.setMicroEmulator((MicroEmulator) Emulator.spy(MicroEmulator.class, emulator, "platformRequest",
                Boolean.FALSE, asked));
        try {
            Emulator.key(Emulator.FIRE);
        } finally {
            MIDletBridge.setMicroEmulator(emulator);
        }

        assertEquals("[http://social.example/publisher]", asked.toString());
        assertTrue(Emulator.ended());
    }

    @Test
    public void aTapOnIconMenuRowZeroAsksForTheLink300msLater() throws Exception {
        GameCanvas canvas = Emulator.menu();

        for (int i = 0; i < 3; i++) {
            Emulator.key(Emulator.DOWN);
        }

        Emulator.key(Emulator.FIRE);
        Emulator.until(18);

        MicroEmulator emulator = MIDletBridge.getMicroEmulator();
        List asked = new ArrayList();
        MIDletBridge.setMicroEmulator((MicroEmulator) Emulator.spy(MicroEmulator.class, emulator, "platformRequest",
                Boolean.FALSE, asked));
        try {
            Emulator.tap(180, GameData.buttonY + 10);
            // Right after the tap nothing has been asked and no exit is requested yet. ended()
            // then waits while the spy is still installed, which gives the delayed request time to
            // reach it.
            assertTrue(asked.isEmpty());
            assertFalse(canvas.exitRequested);
            assertTrue(Emulator.ended());
        } finally {
            MIDletBridge.setMicroEmulator(emulator);
        }

        assertEquals("[http://social.example/publisher]", asked.toString());
    }
}
