/*
 * Reads the controller's winner once, in the constructor, and picks the outcome text from it. A
 * human win adds one to the win total in resourceManager.stats, and a loss to another player adds
 * one to the loss total. An interrupted or abandoned game changes neither total. show() plays the
 * sound that matches the result and builds an 800x480 stage with the background, the outcome label
 * and a menu button. It then routes input to the stage first and to this screen second, so both
 * the button and the Back key return to the main menu.
 */
package id.uno.friends.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.viewport.FillViewport;

import id.uno.friends.GameElements.Player;
import id.uno.friends.GameHelpers.BaseTurnController;
import id.uno.friends.GameHelpers.ResourceManager;

/**
 * Shows how a game ended and counts it in the win and loss totals; leads back to the main menu.
 */
class ResultScreen extends BaseScreen {
    /**
     * Created in show(), so it stays null until the screen is shown; dispose() checks for that.
     */
    private Stage stage;
    private String outcome;
    private Player winner;
    private boolean won;

    ResultScreen(BaseTurnController controller, ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
        bundle = resourceManager.assetManager.get(ResourceManager.languageBundleAsset);
        winner = controller.getWinner();
        // A human win needs a non-null winner that is the very same object as humanPlayer. A null
        // winner means the game ended without one, and the last two branches tell those endings
        // apart.
        won = winner != null && winner == controller.humanPlayer;
        if (won) {
            outcome = bundle.get("you_won");
            // The total is counted here in the constructor, so each ResultScreen that is built
            // counts once, even if it is never shown.
            resourceManager.stats.setTotalWins(resourceManager.stats.getTotalWins() + 1);
        } else if (winner != null) {
            // The two parts are joined by a newline, so the label shows the loss and the winner's
            // name on two lines.
            outcome = bundle.get("you_lost") + "\n" + bundle.format("winner_is", winner.name);
            resourceManager.stats.setTotalLosses(resourceManager.stats.getTotalLosses() + 1);
        } else if (controller.interrupted) {
            // The game was cut short, and the controller says why
            outcome = controller.statusText;
        } else {
            outcome = bundle.get("game_abandoned");
        }
    }

    private void backToMenu() {
        navigateTo(new MainMenuScreen(resourceManager));
    }

    @Override
    public void show() {
        if (won) {
            resourceManager.soundManager.playSound(ResourceManager.fanfareSoundAsset);
            resourceManager.soundManager.playMusic(ResourceManager.firecrackersMusicAsset, false);
        } else if (winner != null) {
            resourceManager.soundManager.playMusic(ResourceManager.loseSoundAsset, false);
        }

        // 800x480 is the virtual size that every position below uses. Passing true to update
        // centres the camera at 400,240, so actor coordinates start at the bottom-left corner.
        FillViewport viewport = new FillViewport(800, 480, new OrthographicCamera());
        viewport.update(800, 480, true);
        stage = new Stage(viewport);
        Skin skin = resourceManager.assetManager.get(ResourceManager.skinAsset);

        Image background = new Image(resourceManager.assetManager.get(ResourceManager.backgroundAsset));
        background.setSize(800, 480);
        stage.addActor(background);
        // The outcome text was fixed in the constructor, so showing the screen again displays the
        // same result.
        Label outcomeLabel = new Label(outcome, skin);
        outcomeLabel.setFontScale(2);
        // The label is centred by hand. setFontScale runs first so that getPrefWidth already
        // includes the doubled scale; for example, a preferred width of 300 gives x = 400 - 150 =
        // 250.
        outcomeLabel.setPosition(400 - outcomeLabel.getPrefWidth() / 2, 260);
        stage.addActor(outcomeLabel);
        TextButton menuButton = new TextButton(bundle.get("main_menu"), skin);
        // x 300 plus half of the 200 width puts the button's centre at 400, under the label.
        menuButton.setBounds(300, 120, 200, 60);
        menuButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                backToMenu();
            }
        });
        stage.addActor(menuButton);

        // The stage sees each event first, and whatever it leaves unhandled reaches this screen's
        // keyDown. Without the multiplexer, either the button or the Back key would stop working.
        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(stage);
        inputMultiplexer.addProcessor(this);
        Gdx.input.setInputProcessor(inputMultiplexer);
    }

    @Override
    public boolean keyDown(int keycode) {
        if (keycode == Input.Keys.BACK) {
            backToMenu();
            // Returning true marks Back as handled; every other key returns false and is left to
            // others.
            return true;
        }
        return false;
    }

    @Override
    public void render(float delta) {
        // Clears to grey each frame before the stage acts and draws.
        Gdx.gl.glClearColor(0.3f, 0.3f, 0.3f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void dispose() {
        if (stage != null)
            stage.dispose();
    }
}
