/*
 * Loads PNG images from the resource root, draws bounded random numbers, wraps text into lines
 * that fit a pixel width, and extracts the text between two markers. The methods are static and
 * independent; only random uses the shared Random instance.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class ImageLoader {
    private static Random rnd = new Random();

    public static Image load(String name) {
        try {
            // A name such as "logo" becomes "/logo.png"; any failure returns null, so callers must
            // check.
            return Image.createImage("/" + name + ".png");
        } catch (Exception e) {
            return null;
        }
    }

    public static int random(int n) {
        if (n <= 0) {
            return 0;
        }
        // The remainder lies between -(n-1) and n-1, so abs gives 0 to n-1.
        return Math.abs(rnd.nextInt() % n);
    }

    public static String[] wrapText(String text, Font font, int width) {
        Vector lines = new Vector();
        String line = "";
        int start = 0;
        int length = text.length();
        for (int i = 0; i <= length; ++i) {
            // A space past the end flushes the last word.
            char c = i < length ? text.charAt(i) : ' ';
            if (c != ' ' && c != '\n' && c != '\r') {
                continue;
            }
            String word = text.substring(start, i);
            start = i + 1;
            if (word.length() > 0) {
                // Wrap before the word when adding it with its space would exceed width.
                if (line.length() > 0 && font.stringWidth(line + " " + word) > width) {
                    lines.addElement(line);
                    line = "";
                }
                if (line.length() > 0) {
                    line = line + " " + word;
                } else {
                    // a word wider than the box is broken between characters
                    int end = 1;
                    while (end < word.length()) {
                        // The first character always stays on the current piece, so a glyph wider
                        // than the box still advances the loop.
                        if (font.stringWidth(word.substring(0, end + 1)) > width) {
                            lines.addElement(word.substring(0, end));
                            word = word.substring(end);
                            end = 1;
                        } else {
                            ++end;
                        }
                    }
                    line = word;
                }
            }
            // A newline ends the line even when it is empty, keeping blank lines.
            if (c == '\n') {
                lines.addElement(line);
                line = "";
            }
        }
        // Empty text still yields one empty line.
        if (line.length() > 0 || lines.size() == 0) {
            lines.addElement(line);
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    public static String extractTag(String text, String open, String close, int from) {
        int start = text.indexOf(open, from);
        if (start < 0) {
            return null;
        }
        // The close marker is searched only after the open marker.
        start += open.length();
        int end = text.indexOf(close, start);
        if (end < 0) {
            return null;
        }
        return text.substring(start, end);
    }
}
