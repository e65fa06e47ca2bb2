/*
 * Builds BitmapFonts at a requested size from two FreeType generators, one cursive and one
 * regular, opened once in the constructor and kept until disposeGenerators, which must come after
 * the last createFont call.
 */
package id.uno.friends.GameHelpers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

public class FontManager {
    private FreeTypeFontGenerator cursiveGenerator;
    private FreeTypeFontGenerator normalGenerator;
    private FreeTypeFontGenerator.FreeTypeFontParameter fontParams;

    FontManager(){
        cursiveGenerator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/DancingScript-Regular.ttf"));
        normalGenerator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/Roboto-Medium.ttf"));
        fontParams = new FreeTypeFontGenerator.FreeTypeFontParameter();
    }

    public BitmapFont createFont(FontType fontType, int fontSize) {
        BitmapFont newFont = null;
        // fontParams is shared, so each call overwrites the size left by the previous one.
        fontParams.size = fontSize;
        switch (fontType) {
            // With no break after the catch, a failure here falls through to the default case and
            // the regular generator is tried instead.
            case BigCursive:
                try {
                    newFont = cursiveGenerator.generateFont(fontParams);
                    break;
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            default:
                try {
                    newFont = normalGenerator.generateFont(fontParams);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
        }
        // Null only when generation fails; the caller owns the returned font and must dispose it.
        return newFont;
    }

    void disposeGenerators(){
        cursiveGenerator.dispose();
        normalGenerator.dispose();
    }

    public enum FontType {
        NormalText,
        BigCursive
    }
}
