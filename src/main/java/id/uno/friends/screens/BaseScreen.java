package id.uno.friends.screens;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.I18NBundle;

import id.uno.friends.GameElements.Player;
import id.uno.friends.GameHelpers.ResourceManager;

import java.util.ArrayList;

/**
 * Base of the screens: a Screen that also takes input, with the callbacks the platform calls on
 * the current screen, which do nothing unless a screen overrides them.
 */
public abstract class BaseScreen extends InputAdapter implements Screen {
    protected ResourceManager resourceManager;
    protected I18NBundle bundle;
    private Actor bannerContainer;
    private Actor hudActor;

    /**
     * Switches the game's screen. The caller may still draw in this frame, so nothing it holds is
     * disposed here.
     */
    protected void navigateTo(Screen screen) {
        ((Game) Gdx.app.getApplicationListener()).setScreen(screen);
    }

    /**
     * The place of the menu's banners; while it is visible the banners are asked for.
     */
    protected Actor getBannerContainer() {
        // Created on first use and then reused, so every call returns the same actor.
        if (bannerContainer == null)
            bannerContainer = new Actor();
        return bannerContainer;
    }

    protected Actor getHudActor() {
        if (hudActor == null)
            hudActor = new Actor();
        return hudActor;
    }

    /**
     * data is deserialized with NetworkMessageSerializer.deserialize, which returns null for
     * malformed bytes.
     */
    public void onRealTimeMessage(byte[] data) {
    }

    public void onDisconnected(String reason) {
    }

    public void showInvitation(String senderName) {
    }

    public void dismissInvitation() {
    }

    public void startGame(ArrayList<Player> players, boolean invitationAccepted) {
    }

    @Override
    public void show() {
    }

    @Override
    public void render(float delta) {
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    /**
     * Game.setScreen only hides the old screen, never disposes it.
     */
    @Override
    public void hide() {
    }

    @Override
    public void dispose() {
    }
}
