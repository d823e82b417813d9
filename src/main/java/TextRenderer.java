import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws text glyph by glyph from a letter sheet. The sheet holds one cell for each alphabet slot,
 * laid out as loadAlphabet lays out the alphabet: 26 cells to a row, in the alphabet's rows.
 */
public final class TextRenderer {

    /**
     * @param anchor      Graphics.HCENTER centres the text on x; anything else starts it at x
     * @param spacing     pixels left between two letters
     * @param height      height of a cell, and so of a row of the sheet
     * @param restoreClip sets the clip back to what it was before the call
     */
    public static void draw(Graphics graphics, int x, int y, int anchor, Image letters, String text, int spacing,
            char[][] alphabet, int height, boolean restoreClip) {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        int cellWidth = letters.getWidth() / 26;
        int step = cellWidth + spacing;

        if (anchor == Graphics.HCENTER) {
            x -= (text.length() * step - spacing) / 2;
        }

        // A character that is not in the alphabet, such as a space, leaves its cell empty.
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);

            for (int row = 0; row < alphabet.length; row++) {
                for (int col = 0; col < 26; col++) {
                    if (alphabet[row][col] == c) {
                        graphics.setClip(x, y, cellWidth, height);
                        graphics.drawImage(letters, x - col * cellWidth, y - row * height, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }

            x += step;
        }

        if (restoreClip) {
            graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        }
    }
}
