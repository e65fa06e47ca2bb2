package id.uno.friends.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;

import id.uno.friends.FriendsGame;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Starts the game in a fixed 800x480 window, with the local stand-in of the platform's game services.
 * The desktop has no text prompt and no BACK key: a Swing dialog asks for text, and Escape is
 * BACK.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Friends");
        config.setWindowedMode(800, 480);
        // The screens are made for one fixed 800x480 surface.
        config.setResizable(false);
        // The turn timer counts frames, so the frame rate is fixed where no vsync holds it.
        config.setForegroundFPS(60);
        // An anonymous subclass, so the application builds the desktop input below instead of its
        // default.
        new Lwjgl3Application(new FriendsGame(new LocalGameServices()), config) {
            @Override
            public Lwjgl3Input createInput(Lwjgl3Window window) {
                return new DefaultLwjgl3Input(window) {
                    @Override
                    public void getTextInput(final Input.TextInputListener listener, final String title,
                            final String text, String hint) {
                        // Swing dialogs must run on the Swing event thread, not the render thread.
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                final String answer = JOptionPane.showInputDialog(null, title, text);
                                // The answer returns to the render thread, where the listener may
                                // touch game state.
                                Gdx.app.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A dialog closed or cancelled gives null.
                                        if (answer == null)
                                            listener.canceled();
                                        else
                                            listener.input(answer);
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void setInputProcessor(InputProcessor processor) {
                        // Wraps every processor as it is set, so Escape works on every screen.
                        // Only keyDown is remapped, so keyUp still reports ESCAPE.
                        super.setInputProcessor(new InputMultiplexer(processor) {
                            @Override
                            public boolean keyDown(int keycode) {
                                return super.keyDown(keycode == Input.Keys.ESCAPE ? Input.Keys.BACK : keycode);
                            }
                        });
                    }
                };
            }
        };
    }
}
