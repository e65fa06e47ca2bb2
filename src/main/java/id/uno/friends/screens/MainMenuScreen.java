/*
 * Main menu. The constructor only prepares a stage and the language bundle; show() builds the
 * background, the logo and six buttons, attaches their listeners and sets the input chain. Each
 * button opens a Dialog whose result callback starts a computer game, hands friend or random games
 * to the game-services object, changes settings, shows stats or exits the app. The platform side
 * reaches this screen through showInvitation, dismissInvitation, startGame and onRealTimeMessage.
 * Each frame, render draws the stage and shows or hides banner ads according to whether the banner
 * container is visible.
 */
package id.uno.friends.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.FillViewport;

import id.uno.friends.GameElements.ComputerPlayer;
import id.uno.friends.GameElements.Player;
import id.uno.friends.GameHelpers.FontManager;
import id.uno.friends.GameHelpers.ResourceManager;
import id.uno.friends.Utilities.AdsListener;
import id.uno.friends.Utilities.NetworkMessage;
import id.uno.friends.Utilities.NetworkMessageSerializer;

import java.util.ArrayList;

public class MainMenuScreen extends BaseScreen {
    /**
     * Tag passed to Gdx.app.log for the real-time message logs.
     */
    private String logTag = "MainMenuScreen";
    private Stage stage;

    private Button playComputerButton;
    private Button playFriendsButton;
    private Button onlineButton;

    private Button settingsButton;
    private Button achievementsButton;
    private Button exitButton;

    /**
     * Holds the last invitation dialog shown so that dismissInvitation can hide it; it is null
     * when none is held.
     */
    private Dialog invitationDialog;

    /**
     * Assigned in show(). Every listener and dialog uses it, so they depend on show() having run
     * first.
     */
    private Skin skin;

    /**
     * Widgets are not created here but in show(), each time the screen is shown.
     */
    public MainMenuScreen(ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
        FillViewport viewport = new FillViewport(800,480, new OrthographicCamera());
        viewport.update(800, 480,true);
        stage = new Stage(viewport);
        // The inherited bundle field supplies every localized string on this screen by key.
        bundle = resourceManager.assetManager.get(ResourceManager.languageBundleAsset);
    }

    /**
     * number counts the human too. For example, 3 gives the human at index 0 plus 2
     * ComputerPlayers. The two-argument GameScreen constructor means these games always run on the
     * local controller.
     */
    private void startComputerGame(int number) {
        ArrayList<Player> players = new ArrayList<Player>();
        players.add(new Player(resourceManager.settings.getPlayerName(), resourceManager));
        for(int i=1;i<number;i++) {
            players.add(new ComputerPlayer(resourceManager));
        }
        navigateTo(new GameScreen(players, resourceManager));
    }

    private void addButtonListeners() {
        // Each dialog button carries an Integer player count, and -1 stands for back.
        playComputerButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Dialog playersDialog = new Dialog(bundle.get("play_with_computer"), skin) {
                    @Override
                    protected void result(Object object) {
                        // The object is a boxed Integer, so equals(-1) matches only the back
                        // button; every other value is a player count from 2 to 6.
                        if(object.equals(-1))
                            hide();
                        else {
                            startComputerGame((Integer)object);
                        }
                    }
                };
                playersDialog.text(new Label(bundle.get("select_number_of_players"), skin));
                playersDialog.button(bundle.get("2p"), 2);
                playersDialog.button(bundle.get("3p"), 3);
                playersDialog.button(bundle.get("4p"), 4);
                // row() breaks the button table, putting 2p to 4p on the first row and 5p, 6p and
                // back on the second.
                playersDialog.getButtonTable().row();
                playersDialog.button(bundle.get("5p"), 5);
                playersDialog.button(bundle.get("6p"), 6);
                playersDialog.button(bundle.get("back"),-1);
                playersDialog.show(stage);
            }
        });

        playFriendsButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                // Sign-in is checked on every click; when signed out, the sign-in dialog appears
                // instead of the game options.
                if(resourceManager.game.isSignedIn()) {
                    Dialog playFriendsDialog = new Dialog(bundle.get("play_with_friends"), skin) {
                        @Override
                        protected void result(Object object) {
                            // 1 creates a new game and 2 accepts a game request, both handed to
                            // the game object; -1 only hides the dialog.
                            if(object.equals(-1))
                                hide();
                            else if(object.equals(1))
                                resourceManager.game.createNewGame();
                            else if(object.equals(2))
                                resourceManager.game.acceptGameRequest();
                        }
                    };
                    // Shows this player's game id.
                    playFriendsDialog.text(new Label("Your games id is : " + resourceManager.game.getGameId(), skin));
                    playFriendsDialog.button(bundle.get("create_new_game"), 1);
                    playFriendsDialog.getButtonTable().row();
                    playFriendsDialog.button(bundle.get("accept_game_request"), 2);
                    playFriendsDialog.getButtonTable().row();
                    playFriendsDialog.button(bundle.get("back"), -1);
                    playFriendsDialog.show(stage);
                } else {
                    showSignInDialog();
                }
            }
        });

        onlineButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                if(resourceManager.game.isSignedIn()) {
                    Dialog startGameDialog = new Dialog(bundle.get("play_with_random_players"), skin) {
                        @Override
                        protected void result(Object object) {
                            if(object.equals(-1))
                                hide();
                            else {
                                int numberOfPlayer = (Integer)object;
                                // The game object receives the number of opponents, not players.
                                // For example, picking 4p passes 3.
                                resourceManager.game.startRandomGame(numberOfPlayer - 1);
                            }

                        }
                    };
                    startGameDialog.text(new Label(bundle.get("select_number_of_players"), skin));
                    startGameDialog.button(bundle.get("2p"), 2);
                    startGameDialog.button(bundle.get("3p"), 3);
                    startGameDialog.button(bundle.get("4p"), 4);
                    startGameDialog.getButtonTable().row();
                    startGameDialog.button(bundle.get("5p"), 5);
                    startGameDialog.button(bundle.get("6p"), 6);
                    startGameDialog.button(bundle.get("back"),-1);
                    startGameDialog.show(stage);
                } else {
                    showSignInDialog();
                }
            }
        });

        exitButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                showExitDialog();
            }
        });

        // Both check boxes are built once here and reused by every settings dialog opened later,
        // so their checked state carries over between openings.
        final CheckBox musicBox = new CheckBox(bundle.get("play_music"), skin);
        final CheckBox soundBox = new CheckBox(bundle.get("play_sound"), skin);
        musicBox.setChecked(resourceManager.settings.isMusicEnabled());
        soundBox.setChecked(resourceManager.settings.isSoundEnabled());

        // Shared with the settings dialog and updated in place after a name change.
        final Label greeting = new Label("Hi! "+ resourceManager.settings.getPlayerName(), skin);

        settingsButton.addListener(new ChangeListener() {                    // opens dialog frame
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Dialog settingsDialog = new Dialog(bundle.get("settings"), skin) {
                    @Override
                    protected void result(Object object) {
                        // getTextInput returns at once, and the listener saves the name and
                        // updates the greeting later, when the user confirms. cancel() keeps the
                        // settings dialog open after the click.
                        if(object.equals(0)) {      // change player name
                            Gdx.input.getTextInput(new Input.TextInputListener() {
                                @Override
                                public void input(String playerName) {
                                    resourceManager.settings.setPlayerName(playerName);
                                    greeting.setText(bundle.format("hi_player", playerName));
                                }

                                @Override
                                public void canceled() {}
                            }, bundle.get("enter_your_name"), resourceManager.settings.getPlayerName(),"");
                            cancel();
                        } else if(object.equals(1)) {
                            // A click on the box has already toggled it, so its new checked state
                            // is saved, and cancel() keeps the dialog open for more changes.
                            resourceManager.settings.setMusicEnabled(musicBox.isChecked());
                            cancel();
                        } else if(object.equals(2)) {
                            resourceManager.settings.setSoundEnabled(soundBox.isChecked());
                            cancel();
                        }
                    }
                };

                settingsDialog.pad(35, 50, 5, 50);
                settingsDialog.text(greeting);
                settingsDialog.button(bundle.get("change_player_name"),0);    // in dialog window
                settingsDialog.getButtonTable().row();
                settingsDialog.button(musicBox, 1);
                settingsDialog.getButtonTable().row();
                settingsDialog.button(soundBox, 2);
                settingsDialog.getButtonTable().row();
                // Done's -1 matches no branch in result, so no setting changes and the dialog
                // simply hides.
                settingsDialog.button(bundle.get("done"),-1);
                settingsDialog.show(stage);         // displays dialog window
            }
        });

        achievementsButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Dialog achievementDialog = new Dialog(bundle.get("achievements"), skin) {
                    @Override
                    protected void result(Object object) {

                    }
                };
                achievementDialog.padLeft(50);
                achievementDialog.padRight(50);
                // Each total is appended straight after its localized label, on its own row of the
                // content table.
                achievementDialog.text(bundle.get("total_wins") + resourceManager.stats.getTotalWins());
                achievementDialog.getContentTable().row();
                achievementDialog.text(bundle.get("total_losses") + resourceManager.stats.getTotalLosses());
                // result does nothing, so OK only closes the dialog.
                achievementDialog.button(bundle.get("ok"), true);
                achievementDialog.show(stage);
            }
        });
    }

    private void showExitDialog() {
        Dialog exitDialog = new Dialog(bundle.get("exit"), skin) {
            @Override
            protected void result(Object object) {
                // Only Yes exits the app; No just hides the dialog.
                if(object.equals(true))
                    Gdx.app.exit();
            }
        };
        exitDialog.text(bundle.get("are_you_sure_want_to_exit"));
        exitDialog.button(bundle.get("yes"),true);
        exitDialog.button(bundle.get("no"),false);
        exitDialog.show(stage);
    }

    private void showSignInDialog() {
        Dialog signInDialog = new Dialog(bundle.get("sign_in_to_game_services"), skin) {
            @Override
            protected void result(Object object) {
                if(object.equals(true))
                    resourceManager.game.signIn();
            }
        };
        signInDialog.text(bundle.get("seems_you_are_not_signed_in"));
        signInDialog.getContentTable().row();
        signInDialog.text(bundle.get("do_you_want_to_signin_to_game_service"));
        signInDialog.button(bundle.get("yes"),true);
        signInDialog.button(bundle.get("no"),false);
        signInDialog.show(stage);
    }

    @Override
    public void showInvitation(String senderName) {
        // Replaces any earlier reference, so dismissInvitation only reaches the newest invitation
        // dialog.
        invitationDialog = new Dialog(bundle.get("new_invitation"), skin) {
            @Override
            protected void result(Object object) {
                // Yes accepts through the game object; No only hides the dialog.
                if(object.equals(true))
                    resourceManager.game.acceptInvitation();
            }
        };

        invitationDialog.text(bundle.get("you_got_game_invitation_from") + senderName);
        invitationDialog.getContentTable().row();
        invitationDialog.text(bundle.get("accept_invitation"));
        invitationDialog.button(bundle.get("yes"), true);
        invitationDialog.button(bundle.get("no"), false);
        invitationDialog.show(stage);
    }

    @Override
    public void startGame(ArrayList<Player> players, boolean invitationAccepted) {
        // invitationAccepted becomes GameScreen's iAmServer, so accepting gives a local controller
        // and otherwise a network one. createNewGame is always true here.
        navigateTo(new GameScreen(players, resourceManager, invitationAccepted, true));
    }

    @Override
    public void onRealTimeMessage(byte[] data) {
        // A null result from deserialize is logged and dropped.
        NetworkMessage message = NetworkMessageSerializer.deserialize(data);
        if(message == null) {
            Gdx.app.log(logTag, "RealTimeMessage received is null");
            return;
        }
        Gdx.app.log(logTag, "RealTimeMessage received, ID: " + message.messageId);
        switch (message.messageId) {
            // Only message id 8 is acted on, and it calls cancelInvitation; every other id is only
            // logged.
            case 8:
                resourceManager.game.cancelInvitation();
                break;
        }
    }

    @Override
    public void dispose() {
        stage.dispose();
    }

    @Override
    public void dismissInvitation() {
        // Does nothing when no dialog is held, and clears the reference after hiding so a repeated
        // call also does nothing.
        if(invitationDialog != null) {
            invitationDialog.hide();
            invitationDialog = null;
        }
    }

    @Override
    public boolean keyDown(int keycode) {
        boolean handled = false;

        // BACK opens the exit confirmation; other keys return false and stay unhandled.
        if (keycode == Input.Keys.BACK) {
            showExitDialog();
            handled = true;
        }
        return handled;
    }

    @Override
    public void render(float f) {
        Gdx.gl.glClearColor(0.187f, 0.246f, 0.621f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Actions and animations advance by the frame's delta time before the stage is drawn.
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
        // Decided every frame: while the banner container is visible, the bottom and top banners
        // are requested each frame, and otherwise all banners are hidden.
        if(getBannerContainer().isVisible()) {
            resourceManager.game.getAdsListener().showBanner(AdsListener.BannerAdId.GamePlayBottom);
            resourceManager.game.getAdsListener().showBanner(AdsListener.BannerAdId.GamePlayTop);
        }
        else
            resourceManager.game.getAdsListener().hideBanners();
    }

    @Override
    public void show() {
        // Menu music starts each time this screen is shown.
        resourceManager.soundManager.playMusic(ResourceManager.symphonyMusicAsset, true);

        // Actors are drawn in the order they are added, so the background goes first and
        // everything else sits on top.
        Image background = new Image(resourceManager.assetManager.get(ResourceManager.backgroundAsset));        // image in background
        background.setSize(800,480);
        stage.addActor(background);
        Image brandLogo = new Image(resourceManager.assetManager.get(ResourceManager.brandLogoAsset));         // image of logo
        brandLogo.setSize(250,138);
        brandLogo.setPosition(285,280);
        stage.addActor(brandLogo);

        skin = resourceManager.assetManager.get(ResourceManager.skinAsset);

        // loads button images
        BitmapFont innerTextFont = resourceManager.fonts.createFont(FontManager.FontType.NormalText, 22);
        TextButton.TextButtonStyle txtButtonStyle = new TextButton.TextButtonStyle();
        // If createFont returns null, the style's font is left unset.
        if(innerTextFont != null)
            txtButtonStyle.font = innerTextFont;
        txtButtonStyle.up = new TextureRegionDrawable(new TextureRegion(resourceManager.assetManager.get(ResourceManager.menuButtonUpAsset)));
        txtButtonStyle.down = new TextureRegionDrawable(new TextureRegion(resourceManager.assetManager.get(ResourceManager.menuButtonDownAsset)));

        playComputerButton = new TextButton(bundle.get("play_with_computer"), txtButtonStyle);
        playComputerButton.setSize(230, 95);
        playComputerButton.setPosition(300,160);
        stage.addActor(playComputerButton);
        playFriendsButton = new TextButton(bundle.get("play_with_friends"), txtButtonStyle);
        playFriendsButton.setSize(230, 95);
        playFriendsButton.setPosition(35,160);
        stage.addActor(playFriendsButton);
        onlineButton = new TextButton(bundle.get("online_multiplayer"), txtButtonStyle);
        onlineButton.setSize(230, 95);
        onlineButton.setPosition(560, 160);
        stage.addActor(onlineButton);

        settingsButton = new ImageButton(new TextureRegionDrawable(new TextureRegion(resourceManager.assetManager.get(ResourceManager.settingsButtonAsset))),
                new TextureRegionDrawable(new TextureRegion(resourceManager.assetManager.get(ResourceManager.settingsButtonDarkAsset))));
        settingsButton.setPosition(213, 60);
        settingsButton.setSize(79, 75);
        stage.addActor(settingsButton);

        achievementsButton = new ImageButton(new TextureRegionDrawable(new TextureRegion(resourceManager.assetManager.get(ResourceManager.achievementsButtonAsset))),
                new TextureRegionDrawable(new TextureRegion(resourceManager.assetManager.get(ResourceManager.achievementsButtonDarkAsset))));
        achievementsButton.setPosition(367, 60);
        achievementsButton.setSize(79, 75);
        stage.addActor(achievementsButton);

        exitButton = new ImageButton(new TextureRegionDrawable(new TextureRegion(resourceManager.assetManager.get(ResourceManager.exitButtonAsset))),
                new TextureRegionDrawable(new TextureRegion(resourceManager.assetManager.get(ResourceManager.exitButtonDarkAsset))));
        exitButton.setPosition(520, 60);
        exitButton.setSize(79, 75);
        stage.addActor(exitButton);

        // Listeners can only be attached now, after the buttons exist and skin is set.
        addButtonListeners();
        // The banner container and HUD are added last so that they draw above the buttons.
        stage.addActor(getBannerContainer());
        stage.addActor(getHudActor());

        // The stage comes first so that buttons and dialogs take touches; BACK is not consumed by
        // the stage and reaches keyDown here.
        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(stage);
        inputMultiplexer.addProcessor(this);
        Gdx.input.setInputProcessor(inputMultiplexer);
    }
}
