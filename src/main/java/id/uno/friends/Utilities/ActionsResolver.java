package id.uno.friends.Utilities;

/**
 * The platform behind ResourceManager.game: sign-in, real-time rooms, invitations and ads of the
 * device's game services. Room events come back through the callbacks of the current screen.
 */
public interface ActionsResolver {
    /**
     * message is the byte form from NetworkMessageSerializer.serialize.
     */
    void sendMessage(String participantId, byte[] message);

    AdsListener getAdsListener();

    boolean isSignedIn();

    void signIn();

    String getGameId();

    void createNewGame();

    void acceptGameRequest();

    void startRandomGame(int opponents);

    void acceptInvitation();

    void cancelInvitation();
}
