/*
 * For every table size from 2 to 6, draws a full frame into a SpriteBatch and then taps the
 * centres of the drawn rectangles through GameInputProcessor. The taps hit an opponent's badge, a
 * wild in the hand, the colour selector, the draw pile and the human's own badge, and each one is
 * checked against the game state. render() is called again after each change, so the rectangles
 * used for the next tap match the current layout.
 */
package id.uno.friends.GameHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;

import id.uno.friends.GameElements.Card;
import id.uno.friends.GameElements.Card.CardColor;
import id.uno.friends.GameElements.Card.Number;
import id.uno.friends.GameElements.Player;
import id.uno.friends.Headless;

import org.junit.Test;

/**
 * Taps land on what BoardRenderer drew under them.
 */
public class GameInputProcessorTest {
    private final ResourceManager res = Headless.resources();

    /**
     * Follows the draw order of one frame: piles, current player, then either the colour selector
     * or the centre, then the players, with the timer drawn after batch.end().
     */
    private void render(LocalGameController game, BoardRenderer renderer, SpriteBatch batch) {
        batch.begin();
        renderer.drawPile(game.drawPile);
        renderer.drawDiscardPile(game.discardPile);
        renderer.drawCurrentPlayer(game.getCurrentPlayer());
        // While the human owes a colour, the selector takes the centre's place, so its rectangle
        // exists only then.
        if (game.isHumanChoosingColor())
            game.ruleSet.draw(batch);
        else
            renderer.drawCenter(game.clockwise, game.getCurrentColor(), game.isPaused());
        renderer.drawPlayers();
        batch.end();
        renderer.drawTimer(game.getCurrentPlayer(), game.getTimeRatio());
    }

    private boolean tap(GameInputProcessor input, Rectangle where) {
        // Converts the rectangle's centre from world space to touch space, where y grows downward
        // on the 480-high screen. For example, y 100 with height 40 gives centre 120 and touch y
        // 360.
        int x = (int) (where.x + where.width / 2), y = 480 - (int) (where.y + where.height / 2);
        boolean down = input.touchDown(x, y, 0, 0);
        // touchDown is evaluated before the ||, so both events always reach the processor; the tap
        // counts if either one was handled.
        return input.touchUp(x, y, 0, 0) || down;
    }

    @Test
    public void tapsLandOnHandCardDrawPileBadgeAndColorSelector() {
        for (int players = 2; players <= 6; players++) {
            LocalGameController game = new LocalGameControllerTest().game(players);
            SpriteBatch batch = new SpriteBatch();
            BoardRenderer renderer = new BoardRenderer(batch, game.players, game.camera, res);
            GameInputProcessor input = new GameInputProcessor(game);
            Player human = game.humanPlayer;
            // Taking one of the last player's two cards leaves a single card and an open call that
            // can be challenged.
            Player opponent = game.players.get(players - 1);
            opponent.removeCard(opponent.getCard(0));
            human.addCard(new Card(CardColor.WILD, Number.COLOR_CHANGE, res));
            render(game, renderer, batch);

            assertTrue(tap(input, opponent.getSayUnoSprite().getBoundingRectangle()));
            // One card plus a penalty of two gives 3.
            assertEquals("the badge makes its owner draw two", 3, opponent.getCardCount());

            // The hand is red nine, blue nine, wild, so the wild is at index 2.
            Card wild = human.getCard(2);
            assertTrue(tap(input, wild.getBoundingRectangle()));
            assertSame(wild, game.discardPile.getTopCard());
            render(game, renderer, batch);
            Rectangle selector = game.ruleSet.getBoundingRectangle();
            // Taps the bottom-left quarter of the selector, which should choose red. Once the
            // colour is set, the turn moves to index 1.
            tap(input, new Rectangle(selector.x, selector.y, selector.width / 2, selector.height / 2));
            assertEquals(CardColor.RED, game.getCurrentColor());
            assertEquals(1, game.currentIndex);

            // Hands the turn back to the human so the draw pile tap is accepted.
            game.currentIndex = 0;
            game.drawPile.addCard(new Card(CardColor.GREEN, Number.THREE, res));
            render(game, renderer, batch);
            assertTrue(tap(input, game.drawPile.getTopCard().getBoundingRectangle()));
            // The green three cannot follow, so it stays in hand: 2 + 1 = 3.
            assertEquals("drew the green three", 3, human.getCardCount());

            // Removing two of the three cards leaves one, which opens the human's own call.
            human.removeCard(human.getCard(0));
            human.removeCard(human.getCard(0));
            assertTrue(human.canClaimUno());
            render(game, renderer, batch);
            assertTrue(tap(input, human.getSayUnoSprite().getBoundingRectangle()));
            assertFalse("the call is made", human.canClaimUno());
        }
    }
}
