/*
 * Checks that settings apply immediately: with sound off, playSound returns null, and with it back
 * on, it returns a value. A new GameSettings built on the same resources reads back the name and
 * both flags, so they were stored in the test preferences folder rather than only in memory.
 */
package id.uno.friends.GameHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import id.uno.friends.Headless;

import org.junit.Test;

public class GameSettingsTest {
    private final ResourceManager res = Headless.resources();

    @Test
    public void settingsTakeEffectAtOnceAndSurviveARestart() {
        res.settings.setPlayerName("Zoe");
        res.settings.setMusicEnabled(false);
        res.settings.setSoundEnabled(false);
        assertNull(res.soundManager.playSound(ResourceManager.timeUpSoundAsset));

        // A second GameSettings stands for a restart of the game.
        GameSettings restarted = new GameSettings(res);
        assertEquals("Zoe", restarted.getPlayerName());
        assertFalse(restarted.isMusicEnabled());
        assertFalse(restarted.isSoundEnabled());

        res.settings.setMusicEnabled(true);
        res.settings.setSoundEnabled(true);
        assertNotNull(res.soundManager.playSound(ResourceManager.timeUpSoundAsset));
    }
}
