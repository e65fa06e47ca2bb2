/*
 * Mirrors a game whose moves are settled on the remote side. The human's actions are only sent as
 * serialized messages to every player label, while incoming messages move cards between the draw
 * pile, the hands and the discard pile. Card movement messages (ids 0, 1 and 2) carry a sequence
 * number and are applied strictly in order; any that arrive early are parked in pendingMessages
 * and replayed once nextSequence reaches them. After the human plays a card, awaitingResponse
 * blocks further plays until a turn-start message names a player. Until the first card reaches the
 * discard pile, update keeps re-announcing readiness.
 */
package id.uno.friends.GameHelpers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;

import id.uno.friends.GameElements.Card;
import id.uno.friends.GameElements.Card.CardColor;
import id.uno.friends.GameElements.Card.Number;
import id.uno.friends.GameElements.Deck;
import id.uno.friends.GameElements.Player;
import id.uno.friends.Utilities.NetworkMessage;
import id.uno.friends.Utilities.NetworkMessageSerializer;

import java.util.ArrayList;

/**
 * It helps in controlling the whole game play. Acts as a bridge between the
 * player and the actual game play.
 */
public class NetworkGameController extends BaseTurnController {

	private final String logTag = "AbstractGameController";

	private Player winner = null;

	/**
	 * Set when the human plays a card and cleared only by onTurnStarted; while it is set, playCard
	 * refuses and reports of other players' plays are parked.
	 */
	private boolean awaitingResponse = false;

	/**
	 * Counts the readiness rebroadcasts made before the game starts; the seventh sets interrupted.
	 */
	private int idleTicks = 0;

	/**
	 * Sequence number that the next card movement message must carry to be applied.
	 */
	private int nextSequence = 0;

	private ArrayList<NetworkMessage> pendingMessages;

	/**
	 * Creates NetworkGameController instance
	 * 
	 * @param _camera
	 * @param _players
	 * @param _resources
	 */
	public NetworkGameController(Camera _camera, ArrayList<Player> _players,
			ResourceManager _resources) {
		super(_camera, _players, _resources);

		for (int i = 0; i < _players.size(); i++)
			_players.get(i).onPlayerReady(humanPlayer.label);

		pendingMessages = new ArrayList<NetworkMessage>();

	}

	/**
	 * A utility method to retrieve the location of the card i.e, the card index
	 * in the list of cards
	 * 
	 * @param cards
	 * @param cardColor
	 * @param cardNumber
	 * @return the card index, or -1 if not found
	 */
	private int findCardIndex(Deck cards, CardColor cardColor, Number cardNumber) {
		if (cards != null) {
			for (int i = 0; i < cards.size(); i++) {
				if (cards.getCard(i).color == cardColor
						&& cards.getCard(i).number == cardNumber)
					return i;
			}
		}
		return -1;
	}

	private void onCardPlayed(CardColor cardColor, Number cardNumber,
			NetworkMessage message) {
		if (message.sequence == nextSequence) {
			Gdx.app.log(logTag, "Move card to play deck: " + cardColor + ", "
					+ cardNumber);
			// Cards are matched by color and number, so the first equal card in the draw pile
			// moves; if none matches, nothing moves but the sequence still advances.
			int cardIndex = findCardIndex(drawPile, cardColor, cardNumber);
			if (cardIndex != -1) {
				discardPile.addCard(drawPile.takeCard(cardIndex));
				reshuffleDiscard();
				// The first card to reach the discard pile marks the game as started, which
				// switches update from rebroadcasting readiness to running the turn timer.
				started = true;
			}
			nextSequence++;
			// Applying this message may unblock a parked one that carries the next sequence
			// number.
			processPendingMessages();
		} else
			pendingMessages.add(message);
	}

	private void onCardDealt(CardColor cardColor, Number cardNumber,
			String participantId, NetworkMessage message) {
		if (message.sequence == nextSequence) {
			Gdx.app.log(logTag, "Move card to player: " + cardColor + ", "
					+ cardNumber + " : " + participantId);
			int cardIndex = findCardIndex(drawPile, cardColor, cardNumber);
			Player player = findPlayer(participantId);
			if (cardIndex != -1 && player != null) {
				player.addCard(drawPile.takeCard(cardIndex));
				resources.soundManager.stopSound(alertSound);
				reshuffleDiscard();
			}
			nextSequence++;
			processPendingMessages();
		} else
			pendingMessages.add(message);
	}

	private static boolean isIndexInRange(int index, int length) {
		return index >= 0 && index < length;
	}

	private static boolean hasValidCard(NetworkMessage message) {
		return isIndexInRange(message.cardColor, CardColor.VALUES.length)
				&& isIndexInRange(message.cardNumber, Number.VALUES.length);
	}

	/**
	 * Ids 0, 1 and 2 go through sequence checks; the others take effect at once. Messages whose
	 * color or number index falls outside the enum arrays are ignored.
	 */
	private void dispatchMessage(NetworkMessage message) {
		switch (message.messageId) {
		case 1:
			if (!hasValidCard(message))
				break;
			onCardDealt(CardColor.VALUES[message.cardColor],
					Number.VALUES[message.cardNumber],
					message.participantId, message);
			break;
		case 0:
			if (!hasValidCard(message))
				break;
			onCardPlayed(CardColor.VALUES[message.cardColor],
					Number.VALUES[message.cardNumber], message);
			break;
		case 2:
			if (!hasValidCard(message))
				break;
			onCardPlayedByPlayer(CardColor.VALUES[message.cardColor],
					Number.VALUES[message.cardNumber], message.participantId,
					message);
			break;
		case 3:
			onTurnStarted(message.participantId);
			break;
		case 5:
			// Marks a color choice as pending until an id 4 message supplies the color.
			choosingColor = true;
			break;
		case 6:
			onPlayerSaidUno(message.participantId);
			break;
		case 7:
			onGameEnded(message.participantId);
			break;
		case 4:
			if (!isIndexInRange(message.cardColor, CardColor.VALUES.length))
				break;
			currentColor = CardColor.VALUES[message.cardColor];
			choosingColor = false;
			break;
		}
	}

	private void onCardPlayedByPlayer(CardColor cardColor, Number cardNumber,
			String participantId, NetworkMessage message) {
		// Unlike the other card handlers, this one also waits while awaitingResponse is set.
		if (message.sequence == nextSequence && !awaitingResponse) {
			Gdx.app.log(logTag, "Move card from player to gameplay deck: "
					+ cardColor + ", " + cardNumber + " : " + participantId);
			Player player = findPlayer(participantId);
			int cardIndex = indexOfCard(player, cardColor, cardNumber);
			if (cardIndex != -1 && player != null) {
				Card card = player.getCard(cardIndex);
				if (card != null) {
					// A reverse flips direction only with more than two players. A wild card
					// resets the color to WILD, restarts the timer and opens the color choice.
					if (card.number == Number.REVERSE && players.size() > 2) {
						clockwise = !clockwise;
					} else if (card.color == CardColor.WILD){
						currentColor = CardColor.WILD;
						timeLeft = 1000;
						resources.soundManager.stopSound(alertSound);
						choosingColor = true;
					}
					discardPile.addCard(card);
					player.removeCard(card);
					resources.soundManager.stopSound(alertSound);
				}
			}
			nextSequence++;
			processPendingMessages();
		} else
			pendingMessages.add(message);
	}

	/**
	 * Players are matched by label, and an unknown label changes nothing. A match ends the wait
	 * for a response, so parked plays get another chance.
	 */
	private void onTurnStarted(String participantId) {
		for (int i = 0; i < players.size(); i++) {
			if (players.get(i).label.equals(participantId)) {
				awaitingResponse = false;
				currentIndex = i;
				choosingColor = false;
				timeLeft = 1000;
				resources.soundManager.stopSound(alertSound);
				processPendingMessages();
				break;
			}
		}
	}

	private void onPlayerSaidUno(String participantId) {
		Gdx.app.log(logTag, "Player Saying Uno: " + participantId);
		Player player = findPlayer(participantId);
		if (player != null) {
			player.resetUnoClaim();
		}
	}

	private void onGameEnded(String participantId) {
		Gdx.app.log(logTag, "Game Ended with winner: " + participantId);
		winner = findPlayer(participantId);
		finished = true;
	}

	/**
	 * Dispatches only the first parked message with the expected number, but each handler calls
	 * back here after advancing nextSequence, so a run drains as a chain: with 5 and 6 parked and
	 * nextSequence at 5, dispatching 5 makes it 6, which then dispatches 6.
	 */
	private void processPendingMessages() {
		if (pendingMessages != null && !pendingMessages.isEmpty())
			for (int i = 0; i < pendingMessages.size(); i++)
				if (pendingMessages.get(i).sequence == nextSequence) {
					dispatchMessage(pendingMessages.get(i));
					break;
				}
	}

	@Override
	public void onBytesReceived(byte[] message) {
		NetworkMessage realTimeMessage = NetworkMessageSerializer
				.deserialize(message);
		if (realTimeMessage == null)
			Gdx.app.log(logTag, "RealTimeMessage received is null");
		else {
			Gdx.app.log(logTag, "RealTimeMessage received, ID: "
					+ realTimeMessage.messageId);
			dispatchMessage(realTimeMessage);
		}
	}

	@Override
	boolean playCard(int i) {
		if (getCurrentPlayer() == humanPlayer && !choosingColor && started && !isOver()
				&& !awaitingResponse) {
			// Playability is checked against the local discard pile before anything is sent.
			if (isPlayable(humanPlayer.getCard(i))) {
				for (int j = 0; j < players.size(); j++) {
					resources.game.sendMessage(players.get(j).label, NetworkMessageSerializer
							.serialize(new NetworkMessage(
									256,
									humanPlayer.getCard(i),
									humanPlayer.label)));
				}
				// The card is moved locally here instead of through a type 2 message, so the
				// counter is advanced just as applying such a message would.
				nextSequence++;
				discardPile.addCard(humanPlayer.getCard(i));
				humanPlayer.removeCard(humanPlayer.getCard(i));
				awaitingResponse = true;
				return true;
			}
		} else {
			Gdx.app.debug(logTag, "PlayingCard: Can't Play Card");
		}
		return false;
	}

	@Override
	boolean chooseColor(CardColor selectedColor) {
		// Local state changes only when the guard holds, but the 768 message is sent and true is
		// returned either way.
		if (getCurrentPlayer() == humanPlayer && choosingColor && !isOver() && started) {
			currentColor = selectedColor;
			choosingColor = false;
		}
		Gdx.app.log(logTag, "Color Selected On Color Selector : " + selectedColor.name());
		for (int i = 0; i < players.size(); i++) {
			resources.game.sendMessage(players.get(i).label, NetworkMessageSerializer
					.serialize(new NetworkMessage(
							768,
							humanPlayer.label, selectedColor)));
		}
		return true;
	}

	@Override
	boolean challenge(Player challengedPlayer) {
		for (int i = 0; i < players.size(); i++) {
			resources.game.sendMessage(players.get(i).label, NetworkMessageSerializer.serialize(
					new NetworkMessage(1280, 
							humanPlayer.label, challengedPlayer.label)));
		}
		return true;
	}
	
	@Override
	public void update() {
		timeLeft--;
		if (started) {
			if (timeLeft == 250) {
				alertSound = resources.soundManager
						.playSound(ResourceManager.timeUpSoundAsset);
			}
		} else if (timeLeft <= 1000 * 100 / 103) {
			timeLeft = 1000;
			for (int i = 0; i < players.size(); i++)
				players.get(i).onPlayerReady(humanPlayer.label);

			idleTicks++;
			if (idleTicks >= 7) {
				interrupted = true;
			}
		}
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public boolean isPaused() {
		// pause and resume do nothing here, so the game never reports itself paused.
		return false;
	}

	@Override
	public Player getWinner() {
		// Set from a type 7 message; null until then, or when its label matches no player.
		return winner;
	}

	@Override
	boolean drawCard() {
		// Only sends id 512 to every player; local hands and piles are left untouched here.
		Gdx.app.log(logTag, "Top Card of MainDeck Tapped by player");
		for (int i = 0; i < players.size(); i++) {
			resources.game.sendMessage(players.get(i).label, NetworkMessageSerializer.serialize(
					new NetworkMessage(512,
							humanPlayer.label)));
		}
		return true;
	}

	@Override
	boolean sayUno() {
		for (int i = 0; i < players.size(); i++) {
			resources.game.sendMessage(players.get(i).label, NetworkMessageSerializer.serialize(
					new NetworkMessage(1024,
							humanPlayer.label)));
		}
		return true;
	}

	@Override
	boolean canPass() {
		return false;
	}
}
