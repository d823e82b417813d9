import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Draws one digit from a strip of ten equal frames, 0 to 9 from the left.
 */
public final class DigitRenderer {

    private final Image strip;

    public DigitRenderer(Image strip) {
        this.strip = strip;
    }

    /**
     * value is the digit plus one, as updateDigits stores it, so frame value - 1 is drawn.
     */
    public void draw(Graphics graphics, int value, int x, int y, int height, int frameWidth) {
        graphics.drawRegion(strip, (value - 1) * frameWidth, 0, frameWidth, height, Sprite.TRANS_NONE, x, y,
                Graphics.TOP | Graphics.LEFT);
    }
}
