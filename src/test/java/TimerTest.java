/*
 * Checks the countdown in two stages. On the setup screen, the arrows change remainingSeconds by
 * column (hours, minutes or seconds) within 0 to 35999, and the canvas's five digit fields follow
 * each value. A started countdown ticks once a second and stops at zero. The tests move the
 * pointer with keys or taps and read the canvas fields directly.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimerTest {

    /**
     * Each digit field holds its digit plus one, so one is subtracted before the five are joined
     * into a string; for example, 3539 seconds reads "05859".
     */
    static void assertDigits(GameCanvas canvas, int h, int m1, int m2, int s1, int s2) {
        assertEquals("" + h + m1 + m2 + s1 + s2, "" + (canvas.hoursDigit - 1) + (canvas.minutesTens - 1)
                + (canvas.minutesOnes - 1) + (canvas.secondsTens - 1) + (canvas.secondsOnes - 1));
    }

    @Test
    public void setupArrowsAddAndSubtractPerColumnWithinTheClamp() throws Exception {
        GameCanvas canvas = Emulator.timerSetup();
        assertEquals(0, canvas.remainingSeconds);
        // Setup starts on the hours column with the add arrow, so the first FIRE adds 3600.
        Emulator.key(Emulator.FIRE);
        assertEquals(3600, canvas.remainingSeconds);
        assertDigits(canvas, 1, 0, 0, 0, 0);

        // UP selects the add arrow and DOWN the subtract arrow, whatever was chosen before
        Emulator.key(Emulator.UP);
        Emulator.key(Emulator.FIRE);
        assertEquals(7200, canvas.remainingSeconds);
        // DOWN keeps the subtract arrow however often it is pressed.
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.DOWN);
        assertEquals(GameData.arrowDownY, GameData.pointerY);
        Emulator.key(Emulator.FIRE);
        assertEquals(3600, canvas.remainingSeconds);

        // Column 1 steps by 60 and column 2 by 1: 3600 - 60 = 3540, then 3539.
        Emulator.key(Emulator.RIGHT);
        Emulator.key(Emulator.FIRE);
        assertEquals(3540, canvas.remainingSeconds);
        Emulator.key(Emulator.RIGHT);
        Emulator.key(Emulator.FIRE);
        assertEquals(3539, canvas.remainingSeconds);
        assertDigits(canvas, 0, 5, 8, 5, 9);
        // RIGHT wraps from column 2 to 0 and LEFT wraps back; the pointer sits 46 pixels right of
        // its arrow's x.
        Emulator.key(Emulator.RIGHT);
        assertEquals(0, GameData.selectedColumn);
        Emulator.key(Emulator.LEFT);
        assertEquals(2, GameData.selectedColumn);
        assertEquals(GameData.arrowX[2] + 46, GameData.pointerX);

        // Taps on the minutes' up arrow and the seconds' down arrow
        Emulator.tap(46 + GameData.arrowX[1] + 5, GameData.arrowUpY + 5);
        assertEquals(3599, canvas.remainingSeconds);
        Emulator.tap(46 + GameData.arrowX[2] + 5, GameData.arrowDownY + 5);
        assertEquals(3598, canvas.remainingSeconds);

        // Twelve hour steps from 3598 would pass 35999, so the value clamps there and shows
        // 9:59:59; the twelve down steps that follow clamp at 0.
        for (int i = 0; i < 12; i++) {
            Emulator.tap(46 + GameData.arrowX[0] + 5, GameData.arrowUpY + 5);
        }

        assertEquals(35999, canvas.remainingSeconds);
        assertDigits(canvas, 9, 5, 9, 5, 9);

        for (int i = 0; i < 12; i++) {
            Emulator.tap(46 + GameData.arrowX[0] + 5, GameData.arrowDownY + 5);
        }

        assertEquals(0, canvas.remainingSeconds);
        assertDigits(canvas, 0, 0, 0, 0, 0);
    }

    @Test
    public void digitsFollowEachOfTheThreeRanges() throws Exception {
        GameCanvas canvas = Emulator.timerSetup();
        Emulator.key(Emulator.LEFT);
        // Each value is one more than the one set and is reached by a seconds add. 42, 125 and
        // 3725 cover under a minute, under an hour and over an hour; for example, 3725 = 1 h 2 min
        // 5 s, shown as "10205".
        int[] seconds = {42, 125, 3725};
        String[] shown = {"00042", "00205", "10205"};

        for (int i = 0; i < 3; i++) {
            canvas.remainingSeconds = seconds[i] - 1;
            Emulator.key(Emulator.FIRE);
            assertDigits(canvas, shown[i].charAt(0) - '0', shown[i].charAt(1) - '0', shown[i].charAt(2) - '0',
                    shown[i].charAt(3) - '0', shown[i].charAt(4) - '0');
        }
    }

    @Test
    public void countdownTicksEachSecondAndRingsAtZero() throws Exception {
        GameCanvas canvas = Emulator.timerSetup();
        Emulator.key(Emulator.UP);
        Emulator.key(Emulator.LEFT);
        // Two seconds adds make 2, and RIGHT_SOFT starts the countdown in state 17; after 1.3 s
        // exactly one tick has passed.
        Emulator.key(Emulator.FIRE);
        Emulator.key(Emulator.FIRE);
        Emulator.key(Emulator.RIGHT_SOFT);
        assertEquals(17, canvas.screenState);
        Thread.sleep(1300);
        assertEquals(1, canvas.remainingSeconds);
        assertDigits(canvas, 0, 0, 0, 0, 1);

        Emulator.key(Emulator.LEFT_SOFT);
        assertEquals(15, canvas.screenState);
        GameData.timeIndex = 2;
        Emulator.key(Emulator.FIRE);
        Emulator.skip(17);
        // Zeroing lastTickMillis makes the next paint count a tick at once, so the 3600 from
        // timeIndex 2 becomes 3599.
        canvas.lastTickMillis = 0;
        Emulator.paint();
        assertEquals(3599, canvas.remainingSeconds);
        assertDigits(canvas, 0, 5, 9, 5, 9);

        // From one second left, the countdown must end at 0 and not go below it.
        canvas.remainingSeconds = 1;
        Emulator.skip(10);
        assertEquals(0, canvas.remainingSeconds);
    }
}
