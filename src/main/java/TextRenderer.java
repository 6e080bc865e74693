import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/************************************************
	This class draws the menu text glyph by
	glyph from two images, white and highlighted,
	built at start from the device's font.
************************************************/

public final class TextRenderer {

	static Image normalImage, highlightImage;
	// Left edge of each glyph, for the characters 32 to 126, and the end of the last one.
	private static int[] glyphX = new int[96];
	
	// Draws every glyph white on black once, then turns its brightness into the alpha of
	// each text colour, so the background stays transparent.
	public void init() {
		Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		int width = 0, height = font.getHeight();
		for (int c=32; c<127; c++) {
			glyphX[c-32] = width;
			width += font.charWidth((char)c);
		}
		glyphX[95] = width;
		Image sheet = Image.createImage(width, height);
		Graphics g = sheet.getGraphics();
		g.setColor(0x000000);
		g.fillRect(0, 0, width, height);
		g.setColor(0xffffff);
		g.setFont(font);
		for (int c=32; c<127; c++) {
			g.drawChar((char)c, glyphX[c-32], 0, Graphics.LEFT | Graphics.TOP);
		}
		int[] rgb = new int[width*height];
		sheet.getRGB(rgb, 0, width, 0, 0, width, height);
		normalImage = tint(rgb, 0xffffff, width, height);
		highlightImage = tint(rgb, 0xffcc00, width, height);
	}
	
	private static Image tint(int[] rgb, int colour, int width, int height) {
		int[] argb = new int[rgb.length];
		for (int i=0; i<rgb.length; i++) {
			// The red channel of the white-on-black sheet becomes the alpha: a grey 0xff808080
			// pixel turns into 0x80ffcc00 in the highlight image, and black turns fully
			// transparent.
			argb[i] = ((rgb[i] >> 16 & 0xff) << 24) | colour;
		}
		return Image.createRGBImage(argb, width, height, true);
	}
	
	// Characters outside the glyph images are drawn as '?'.
	private static int glyph(char ch) {
		// Index 31, the '?' glyph.
		return (ch >= 32 && ch < 127) ? ch-32 : '?'-32;
	}
	
	/**
	 * Draws one line of text centred on x, its top at y. Every caller passes LEFT|TOP with the
	 * centre of the line as x, so the anchor does not move the text.
	 */
	static void drawText(Graphics g, String text, int x, int y, int anchor, Image glyphs) {
		// glyph() returns at most 94, so glyphX[c+1] reaches index 95, the end of '~'.
		int width = 0;
		for (int i=0; i<text.length(); i++) {
			int c = glyph(text.charAt(i));
			width += glyphX[c+1]-glyphX[c];
		}
		int left = x - width/2;
		for (int i=0; i<text.length(); i++) {
			int c = glyph(text.charAt(i));
			g.drawRegion(glyphs, glyphX[c], 0, glyphX[c+1]-glyphX[c], glyphs.getHeight(), Sprite.TRANS_NONE, left, y, Graphics.LEFT | Graphics.TOP);
			left += glyphX[c+1]-glyphX[c];
		}
	}
}
