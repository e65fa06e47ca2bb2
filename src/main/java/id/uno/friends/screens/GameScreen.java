/*
 * Runs one match on screen. The constructor builds an 800x480 camera, sprite batch and stage, then
 * picks a local or a network turn controller depending on whether this device is the server. Input
 * goes through the stage, then this screen's key handling, then a game input processor. Each
 * frame, render draws the board from the controller's state, calls the controller's update, and
 * moves to the result screen once the game is over. The back key and the disconnect callback pause
 * the controller and show dialogs that either resume it or end on the result screen, and incoming
 * network bytes are passed straight to the controller.
 */
package id.uno.friends.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.utils.viewport.FillViewport;

import id.uno.friends.GameHelpers.BaseTurnController;
import id.uno.friends.GameHelpers.BoardRenderer;
import id.uno.friends.GameHelpers.GameInputProcessor;
import id.uno.friends.GameHelpers.LocalGameController;
import id.uno.friends.GameHelpers.NetworkGameController;
import id.uno.friends.GameHelpers.ResourceManager;
import id.uno.friends.GameElements.Player;
import id.uno.friends.Utilities.AdsListener;

import java.util.ArrayList;

class GameScreen extends BaseScreen {
    private OrthographicCamera camera;
    private SpriteBatch batch;
    private Stage stage;

    private BaseTurnController gameController;
    private BoardRenderer boardRenderer;

    /**
     * Uses iAmServer true and createNewGame false, so this form always builds a
     * LocalGameController for a game that is not new.
     */
    GameScreen(ArrayList<Player> players, ResourceManager resourceManager) {
        this(players, resourceManager, true, false);
    }

    /**
     * iAmServer picks the controller. True builds a LocalGameController, which also receives
     * createNewGame. False builds a NetworkGameController, which is not given createNewGame at
     * all.
     */
    GameScreen(ArrayList<Player> players, ResourceManager resourceManager, boolean iAmServer, boolean createNewGame) {
        this.resourceManager = resourceManager;
        Gdx.app.setLogLevel(Application.LOG_DEBUG);
        camera = new OrthographicCamera();
        // Sets up a y-up world of 800x480 units, the same size render uses to stretch the
        // background.
        camera.setToOrtho(false, 800, 480);
        camera.update();
        batch = new SpriteBatch();
        FillViewport viewport = new FillViewport(800, 480, camera);
        viewport.update(800, 480,true);
        stage = new Stage(viewport);

        if(iAmServer)   {
            gameController = new LocalGameController(camera, players, resourceManager, createNewGame);
        } else {
            gameController = new NetworkGameController(camera, players, resourceManager);
        }
        // The renderer takes the controller's players list, so it can only be built after the
        // controller exists.
        boardRenderer = new BoardRenderer(batch, gameController.players, camera, resourceManager);

        // InputMultiplexer offers each event to the processors in order and stops at the first one
        // that returns true. Open dialogs on the stage therefore get touches before the game
        // processor does, and BACK is consumed by keyDown here before the game processor sees it.
        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(stage);
        inputMultiplexer.addProcessor(this);
        inputMultiplexer.addProcessor(new GameInputProcessor(gameController));
        Gdx.input.setInputProcessor(inputMultiplexer);
    }

    private void showAbandonDialog() {
        // pause() runs before the dialog is shown; a "no" answer resumes through
        // resume().
        gameController.pause();
        Dialog abandonDialog = new Dialog("Exit", resourceManager.assetManager.get(ResourceManager.skinAsset)) {
            @Override
            protected void result(Object object) {
                // The object is the Boolean given to button(). Yes goes to the result screen
                // without resuming, and No resumes the paused controller.
                if(object.equals(true)) {
                    navigateTo(new ResultScreen(gameController, resourceManager));
                } else {
                    gameController.resume();
                }
            }
        };
        abandonDialog.padLeft(50);
        abandonDialog.padRight(50);
        abandonDialog.padBottom(10);
        abandonDialog.text("Are you sure want to abandon this game");
        abandonDialog.button("Yes",true);
        abandonDialog.button("No",false);
        abandonDialog.show(stage);
    }

    @Override
    public void onRealTimeMessage(byte[] data) {
        gameController.onBytesReceived(data);
    }

    /**
     * Set on the first disconnect callback so that later calls return at once and no second dialog
     * is stacked.
     */
    private boolean disconnectHandled = false;
    @Override
    public void onDisconnected(String reason) {
        if(disconnectHandled) return;            // only the first disconnect is handled
        disconnectHandled = true;

        gameController.pause();
        Dialog disconnectedDialog = new Dialog("Disconnected!!", resourceManager.assetManager.get(ResourceManager.skinAsset)) {
            @Override
            protected void result(Object object) {
                // Marks the controller as interrupted and picks its status text from the reason
                // before handing it to the result screen.
                gameController.interrupted = true;
                // Only the exact string "OtherPlayer" counts as the opponent leaving; any other
                // reason is shown as this device's own connectivity problem.
                if (reason.equals("OtherPlayer"))
                    gameController.statusText = "Your opponent left game";
                else
                    gameController.statusText = "You are disconnected";
                navigateTo(new ResultScreen(gameController, resourceManager));
            }
        };
        disconnectedDialog.padLeft(50);
        disconnectedDialog.padRight(50);
        disconnectedDialog.padBottom(10);
        if(reason.equals("OtherPlayer"))
            disconnectedDialog.text("Your opponent left the game!");
        else
            disconnectedDialog.text("There is some connectivity issue with this game!");
        disconnectedDialog.button("Exit", true);
        disconnectedDialog.show(stage);
    }

    @Override
    public void dispose() {
        batch.dispose();
        stage.dispose();
    }

    @Override
    public boolean keyDown(int keycode) {
        boolean handled = false;

        // Every key except BACK returns false, so those keys fall through to the
        // GameInputProcessor.
        if (keycode == Input.Keys.BACK) {
            showAbandonDialog();
            handled = true;
        }
        return handled;
    }

    @Override
    public void render(float f) {
        Gdx.gl.glClearColor(0.3f, 0.3f, 0.3f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Draws in camera coordinates, so all positions below are in the 800x480 world whatever
        // the window size.
        batch.setProjectionMatrix(camera.combined);

        batch.begin();
        batch.draw(resourceManager.assetManager.get(ResourceManager.backgroundAsset), 0, 0, 800, 480);
        boardRenderer.drawPile(gameController.drawPile);
        boardRenderer.drawDiscardPile(gameController.discardPile);
        boardRenderer.drawCurrentPlayer(gameController.getCurrentPlayer());
        // While the local player chooses a colour the rule set draws the centre; otherwise the
        // board shows the game status and the current colour.
        if(gameController.isHumanChoosingColor())
            gameController.ruleSet.draw(batch);
        else
            boardRenderer.drawCenter(gameController.clockwise, gameController.getCurrentColor(),gameController.isPaused());
        boardRenderer.drawPlayers();

        batch.end();
        // Called after batch.end(), outside the sprite batch's begin/end pair.
        boardRenderer.drawTimer(gameController.getCurrentPlayer(), gameController.getTimeRatio());

        // update() is called every frame, so it has to do nothing when a turn is already
        // running.
        gameController.update();

        // Checked after update() so that a game ending this frame switches screens at once; the
        // stage still acts and draws for the rest of this frame.
        if(gameController.isOver())
            navigateTo(new ResultScreen(gameController, resourceManager));

        // The stage is drawn after the board so that dialogs appear on top of the cards.
        stage.act();
        stage.draw();
    }

    @Override
    public void show() {
        // Chooses banner slots by player count: two players get the left and right banners, and
        // three or five get the top banner. Any other count shows no banner from here.
        switch(gameController.players.size()) {
            case 2:
                resourceManager.game.getAdsListener().showBanner(AdsListener.BannerAdId.GamePlayLeft);
                resourceManager.game.getAdsListener().showBanner(AdsListener.BannerAdId.GamePlayRight);
                break;
            case 3:
            case 5:
                resourceManager.game.getAdsListener().showBanner(AdsListener.BannerAdId.GamePlayTop);
                break;
        }
    }
}
