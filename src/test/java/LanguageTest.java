/*
 * Drives the canvas through the emulator to check the language picker. Next saves the chosen text
 * file in the record store and loads its texts. A saved choice skips the picker on a later start,
 * and each flag index loads its own file. The tests share static GameData fields and the record
 * store, so each test sets flagIndex before opening, and the last test restores the extended-flag
 * fields in a finally block.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class LanguageTest {

    /**
     * Returns the first record of the store, where Next saves the chosen file path, or null when
     * the store has no records.
     */
    static String stored() {
        String[] records = new RecordStore("Bd_GamesCall Celebrity").getRecords();
        return (records.length == 0) ? null : records[0];
    }

    @Test
    public void nextStoresAndLoadsTheChosenLanguage() throws Exception {
        GameData.flagIndex = 0;
        GameCanvas canvas = Emulator.open();
        Emulator.skip(7);

        // On a first run there is no Back
        Emulator.key(Emulator.LEFT_SOFT);
        assertEquals(7, canvas.screenState);
        Emulator.key(Emulator.RIGHT);
        assertEquals(1, GameData.flagIndex);
        // (360 - 200) / 2 = 80, the same centred scrollX that the other picker tests settle at.
        PickerTest.settle((360 - 200) / 2);
        // A tap at (340, 340) is Next; on a first run it goes on to state 1 and loads the Italian
        // file for flag 1.
        Emulator.tap(340, 340);
        assertEquals(1, canvas.screenState);
        assertEquals("/unicode_it.txt", canvas.textFilePath);
        assertEquals("Menù", GameData.texts.get(30));
        assertEquals("/unicode_it.txt", stored());

        // From the menu, Back returns and Next comes back to the menu
        Emulator.skip(2);
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE);
        assertEquals(7, canvas.screenState);
        Emulator.key(Emulator.LEFT_SOFT);
        assertEquals(2, canvas.screenState);
        // FIRE on the menu item reopens the picker and LEFT moves from flag 1 to flag 0, the
        // Spanish file; Next from the menu then returns to state 2 rather than 1.
        Emulator.key(Emulator.FIRE);
        Emulator.key(Emulator.LEFT);
        assertEquals(0, GameData.flagIndex);
        Emulator.key(Emulator.FIRE);
        assertEquals(2, canvas.screenState);
        assertEquals("/unicode_es.txt", stored());
    }

    @Test
    public void theStoredLanguageSkipsThePickerOnTheNextStart() throws Exception {
        GameData.flagIndex = 3;
        Emulator.open();
        Emulator.skip(7);
        Emulator.key(Emulator.FIRE);

        // A new canvas on the same midlet acts as a fresh start and reads flag 3's French path
        // back from the store.
        Emulator.canvas = new GameCanvas(Emulator.midlet);
        Emulator.midlet.getDisplay().setCurrent(Emulator.canvas);
        Emulator.skip(1);
        assertEquals("/unicode_fr.txt", Emulator.canvas.textFilePath);
        assertEquals("Menu principal", GameData.texts.get(30));

        // Clearing the store before starting again leaves no saved language for the tests that
        // follow.
        new RecordStore("Bd_GamesCall Celebrity").reset();
        Emulator.canvas = new GameCanvas(Emulator.midlet);
        Emulator.midlet.getDisplay().setCurrent(Emulator.canvas);
        Emulator.skip(7);
    }

    @Test
    public void eachFlagLoadsItsOwnLanguageAndTheExtendedSetCyclesFiveToSeven() throws Exception {
        Set titles = new HashSet();
        GameCanvas canvas = Emulator.menu();

        Emulator.key(Emulator.DOWN);

        for (int flag = 0; flag < 5; flag++) {
            Emulator.key(Emulator.FIRE);
            // Setting flagIndex between the FIRE that opens the picker and the FIRE that confirms
            // it selects that flag.
            GameData.flagIndex = flag;
            Emulator.key(Emulator.FIRE);
            assertTrue(canvas.textFilePath.endsWith(TextTest.LANGUAGES[flag] + ".txt"));
            titles.add(GameData.texts.get(30));
        }

        GameData.extendedFlags = true;
        try {
            canvas = Emulator.open();
            Emulator.skip(7);
            // With extended flags the picker starts at 5, and LEFT and RIGHT wrap between 5 and 7.
            assertEquals(5, GameData.flagIndex);
            Emulator.key(Emulator.LEFT);
            assertEquals(7, GameData.flagIndex);
            PickerTest.settle(80);
            Emulator.key(Emulator.RIGHT);
            assertEquals(5, GameData.flagIndex);
            PickerTest.settle(80);

            for (int flag = 5; flag < 8; flag++) {
                GameData.flagIndex = flag;
                Emulator.key(Emulator.FIRE);
                Emulator.skip(2);
                assertTrue(canvas.textFilePath.endsWith(TextTest.LANGUAGES[flag] + ".txt"));
                titles.add(GameData.texts.get(30));
                // selectedIndex 1 puts the menu back on the language item, so FIRE reopens the
                // picker for the next flag.
                canvas.selectedIndex = 1;
                Emulator.key(Emulator.FIRE);
            }
        } finally {
            GameData.extendedFlags = false;
            GameData.flagImages = new Image[5];
            GameData.flagIndex = 0;
        }

        // Eight distinct titles show that each of the eight files holds its own text 30.
        assertEquals(8, titles.size());
    }
}
