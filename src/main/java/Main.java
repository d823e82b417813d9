import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the host starts. It owns the one GameCanvas and the two text forms of the name entry
 * screen.
 */
public final class Main extends MIDlet implements CommandListener {

    private GameCanvas canvas = null;
    private TextBox nameForm = null;
    private TextBox numberForm = null;
    private Displayable formCaller = null;
    private final Command okCommand = new Command("OK", Command.OK, 1);

    protected void startApp() {
        // startApp runs again after a pause, so the canvas and its thread are made only once.
        if (canvas == null) {
            canvas = new GameCanvas(this);
        }

        getDisplay().setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    /**
     * Called by GameCanvas at the end of its run loop.
     */
    public void exitMIDlet() {
        destroyApp(true);
        notifyDestroyed();
    }

    public Display getDisplay() {
        return Display.getDisplay(this);
    }

    /**
     * Shows the form for the name, titled with the hint over the name box (text 8).
     */
    public void showNameForm() {
        nameForm = new TextBox(GameData.texts.get(8), GameData.callerName, GameData.maxNameLength, TextField.ANY);
        showForm(nameForm);
    }

    /**
     * Shows the form for the number, titled with the hint over the number box (text 9). It takes
     * digits only, at most 15, as handleDigitKey does.
     */
    public void showNumberForm() {
        numberForm = new TextBox(GameData.texts.get(9), GameData.callerNumber, 15, TextField.NUMERIC);
        showForm(numberForm);
    }

    private void showForm(TextBox form) {
        formCaller = getDisplay().getCurrent();
        form.addCommand(okCommand);
        form.setCommandListener(this);
        getDisplay().setCurrent(form);
    }

    /**
     * OK puts the form's text into its field and returns to the canvas that opened the form. The
     * name buffer and cursor follow the name, because handleLetterKey rebuilds callerName from
     * them, and the next letter key starts a new letter instead of cycling the last one.
     */
    public void commandAction(Command command, Displayable displayable) {
        if (displayable == nameForm) {
            GameData.callerName = nameForm.getString();
            GameData.nameBuffer.setLength(0);
            GameData.nameBuffer.append(GameData.callerName);
            GameData.cursorPos = GameData.callerName.length() - 1;
            GameData.charRow = 0;
        } else if (displayable == numberForm) {
            GameData.callerNumber = numberForm.getString();
        }

        getDisplay().setCurrent(formCaller);
    }
}
