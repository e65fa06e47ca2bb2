/*
 * Holds one player's hand, avatar and say-UNO sprites, and the flag behind the UNO claim. Cards
 * enter through addCard and leave through removeCard, both acting on a Deck the player owns.
 * addCard re-sorts the hand and clears the claim flag, and canClaimUno reads that flag together
 * with the hand size. Sprites are built lazily from textures taken from the shared
 * ResourceManager, so those assets must be loaded before the first getter call.
 */
package id.uno.friends.GameElements;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;

import id.uno.friends.GameHelpers.ResourceManager;
import id.uno.friends.Utilities.CardPlay;
import id.uno.friends.Utilities.CardRules;

import java.util.ArrayList;

public class Player {
    Texture sayUnoTexture;
    Texture avatarTexture;
    ArrayList<CardRules> listeners;
    Deck hand;
    protected ResourceManager resources;
    private Sprite sayUnoSprite;
    private Sprite avatarSprite;
    private Card lastCard;
    /**
     * Starts true, so a fresh player cannot be claimed against; addCard sets it false once the
     * hand holds more than one card, and resetUnoClaim sets it back.
     */
    private boolean unoClaimed = true;
    public boolean ready;
    public String name;
    public String label;

    public Player(String name,ResourceManager res)
    {
        this(name, null,res);
    }

    public Player(String name, String id, ResourceManager res)
    {
        resources = res;
        this.name = name;
        label =id;
        // Each player owns a separate Deck used as the hand; cards move in and out through
        // addCard and removeCard.
        hand = new Deck(resources);
        listeners = new ArrayList<CardRules>();
        ready = true;
    }

    private boolean hasOneCard()
    {
        return hand.size() == 1;
    }

    public Card getCard(int i) {
        return hand.getCard(i);
    }

    public void onColorRequested()
    {

    }

    public void setPosition(float x, float y ) {
        this.getAvatarSprite().setPosition(x,y);
    }

    public void setTexture(Texture icon)
    {
        if(icon != null)
        {
            avatarTexture = icon;
        }
    }

    public void onColorChosen(Card.CardColor color)
    {

    }

    public void onCardPlayed(Card card)
    {
    }

    public void onCardDealt(Card card, String id)
    {
    }

    public void onTurnGiven(CardPlay c)
    {
    }

    public void addListener(CardRules r)
    {
        listeners.add(r);
    }


    public void onTurnStarted(String playerId)
    {
    }

    public void onResumed()
    {
    }

    //Adds a card to the hand
    public void addCard(Card card)
    {
        hand.addCard(card);
        // A single card added to an empty hand leaves the flag as it was. Example: holding one
        // card, drawing a second gives size 2, so unoClaimed becomes false; removing one brings
        // the size back to 1 and canClaimUno then returns true.
        if(hand.size() > 1)
        {
            unoClaimed = false;
            hand.sort();
        }
        // Remembers the most recent card added, whatever the hand size; removeCard does not change
        // it.
        lastCard = card;
    }

    public void onCardPlayedByPlayer(Card card, String id)
    {
    }

    public void onPlayerSaidUno(String playerId)
    {
    }

    public void onStateChanged(CardPlay c)
    {

    }

    public void onRoundStart()
    {

    }

    public boolean hasCard(Card card)
    {
        return hand.contains(card);
    }

    public void onGameEnded(String playerId)
    {

    }

    public int getCardCount()
    {
        return hand.size();

    }

    public void removeCard(Card c)
    {
        hand.removeCard(c);
    }

    public void onPlayerReady(String playerId)
    {

    }

    public Card getLastCard() {
        return lastCard;
    }

    public void resetUnoClaim() {
        // After this, canClaimUno stays false until addCard brings the hand above one card again.
        unoClaimed = true;
    }

    public boolean canClaimUno() {
        return this.hasOneCard() && !unoClaimed;
    }

    public void onPaused() {

    }

    public Sprite getAvatarSprite() {
        // Built once on first call, so a texture passed to setTexture afterwards no longer changes
        // the sprite; with no texture set, the dragon icon is fetched, which fails unless the
        // asset manager has finished loading it.
        if(avatarSprite == null)
        {
            if(avatarTexture==null) {
                //Set Default Dragon Texture
                avatarTexture = resources.assetManager.get(ResourceManager.dragonIconAsset);
            }
            avatarSprite = new Sprite(avatarTexture);
            avatarSprite.setSize(80,80);
        }
        return avatarSprite;
    }

    public Vector2 getPosition() {
        return new Vector2(getAvatarSprite().getX(),getAvatarSprite().getY());
    }

    public Sprite getSayUnoSprite(){
        if(sayUnoSprite == null) {
            if(sayUnoTexture == null) {
                sayUnoTexture = resources.assetManager.get(ResourceManager.sayUnoAsset);
            }
            sayUnoSprite = new Sprite(sayUnoTexture);
        }
        return sayUnoSprite;
    }
}
