package id.uno.friends.GameHelpers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;

import id.uno.friends.GameElements.Card;
import id.uno.friends.GameElements.Card.CardColor;
import id.uno.friends.GameElements.Card.Number;
import id.uno.friends.GameElements.Player;
import id.uno.friends.Utilities.CardPlay;
import id.uno.friends.Utilities.CardRules;
import id.uno.friends.Utilities.NetworkMessage;
import id.uno.friends.Utilities.NetworkMessageSerializer;

import java.util.ArrayList;

/**
 * It helps in controlling the whole game play. Acts as a bridge between the
 * player and the actual game play.
 */
public class LocalGameController extends BaseTurnController {

	private final String logTag = "GameController";

	private CardPlay gameState;

	private boolean paused = false;

	private int dealIndex = 0;
	
	private boolean hasDrawn = false;
	
	/**
	 * Stays -1 until some hand becomes empty, so getWinner returns null before a winner is
	 * recorded.
	 */
	private int winnerIndex = -1;
	
	/**
	 * When true, the deal waits until every player except index 0 is marked ready, and rounds
	 * never pause.
	 */
	private boolean waitForAllPlayers = false;

	public LocalGameController(Camera _camera, ArrayList<Player> _players,
			ResourceManager _resources, boolean _waitForAllPlayers) {
		super(_camera, _players, _resources);
		waitForAllPlayers = _waitForAllPlayers;
		// Every player's listener calls the same guarded methods as touch and network input, so a
		// move is checked the same way whatever its source.
		for (final Player player : _players) {
			player.addListener(new CardRules() {

				@Override
				public boolean claimUno(Player turnOwner) {
					return sayUno(turnOwner);
				}

				@Override
				public boolean pass(Player turnOwner) {
					return passTurn(turnOwner);
				}

				@Override
				public boolean challenge(Player challenger, Player challenged) {
					return challengePlayer(challenger, challenged);
				}

				@Override
				public boolean play(Player turnOwner, Card picked) {
					return playCard(turnOwner, picked);
				}

				@Override
				public boolean chooseColor(Player turnOwner,
						CardColor selectedColor) {
					return playWildColor(turnOwner, selectedColor);
				}

				@Override
				public boolean draw(Player turnOwner) {
					return drawCard(turnOwner);
				}
			});
		}

		gameState = new CardPlay();
	}

	/**
	 * Moves to the next player's turn
	 * 
	 * @param skip
	 *            true to skip the player's turn, false to accept it
	 */
	private void advanceTurn(boolean skip) {
		// Adding players.size() * 2 before subtracting keeps the left operand of % non-negative.
		// Example: 3 players, index 0, skip against the direction gives (0 + 6 - 2) % 3 = 1.
		if (clockwise)
			currentIndex = (currentIndex + (skip ? 2 : 1)) % players.size();
		else
			currentIndex = (currentIndex + players.size() * 2 - (skip ? 2 : 1)) % players.size();
		// Only the new turn owner is given the state. Every player is then sent its label, and the
		// draw flag and timer are reset for the new turn.
		players.get(currentIndex).onTurnGiven(buildState());
		for (int i = 0; i < players.size(); i++) {
			players.get(i).onTurnStarted(players.get(currentIndex).label);
		}
		hasDrawn = false;
		timeLeft = 1000;
		resources.soundManager.stopSound(alertSound);
	}

	/**
	 * Marks the color as picked in a Color Change card and notifies the players
	 * @param turnOwner
	 * @param selectedColor
	 * @return true if the color was accepted, false otherwise
	 */
	private boolean playWildColor(Player turnOwner, CardColor selectedColor) {
		// Accepted only from the current player while a color is pending (choosingColor true) and
		// the game is running and not paused.
		if (turnOwner != null && players.indexOf(turnOwner) == currentIndex && started && choosingColor && !isOver() && !paused) {
			choosingColor = false;
			currentColor = selectedColor;
			for (int i = 0; i < players.size(); i++) {
				players.get(i).onColorChosen(currentColor);
			}
			// After a plus-four, the player who drew is skipped. After a plain color change, play
			// moves on by one seat.
			advanceTurn(discardPile.getTopCard().number == Number.PLUS_FOUR);
			broadcastState();
			return true;
		}
		return false;
	}

	/**
	 * Plays the selected card
	 * 
	 * @param picked
	 * @return true if the card can be played, false otherwise
	 */
	private boolean playCard(Player turnOwner, Card picked) {
		// choosingColor must be false: no card can be played while a wild color is still waiting to
		// be chosen.
		if (turnOwner != null && picked != null && players.indexOf(turnOwner) == currentIndex && !choosingColor
				&& turnOwner.hasCard(picked) && started && !isOver() && !paused) {
			Gdx.app.debug(logTag, "PlayingCard: " + turnOwner.name
				+ picked.color.toString() + picked.number.toString());
			if (isPlayable(picked)) {
				discardPile.addCard(picked);
				turnOwner.removeCard(picked);
				for (int i = 0; i < players.size(); i++) {
					players.get(i).onCardPlayedByPlayer(discardPile.getTopCard(),
							turnOwner.label);
				}
				// Runs before applyCardEffect, so a winning card still has its effect applied
				// after finished is set.
				onHandEmpty(turnOwner);
				applyCardEffect(picked);
				return true;
			} else {
				Gdx.app.debug(logTag, "PlayingCard: Invalid Card");
			}
		} else {
			Gdx.app.debug(logTag, "PlayingCard: Can't Play Card");
		}
		return false;
	}

	/**
	 * Challenges a player who can still claim uno; the challenged player draws
	 * two cards
	 * 
	 * @param challenger
	 * @param challengedPlayer
	 * @return true if the challenge was applied, false otherwise
	 */
	private boolean challengePlayer(Player challenger,
			Player challengedPlayer) {
		// Any player other than the target may challenge, even when it is not their turn.
		// Self-challenges are refused.
		if (challenger != null && challengedPlayer != null && started && challenger != challengedPlayer
				&& challengedPlayer.canClaimUno() && !isOver() && !paused) {
			challengedPlayer.addCard(drawPile.takeTopCard());
			for (int i = 0; i < players.size(); i++) {
				players.get(i).onCardDealt(challengedPlayer.getLastCard(),
						challengedPlayer.label);
			}
			challengedPlayer.addCard(drawPile.takeTopCard());
			for (int i = 0; i < players.size(); i++) {
				players.get(i).onCardDealt(challengedPlayer.getLastCard(),
						challengedPlayer.label);
			}
			// Called after the draws in case they emptied the draw pile.
			reshuffleDiscard();
			broadcastState();
			return true;
		}
		return false;
	}

	/**
	 * Applies special effect for each special card
	 * @param card
	 */
	private void applyCardEffect(Card card) {
		if (card.number == Number.SKIP) {
			advanceTurn(true);
		} else if (card.number == Number.REVERSE) {
			// With two players a reverse acts like a skip: the same player plays again. With more
			// players only the direction flips.
			if (players.size() > 2) {
				clockwise = !clockwise;
				advanceTurn(false);
			} else {
				advanceTurn(true);
			}
		} else if (card.number == Number.PLUS_TWO) {
			// The victim is chosen before advanceTurn, so it is the player next in the current
			// direction who draws, and that player's turn is then skipped.
			Player nextPlayer = players.get(nextPlayerIndex());
			nextPlayer.addCard(drawPile.takeTopCard());
			for (int i = 0; i < players.size(); i++) {
				players.get(i).onCardDealt(nextPlayer.getLastCard(),
						nextPlayer.label);
			}
			nextPlayer.addCard(drawPile.takeTopCard());
			for (int i = 0; i < players.size(); i++) {
				players.get(i).onCardDealt(nextPlayer.getLastCard(),
						nextPlayer.label);
			}
			advanceTurn(true);
			reshuffleDiscard();
		} else if (card.number == Number.COLOR_CHANGE) {
			requestColorChoice();
		} else if (card.number == Number.PLUS_FOUR) {
			// The turn does not advance here. playWildColor advances it once the color is chosen,
			// skipping the victim at that point.
			Player nextPlayer = players.get(nextPlayerIndex());
			nextPlayer.addCard(drawPile.takeTopCard());
			for (int i = 0; i < players.size(); i++) {
				players.get(i).onCardDealt(nextPlayer.getLastCard(), nextPlayer.label);
			}
			nextPlayer.addCard(drawPile.takeTopCard());
			for (int i = 0; i < players.size(); i++) {
				players.get(i).onCardDealt(nextPlayer.getLastCard(), nextPlayer.label);
			}
			nextPlayer.addCard(drawPile.takeTopCard());
			for (int i = 0; i < players.size(); i++) {
				players.get(i).onCardDealt(nextPlayer.getLastCard(), nextPlayer.label);
			}
			nextPlayer.addCard(drawPile.takeTopCard());
			for (int i = 0; i < players.size(); i++) {
				players.get(i).onCardDealt(nextPlayer.getLastCard(), nextPlayer.label);
			}
			reshuffleDiscard();
			requestColorChoice();
		} else {
			advanceTurn(false);
		}
	}

	/**
	 * Allows the player to draw a card from the deck
	 * @param turnOwner
	 * @return true if a card was drawn, false otherwise
	 */
	private boolean drawCard(Player turnOwner) {
		// A player may draw at most once per turn. hasDrawn is cleared only by advanceTurn.
		if (players.indexOf(turnOwner) == currentIndex && started && !hasDrawn && !choosingColor && !isOver() && !paused) {
			turnOwner.addCard(drawPile.takeTopCard());
			for (int i = 0; i < players.size(); i++) {
				players.get(i).onCardDealt(turnOwner.getLastCard(), turnOwner.label);
			}
			hasDrawn = true;
			reshuffleDiscard();
			broadcastState(); 
			return true;
		}
		return false;
	}

	/**
	 * Allows the player to pass his play to the next player
	 * @return true if the turn was passed, false otherwise
	 */
	private boolean passTurn(Player turnOwner) {
		// Passing is allowed only after drawing, so a player cannot pass without taking a card.
		if (players.indexOf(turnOwner) == currentIndex && started && hasDrawn && !choosingColor && !isOver() && !paused) {
			advanceTurn(false);
			broadcastState(); 
			return true;
		}
		return false;
	}
	

	/**
	 * Allows the player to declare his uno.
	 * @param turnOwner
	 * @return true if the uno was declared, false otherwise
	 */
	private boolean sayUno(Player turnOwner) {
		// Not tied to whose turn it is: any player who can still claim uno may declare it.
		if (turnOwner != null && started && turnOwner.canClaimUno() && !isOver() && !paused) {
			turnOwner.resetUnoClaim();
			for (int i = 0; i < players.size(); i++) {
				players.get(i).onPlayerSaidUno(turnOwner.label);
			}
			broadcastState();
			return true;
		}
		return false;
	}
	
	private void onHandEmpty(Player player) {
		// The winner is recorded as currentIndex. This matches the hand's owner because playCard
		// only accepts the current player.
		if (player.getCardCount() == 0) {
			for (int i=0; i < players.size(); i++) {
				players.get(i).onGameEnded(players.get(currentIndex).label);
			}
			finished = true;
			winnerIndex = currentIndex;
		}
	}	

	/**
	 * Deals 7 cards to each player or initiates the game process
	 */
	private void dealOrWait() {
		drawPile.update();
		boolean haveAllCards = true;
		for (final Player player : players)
			haveAllCards = haveAllCards && player.getCardCount() >= 7;

		if (haveAllCards) {
			discardPile.addCard(drawPile.takeTopCard());
			for (int i = 0; i < players.size(); i++) {
				players.get(i).onCardPlayed(discardPile.getTopCard());
			}
			for (int i = 0; i < players.size(); i++) {
				players.get(i).onTurnStarted(players.get(currentIndex).label);
			}
			started = true;
		} else if (!paused) {
			players.get(dealIndex).addCard(drawPile.takeTopCard());
			for (int i = 0; i < players.size(); i++) {
				players.get(i).onCardDealt(players.get(dealIndex).getLastCard(),
						players.get(dealIndex).label);
			}
			dealIndex = (dealIndex + 1) % players.size();
		}
	}

	/**
	 * Requests color choice from the player
	 */
	private void requestColorChoice() {
		// WILD marks the color as not yet chosen, and choosingColor blocks card plays until
		// playWildColor runs. The timer restarts, giving the chooser a full period.
		currentColor = CardColor.WILD;
		choosingColor = true;
		players.get(currentIndex).onColorRequested();
		timeLeft = 1000;
		resources.soundManager.stopSound(alertSound);
	}

	/**
	 * Calculates the next player index, taking into the account the direction
	 * of the game
	 * 
	 * @return index of the next player
	 */
	private int nextPlayerIndex() {
		if (clockwise)
			return (currentIndex + 1) % players.size();
		else
			return (currentIndex + players.size() * 2 - 1) % players.size();
	}

	/**
	 * Reuses the same CardPlay instance, so every receiver sees the live lists, not copies.
	 */
	private CardPlay buildState() {
		gameState.discardPile = discardPile;
		gameState.players = players;
		gameState.color = currentColor;
		return gameState;
	}

	private void broadcastState() {
		for (Player player: players) {
			player.onStateChanged(buildState());
		}
	}
	@Override
	public void onBytesReceived(byte[] message) {
		NetworkMessage realTimeMessage = NetworkMessageSerializer
				.deserialize(message);
		if (realTimeMessage == null) 
			Gdx.app.log(logTag, "RealTimeMessage received is null");
		else {
			Gdx.app.log(logTag, "RealTimeMessage received, ID: " + realTimeMessage.messageId);
			switch (realTimeMessage.messageId) {
			// A remote play names the card by its color and number ordinals. Both are
			// range-checked before being used to index the VALUES arrays.
			case 256:
				Player playingPlayer = findPlayer(realTimeMessage.participantId);
				if (playingPlayer != null
						&& isIndexInRange(realTimeMessage.cardColor, CardColor.VALUES.length)
						&& isIndexInRange(realTimeMessage.cardNumber, Number.VALUES.length)) {
					playCard(playingPlayer, 
							playingPlayer.getCard(indexOfCard(playingPlayer,
									CardColor.VALUES[realTimeMessage.cardColor],
									Number.VALUES[realTimeMessage.cardNumber])));
				}
				break;
			// A remote draw tries to play the drawn card at once and passes the turn if it cannot
			// be played.
			case 512:
				Player drawingPlayer = findPlayer(realTimeMessage.participantId);
				if (drawCard(drawingPlayer)) {
					if (!playCard(drawingPlayer, drawingPlayer.getLastCard()))
						passTurn(drawingPlayer);
				}
				break;
			case 768:
				if (isIndexInRange(realTimeMessage.cardColor, CardColor.VALUES.length))
					playWildColor(findPlayer(realTimeMessage.participantId), CardColor.VALUES[realTimeMessage.cardColor]);
				break;
			case 1024:
				sayUno(findPlayer(realTimeMessage.participantId));
				break;
			case 1280:
				challengePlayer(findPlayer(realTimeMessage.participantId),
						findPlayer(realTimeMessage.otherParticipantId));
				break;
			case 1536: 
				Player markedReadyPlayer = findPlayer(realTimeMessage.participantId);
				if (markedReadyPlayer != null)
					markedReadyPlayer.ready = true;
				break;
			}
		}
	}

	private static boolean isIndexInRange(int index, int length) {
		return index >= 0 && index < length;
	}

	@Override
	boolean playCard(int i) {
		return playCard(humanPlayer, humanPlayer.getCard(i));
	}

	@Override
	boolean chooseColor(CardColor selectedColor) {
		return playWildColor(humanPlayer, selectedColor);
	}

	@Override
	boolean challenge(Player challengedPlayer) {
		return challengePlayer(humanPlayer, challengedPlayer);
	}

	@Override
	public void update() {
		if (waitForAllPlayers && !started) {
			boolean allReady = true;
			// Starts at 1, so the player at index 0 is excluded from the ready check.
			for (int i = 1; i < players.size(); i++)
				allReady = allReady && players.get(i).ready;
			
			if (!allReady)
				return;
		}
		
		if (!started) {
			dealOrWait();
		} else if (!paused) {
			// Counts ticks. The warning sound starts at 250 remaining. At 0, a player who owes a
			// color choice gets WILD (no color); otherwise the player draws. Either way the turn
			// is then passed.
			timeLeft--;
			if (timeLeft == 250) {
				alertSound = resources.soundManager.playSound(ResourceManager.timeUpSoundAsset);
			}
			if (timeLeft <= 0) {
				if (!choosingColor) 
					drawCard(players.get(currentIndex));
				else
					playWildColor(players.get(currentIndex), CardColor.WILD);
				passTurn(players.get(currentIndex)); 
			}
		}
	}

	@Override
	public void pause() {
		// Pauses the round only when not waiting for all players, so in that mode isPaused
		// stays false.
		paused = !waitForAllPlayers;
		for (Player player: players)
			player.onPaused();
	}

	@Override
	public void resume() {
		paused = false;
		for (Player player: players)
			player.onResumed();
	}

	@Override
	public boolean isPaused() {
		return paused;
	}

	@Override
	public Player getWinner() {
		// Returns a player only once the game is over and a winner index inside the player list
		// was recorded; otherwise null.
		if (isOver() && winnerIndex >= 0 && winnerIndex < players.size()) {
			return players.get(winnerIndex);
		}
		return null;
	}

	@Override
	boolean drawCard() {
		// Tapping the draw pile draws a card, tries to play it, and passes if it cannot be played.
		if (drawCard(humanPlayer)) {
			if (!playCard(humanPlayer, humanPlayer.getLastCard()))
				passTurn(humanPlayer);
			return true;
		} 
		return false;
	}

	@Override
	boolean sayUno() {
		return sayUno(humanPlayer);
	}

	@Override
	boolean canPass() {
		return false;
	}

}
