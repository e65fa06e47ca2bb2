/*
 * Turns screen touches into game actions on a BaseTurnController. Each touch is unprojected
 * through the controller's camera into world coordinates. It is then hit-tested in order against
 * the color selector, the human's cards, the draw pile's top card and the uno buttons, and the
 * first hit decides the action. The selector gets touch down and touch up separately, and a color
 * is committed only on touch up, once the selector reports a selection.
 */
package id.uno.friends.GameHelpers;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector3;

import id.uno.friends.GameElements.Player;

/**
 * It helps in processing the touchActions and performing the operations
 * accordingly
 */
public class GameInputProcessor implements InputProcessor {

	private BaseTurnController controller;

	/**
	 * Creates GameInputProcessor instance
	 * 
	 * @param _controller
	 */
	public GameInputProcessor(BaseTurnController _controller) {
		controller = _controller;
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		
		Vector3 temp = new Vector3(x, y, 0);
		controller.camera.unproject(temp);

		// While the selector is shown, touches inside it are forwarded to it
		if (controller.isHumanChoosingColor() && controller.ruleSet.getBoundingRectangle().contains(temp.x, temp.y)) {
			controller.ruleSet.onTouchDown((int)temp.x, (int)temp.y);
			return false;
		} else {
			// Scans from the last card to the first, so where card rectangles overlap, the card
			// with the highest index takes the touch.
			for (int i = controller.humanPlayer.getCardCount() - 1; i >= 0; i--) {
				if (controller.humanPlayer.getCard(i).getBoundingRectangle().contains(temp.x, temp.y)) 
					return controller.playCard(i);
			}
			
			// The top card is checked for null before its rectangle is tested.
			if (controller.drawPile.getTopCard() != null
					&& controller.drawPile.getTopCard().getBoundingRectangle().contains(temp.x, temp.y)) 
				return controller.drawCard();
			
			for (Player player : controller.players) {
				if (player.canClaimUno() && player.getSayUnoSprite()
						.getBoundingRectangle().contains(temp.x, temp.y)) {
					// Touching the human's own uno button claims uno; touching another player's
					// button challenges that player.
					return player == controller.humanPlayer ? controller.sayUno() 
							: controller.challenge(player);
				}
			}
			return controller.canPass();
		}
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {

		boolean result = false;
		Vector3 temp = new Vector3(x, y, 0);
		controller.camera.unproject(temp);

		// The selector's choice is applied on touch up
		if (controller.isHumanChoosingColor()) {
			controller.ruleSet.onTouchUp((int)temp.x, (int)temp.y);
			if (controller.ruleSet.selectionMade)
				result = controller.chooseColor(controller.ruleSet.getSelection());
		}

		return result;

	}
}
