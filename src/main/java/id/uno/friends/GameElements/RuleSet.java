package id.uno.friends.GameElements;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;

import id.uno.friends.GameHelpers.ResourceManager;

/**
 * The color selector drawn over the centre of the board while the local player owes a color:
 * yellow top left, green top right, red bottom left, blue bottom right.
 */
public class RuleSet {
    private final Texture normal, yellow, green, blue, red;
    private final Sprite sprite;
    /**
     * WILD stands for no selection.
     */
    private Card.CardColor selection = Card.CardColor.WILD;
    public boolean selectionMade = false;

    public RuleSet(ResourceManager res) {
        normal = res.assetManager.get(ResourceManager.colorSelectorNormalAsset);
        yellow = res.assetManager.get(ResourceManager.colorSelectorYellowAsset);
        green = res.assetManager.get(ResourceManager.colorSelectorGreenAsset);
        blue = res.assetManager.get(ResourceManager.colorSelectorBlueAsset);
        red = res.assetManager.get(ResourceManager.colorSelectorRedAsset);
        sprite = new Sprite(normal);
        // In the 800x480 world this centres the selector: 330 + 70 = 400 and 170 + 70 = 240.
        sprite.setBounds(330, 170, 140, 140);
    }

    public Rectangle getBoundingRectangle() {
        return sprite.getBoundingRectangle();
    }

    private Card.CardColor colorAt(int x, int y) {
        // A touch outside the selector gives WILD.
        if (!sprite.getBoundingRectangle().contains(x, y)) return Card.CardColor.WILD;
        // The split falls at x 400 and y 240. A touch exactly there counts as top right, which is
        // GREEN.
        boolean left = x < sprite.getX() + sprite.getWidth() / 2;
        if (y >= sprite.getY() + sprite.getHeight() / 2)
            return left ? Card.CardColor.YELLOW : Card.CardColor.GREEN;
        return left ? Card.CardColor.RED : Card.CardColor.BLUE;
    }

    /**
     * Shows the color under the touch.
     */
    public void onTouchDown(int x, int y) {
        switch (colorAt(x, y)) {
            case YELLOW: sprite.setTexture(yellow); break;
            case GREEN: sprite.setTexture(green); break;
            case BLUE: sprite.setTexture(blue); break;
            case RED: sprite.setTexture(red); break;
            default: sprite.setTexture(normal);
        }
    }

    /**
     * Selects the color under the touch; a touch outside it makes no selection.
     */
    public void onTouchUp(int x, int y) {
        // A release outside the selector clears any earlier selection.
        selection = colorAt(x, y);
        selectionMade = selection != Card.CardColor.WILD;
        // The highlight lasts only while touched.
        sprite.setTexture(normal);
    }

    public Card.CardColor getSelection() {
        return selection;
    }

    public void draw(SpriteBatch batch) {
        sprite.draw(batch);
    }
}
