package id.uno.friends.GameElements;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import id.uno.friends.GameHelpers.ResourceManager;

/**
 * A card sprite. Its face is the cell of the cards-deck sheet at the column of its number and the
 * row of its color.
 */
public class Card extends Sprite {
    public CardColor color;
    public Number number;

    public Card(CardColor color, Number number, ResourceManager res) {
        Texture sheet = res.assetManager.get(ResourceManager.cardsDeckAsset);
        // The sheet has one column per Number and one row per CardColor, so reordering either enum
        // moves every card face. For example, a 1500 px wide sheet gives 100 px cells.
        int cellWidth = sheet.getWidth() / Number.VALUES.length;
        int cellHeight = sheet.getHeight() / CardColor.VALUES.length;
        setRegion(new TextureRegion(sheet, number.ordinal() * cellWidth, color.ordinal() * cellHeight,
                cellWidth, cellHeight));
        // The drawn size is fixed and independent of the cell size.
        setSize(60, 90);
        this.color = color;
        this.number = number;
    }

    /**
     * @return true when the other card has the same color or number, or is wild
     */
    public boolean matches(Card other) {
        // A wild other card matches whatever this card is. This card being wild does not by itself
        // make other match.
        return other.color == color || other.number == number || other.color == CardColor.WILD;
    }

    public enum CardColor {
        RED,
        YELLOW,
        GREEN,
        BLUE,
        /** Color change and plus four; as the current color it means "no color chosen". */
        WILD;

        /**
         * Cached because values() returns a new copy on every call.
         */
        public static final CardColor[] VALUES = values();
    }

    public enum Number {
        ZERO,
        ONE,
        TWO,
        THREE,
        FOUR,
        FIVE,
        SIX,
        SEVEN,
        EIGHT,
        NINE,
        SKIP,
        REVERSE,
        PLUS_TWO,
        COLOR_CHANGE,
        PLUS_FOUR;

        public static final Number[] VALUES = values();
    }
}
