/*
 * Checks the three sliding pickers reached from the celebrity screen: celebrity, phone platform
 * and delay. Each LEFT or RIGHT wraps the index and starts a slide. settle then polls GameData's
 * scrolling flags, so the next key is not lost to a slide that is still running. The soft keys
 * step the screen state forward and back, and FIRE on the delay picker starts a countdown whose
 * length depends on timeIndex.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class PickerTest {

    /**
     * Waits until the slide started by the last LEFT or RIGHT has centred its picture.
     */
    static void settle(int centre) throws Exception {
        // Polls at most 40 times, 50 ms apart, so a slide gets about two seconds to finish before
        // the assertions fail.
        for (int i = 0; i < 40 && (GameData.scrolling || GameData.scrollBack); i++) {
            Thread.sleep(50);
        }

        assertFalse(GameData.scrolling || GameData.scrollBack);
        // Every caller passes 80, the offset at which a picture is centred.
        assertEquals(centre, GameData.scrollX);
    }

    @Test
    public void celebrityPickerWrapsOverSixPicturesAndIgnoresKeysWhileSliding() throws Exception {
        GameData.girlIndex = 0;
        GameCanvas canvas = Emulator.celebrities();
        Emulator.key(Emulator.LEFT);
        // LEFT from 0 wraps to 5, and the slide starts at scrollX 354.
        assertEquals(5, GameData.girlIndex);
        assertEquals(354, GameData.scrollX);
        // A second LEFT while the slide runs is ignored, so the index stays at 5.
        Emulator.key(Emulator.LEFT);
        assertEquals(5, GameData.girlIndex);
        settle(80);
        Emulator.key(Emulator.RIGHT);
        assertEquals(0, GameData.girlIndex);
        settle(80);

        // A tap on the right arrow is RIGHT
        Emulator.tap(340, GameData.arrowRightY + 10);
        assertEquals(1, GameData.girlIndex);
        settle(80);

        // RIGHT_SOFT moves on to state 14 and each LEFT_SOFT steps back one state; going back to
        // 12 must leave submitted false.
        Emulator.key(Emulator.RIGHT_SOFT);
        assertEquals(14, canvas.screenState);
        Emulator.key(Emulator.LEFT_SOFT);
        assertEquals(13, canvas.screenState);
        Emulator.key(Emulator.LEFT_SOFT);
        assertEquals(12, canvas.screenState);
        assertFalse(canvas.submitted);
    }

    @Test
    public void platformPickerWrapsOverThreePhones() throws Exception {
        GameData.platformIndex = 0;
        GameCanvas canvas = Emulator.celebrities();
        // One FIRE moves from the celebrity picker to the platform picker, which wraps over
        // indexes 0 to 2.
        Emulator.key(Emulator.FIRE);
        Emulator.key(Emulator.LEFT);
        assertEquals(2, GameData.platformIndex);
        settle(80);
        Emulator.key(Emulator.RIGHT);
        assertEquals(0, GameData.platformIndex);
        // This RIGHT arrives during the slide back to 0 and is ignored.
        Emulator.key(Emulator.RIGHT);
        assertEquals(0, GameData.platformIndex);
        settle(80);
        Emulator.key(Emulator.RIGHT_SOFT);
        assertEquals(15, canvas.screenState);
        Emulator.key(Emulator.LEFT_SOFT);
        assertEquals(14, canvas.screenState);
        Emulator.key(Emulator.LEFT_SOFT);
        assertEquals(13, canvas.screenState);
    }

    @Test
    public void delayPickerStartsTheCountdownOrOpensTheSetup() throws Exception {
        GameCanvas canvas = Emulator.celebrities();
        Emulator.key(Emulator.FIRE);
        Emulator.key(Emulator.FIRE);
        GameData.timeIndex = 0;
        Emulator.key(Emulator.LEFT);
        // LEFT from 0 wraps to 3, so the delay picker has four entries, 0 to 3.
        assertEquals(3, GameData.timeIndex);
        settle(80);
        Emulator.key(Emulator.RIGHT);
        assertEquals(0, GameData.timeIndex);
        settle(80);
        // The expected countdowns for timeIndex 0, 1 and 2 are five, fifteen and sixty minutes.
        int[] seconds = {300, 900, 3600};

        for (int i = 0; i < 3; i++) {
            GameData.timeIndex = i;
            Emulator.key(Emulator.FIRE);
            assertEquals(17, canvas.screenState);
            assertEquals(seconds[i], canvas.remainingSeconds);
            Emulator.key(Emulator.LEFT_SOFT);
            assertEquals(15, canvas.screenState);
        }

        // Entry 3 is driven with RIGHT_SOFT, which opens state 16 instead of a countdown.
        GameData.timeIndex = 3;
        Emulator.key(Emulator.RIGHT_SOFT);
        assertEquals(16, canvas.screenState);
        Emulator.key(Emulator.LEFT_SOFT);
        assertEquals(15, canvas.screenState);
        Emulator.key(Emulator.LEFT_SOFT);
        assertEquals(14, canvas.screenState);
    }
}
