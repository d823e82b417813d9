import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs Main in MicroEmulator's headless launcher, once for all test classes, and drives its canvas
 * through the emulator's event thread as the emulator itself does. A test that ends the app gets a
 * new launch from the next open().
 */
final class Emulator {

    static final int FIRE = -5;
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;

    static Main midlet;
    static GameCanvas canvas;

    /**
     * A first run: a new GameCanvas on the running MIDlet with no stored language, on its first
     * logo.
     */
    static GameCanvas open() throws Exception {
        if (midlet != null && MIDletBridge.getMIDletContext(midlet) != null) {
            new RecordStore("Bd_GamesCall Celebrity").reset();
            canvas = new GameCanvas(midlet);
            midlet.getDisplay().setCurrent(canvas);
        } else {
            new Thread() {
                public void run() {
                    Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                            "--resizableDevice", "360", "360", "Main"});
                }
            }.start();
            Displayable current = null;

            for (int i = 0; i < 400 && (!(current instanceof GameCanvas) || current == canvas); i++) {
                Thread.sleep(50);
                MIDlet started = MIDletBridge.getCurrentMIDlet();

                // Display.getDisplay makes a second Display if it races the MIDlet's own first call
                if (started instanceof Main && MIDletBridge.getMIDletContext(started) != null
                        && MIDletBridge.getMIDletAccess(started).getDisplayAccess() != null) {
                    current = Display.getDisplay(started).getCurrent();
                }
            }

            canvas = (GameCanvas) current;
            midlet = canvas.midlet;
        }

        until(0);
        return canvas;
    }

    /**
     * A first run taken through the logos and the language picker (FIRE on flag 4, English) to the
     * main menu.
     */
    static GameCanvas menu() throws Exception {
        GameData.flagIndex = 4;
        open();
        skip(7);
        key(FIRE);
        skip(2);
        return canvas;
    }

    /**
     * Ends the current timer at once and waits until the screen has moved to state.
     */
    static void skip(int state) throws Exception {
        for (int i = 0; i < 50 && canvas.screenState != state; i++) {
            canvas.lastTickMillis = 0;
            Thread.sleep(50);
        }

        until(state);
    }

    static void until(int state) throws Exception {
        for (int i = 0; i < 100 && canvas.screenState != state; i++) {
            Thread.sleep(50);
        }

        if (canvas.screenState != state) {
            throw new AssertionError("screen " + canvas.screenState + ", not " + state);
        }

        paint();
    }

    static void key(final int code) throws Exception {
        serially(new Runnable() {
            public void run() {
                canvas.keyPressed(code);
            }
        });
    }

    static void tap(final int x, final int y) throws Exception {
        serially(new Runnable() {
            public void run() {
                canvas.pointerPressed(x, y);
            }
        });
    }

    /**
     * Waits for two repaints of the canvas, so the last key's screen has drawn.
     */
    static void paint() throws Exception {
        Thread.sleep(250);
        serially(new Runnable() {
            public void run() {
            }
        });
    }

    private static void serially(final Runnable work) throws Exception {
        final Object done = new Object();

        synchronized (done) {
            midlet.getDisplay().callSerially(new Runnable() {
                public void run() {
                    work.run();

                    synchronized (done) {
                        done.notify();
                    }
                }
            });
            done.wait(5000);
        }
    }

    /**
     * True once the app has ended: its run loop is over and the MIDlet is destroyed.
     */
    static boolean ended() throws Exception {
        for (int i = 0; i < 40 && canvas.gameThread != null; i++) {
            Thread.sleep(50);
        }

        return canvas.gameThread == null && MIDletBridge.getMIDletContext(midlet) == null;
    }

    /**
     * Passes every call to target, but adds the first argument of each call of the named method
     * to calls and answers it with answer.
     */
    static Object spy(Class type, final Object target, final String name, final Object answer, final List calls) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getName().equals(name)) {
                    calls.add(args[0]);
                    return answer;
                }

                return method.invoke(target, args);
            }
        });
    }

    /**
     * From the main menu through the name entry (with both fields filled) to the celebrity picker.
     */
    static GameCanvas celebrities() throws Exception {
        menu();
        key(FIRE);
        until(12);
        GameData.callerName = "ANA";
        GameData.callerNumber = "555";
        key(RIGHT_SOFT);
        until(13);
        return canvas;
    }

    /**
     * From the celebrity picker through platform and delay to the custom timer setup.
     */
    static GameCanvas timerSetup() throws Exception {
        celebrities();
        key(FIRE);
        until(14);
        key(FIRE);
        until(15);
        GameData.timeIndex = 3;
        key(FIRE);
        until(16);
        return canvas;
    }
}
