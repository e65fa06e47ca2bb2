/*
 * Builds the ResourceManager around the platform resolver, loads every queued asset before the
 * first screen appears, and frees the assets when the application closes.
 */
package id.uno.friends;

import com.badlogic.gdx.Game;

import id.uno.friends.GameHelpers.ResourceManager;
import id.uno.friends.Utilities.ActionsResolver;
import id.uno.friends.screens.MainMenuScreen;

/**
 * The application: loads every asset, then opens the main menu.
 */
public class FriendsGame extends Game {
    private ActionsResolver actionsResolver;
    public ResourceManager resourceManager;

    public FriendsGame(ActionsResolver actionsResolver) {
        this.actionsResolver = actionsResolver;
    }

    @Override
    public void create() {
        resourceManager = new ResourceManager(actionsResolver);
        resourceManager.loadAll();
        // Blocks until every queued asset is loaded, so screens can get them from the AssetManager
        // at once.
        resourceManager.assetManager.finishLoading();
        setScreen(new MainMenuScreen(resourceManager));
    }

    @Override
    public void dispose() {
        super.dispose();
        resourceManager.disposeAll();
    }
}
