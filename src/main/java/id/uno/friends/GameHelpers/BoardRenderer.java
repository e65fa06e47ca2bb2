package id.uno.friends.GameHelpers;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;

import id.uno.friends.GameElements.Card;
import id.uno.friends.GameElements.Deck;
import id.uno.friends.GameElements.Player;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Draws the table in the camera's 800x480 world and places the sprites that GameInputProcessor
 * hit-tests: the local player's hand at the bottom, the piles in the middle and the other players
 * around, seated clockwise in turn order.
 */
public class BoardRenderer {
    private static final Vector2 BOTTOM = new Vector2(10, 10);
    private static final Vector2 LEFT = new Vector2(20, 200);
    private static final Vector2 LEFT_LOW = new Vector2(20, 150);
    private static final Vector2 LEFT_HIGH = new Vector2(20, 330);
    private static final Vector2 TOP = new Vector2(360, 385);
    private static final Vector2 TOP_LEFT = new Vector2(170, 385);
    private static final Vector2 TOP_RIGHT = new Vector2(550, 385);
    private static final Vector2 RIGHT = new Vector2(700, 200);
    private static final Vector2 RIGHT_LOW = new Vector2(700, 150);
    private static final Vector2 RIGHT_HIGH = new Vector2(700, 330);
    /**
     * Seats by player count; the banners GameScreen asks for keep their sides free: left and right
     * with 2 players, the top with 3 or 5.
     */
    private static final Vector2[][] SEATS = {
            {BOTTOM, TOP},
            {BOTTOM, LEFT, RIGHT},
            {BOTTOM, LEFT, TOP, RIGHT},
            {BOTTOM, LEFT_LOW, LEFT_HIGH, RIGHT_HIGH, RIGHT_LOW},
            {BOTTOM, LEFT, TOP_LEFT, TOP, TOP_RIGHT, RIGHT}
    };
    /**
     * The direction icons in the order of Card.CardColor.
     */
    private static final List<AssetDescriptor<Texture>> CLOCKWISE = Arrays.asList(ResourceManager.rotateRedAsset,
            ResourceManager.rotateYellowAsset, ResourceManager.rotateGreenAsset, ResourceManager.rotateBlueAsset,
            ResourceManager.rotateWildAsset);
    private static final List<AssetDescriptor<Texture>> ANTICLOCKWISE = Arrays.asList(
            ResourceManager.rotateRedAntiAsset, ResourceManager.rotateYellowAntiAsset,
            ResourceManager.rotateGreenAntiAsset, ResourceManager.rotateBlueAntiAsset,
            ResourceManager.rotateWildAntiAsset);
    /**
     * The direction icon at x 365 to 435 sits between the two piles at the same height.
     */
    private static final float DRAW_PILE_X = 250, DISCARD_PILE_X = 490, PILE_Y = 195;
    private static final float HAND_LEFT = 150, HAND_RIGHT = 790;

    private final SpriteBatch batch;
    private final ArrayList<Player> players;
    private final Camera camera;
    private final ResourceManager resources;
    private final ShapeRenderer shapeRenderer = new ShapeRenderer();
    private final BitmapFont font;
    private final Texture cardBack;

    public BoardRenderer(SpriteBatch batch, ArrayList<Player> players, Camera camera, ResourceManager res) {
        this.batch = batch;
        this.players = players;
        this.camera = camera;
        resources = res;
        font = res.fonts.createFont(FontManager.FontType.NormalText, 16);
        cardBack = res.assetManager.get(ResourceManager.cardBackAsset);
        // Supports 2 to 6 players only. players.get(0) is the local player and always gets BOTTOM.
        Vector2[] seats = SEATS[players.size() - 2];
        for (int i = 0; i < players.size(); i++)
            players.get(i).setPosition(seats[i].x, seats[i].y);
    }

    private Texture texture(AssetDescriptor<Texture> descriptor) {
        return resources.assetManager.get(descriptor);
    }

    /**
     * The top card, face down; tapping it draws.
     */
    public void drawPile(Deck pile) {
        Card top = pile.getTopCard();
        if (top == null) return;
        // Moves only the top card. GameInputProcessor hit-tests it where it was last drawn.
        top.setPosition(DRAW_PILE_X, PILE_Y);
        batch.draw(cardBack, top.getX(), top.getY(), top.getWidth(), top.getHeight());
    }

    public void drawDiscardPile(Deck pile) {
        Card top = pile.getTopCard();
        if (top == null) return;
        top.setPosition(DISCARD_PILE_X, PILE_Y);
        top.draw(batch);
    }

    /**
     * The seat backgrounds, glowing behind the current player.
     */
    public void drawCurrentPlayer(Player current) {
        for (Player player : players) {
            Vector2 seat = player.getPosition();
            // The local player at BOTTOM gets the corner backdrop.
            boolean corner = player == players.get(0);
            Texture background = player == current
                    ? texture(corner ? ResourceManager.deckGlowCornerAsset : ResourceManager.deckGlowAsset)
                    : texture(corner ? ResourceManager.deckDarkCornerAsset : ResourceManager.deckDarkAsset);
            // The backdrop reaches 8 units past each side of the 80-unit seat square that the
            // timer bar also spans.
            batch.draw(background, seat.x - 8, seat.y - 8, 96, 96);
        }
    }

    /**
     * The direction of play in the current color; the wild icon while no color is set.
     */
    public void drawCenter(boolean clockwise, Card.CardColor color, boolean paused) {
        // color.ordinal() indexes both lists, so they must follow CardColor order. WILD, ordinal
        // 4, picks the wild icon.
        Texture icon = texture((clockwise ? CLOCKWISE : ANTICLOCKWISE).get(color.ordinal()));
        if (paused)
            batch.setColor(Color.GRAY);
        batch.draw(icon, 365, 205, 70, 70);
        // Resets to WHITE after every icon, so later sprites are not left gray.
        batch.setColor(Color.WHITE);
    }

    /**
     * Avatars and names; the local player's hand face up, the others' as a count; the say-uno
     * badge beside each player who can make the one-card call.
     */
    public void drawPlayers() {
        for (int i = 0; i < players.size(); i++) {
            Player player = players.get(i);
            Sprite avatar = player.getAvatarSprite();
            avatar.draw(batch);
            if (i == 0) {
                // The local name sits above the avatar, because the hand fills the bottom row.
                font.draw(batch, player.name, avatar.getX(), avatar.getY() + 112);
                drawHand(player);
            } else {
                font.draw(batch, player.name, avatar.getX(), avatar.getY() - 4);
                batch.draw(cardBack, avatar.getX(), avatar.getY() - 50, 16, 24);
                font.draw(batch, "x " + player.getCardCount(), avatar.getX() + 20, avatar.getY() - 30);
            }
            if (player.canClaimUno()) {
                Sprite badge = player.getSayUnoSprite();
                badge.setSize(45, 45);
                // The badge goes on the side facing the centre: right of avatars left of x 400,
                // left of the others.
                badge.setPosition(avatar.getX() < 400 ? avatar.getX() + 85 : avatar.getX() - 50, avatar.getY() + 30);
                badge.draw(batch);
            }
        }
    }

    private void drawHand(Player player) {
        int count = player.getCardCount();
        // The step is capped at 62 and shrinks so the last 60-wide card ends by x 790. With 11
        // cards it is (790 - 150 - 60) / 10 = 58. With 5 cards 145 is capped to 62. A single card
        // uses step 0.
        float step = count > 1 ? Math.min(62, (HAND_RIGHT - HAND_LEFT - 60) / (count - 1)) : 0;
        for (int i = 0; i < count; i++) {
            Card card = player.getCard(i);
            // Positions are reset every frame, so touches hit the cards where they were last
            // drawn.
            card.setPosition(HAND_LEFT + i * step, 10);
            card.draw(batch);
        }
    }

    /**
     * The current player's remaining time, 100 down to 0, as a bar over the avatar.
     */
    public void drawTimer(Player current, float timeRatio) {
        Vector2 seat = current.getPosition();
        shapeRenderer.setProjectionMatrix(camera.combined);
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        // timeRatio is a percentage. The bar turns red at 25 or below.
        shapeRenderer.setColor(timeRatio > 25 ? Color.GREEN : Color.RED);
        // Full width is 80, so 50 gives 40 units. A negative ratio draws nothing.
        shapeRenderer.rect(seat.x, seat.y + 82, 80 * Math.max(timeRatio, 0) / 100, 6);
        shapeRenderer.end();
    }
}
