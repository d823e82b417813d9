import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

public class CallTest {

    /**
     * The call screen of the given platform, reached through a one-second countdown.
     */
    static GameCanvas call(int platform) throws Exception {
        GameCanvas canvas = Emulator.timerSetup();
        GameData.platformIndex = platform;
        canvas.remainingSeconds = 1;
        Emulator.key(Emulator.RIGHT_SOFT);
        Emulator.skip(10);
        return canvas;
    }

    /**
     * Ends the call with one key or tap and checks that the app ended with its sound closed.
     */
    static void end(GameCanvas canvas, int key, int x, int y) throws Exception {
        SoundPlayer sound = canvas.sound;

        if (key != 0) {
            Emulator.key(key);
        } else {
            Emulator.tap(x, y);
        }

        assertEquals(99, canvas.screenState);
        assertTrue(canvas.exitRequested);
        assertEquals(0, sound.getStatus((byte) 0));
        assertTrue(Emulator.ended());
    }

    @Test
    public void theCallRingsVibratesAndBlinks() throws Exception {
        GameCanvas canvas = call(0);
        Device device = DeviceFactory.getDevice();
        List vibrations = new ArrayList();
        DeviceFactory.setDevice((Device) Emulator.spy(Device.class, device, "vibrate", Boolean.TRUE, vibrations));
        try {
            boolean blink = canvas.blinkOn;
            Thread.sleep(900);
            assertEquals(!blink, canvas.blinkOn);
            assertEquals(2, canvas.sound.getStatus((byte) 0));
            Thread.sleep(800);
            assertEquals(blink, canvas.blinkOn);
        } finally {
            DeviceFactory.setDevice(device);
        }

        assertEquals("[200, 200]", vibrations.toString());
        end(canvas, Emulator.FIRE, 0, 0);
    }

    @Test
    public void everyCallButtonEndsTheApp() throws Exception {
        end(call(1), '5', 0, 0);
        end(call(2), Emulator.LEFT_SOFT, 0, 0);
        end(call(0), Emulator.RIGHT_SOFT, 0, 0);

        // The buttons are 120x50: flush 8 px above the bottom, inset by 4, and flush at the bottom
        end(call(0), 0, 350, 330);
        end(call(1), 0, 10, 330);
        end(call(2), 0, 350, 355);
    }
}
