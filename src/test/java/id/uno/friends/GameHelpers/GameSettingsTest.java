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
        res.screenNavigator.setPlayerName("Zoe");
        res.screenNavigator.setMusicEnabled(false);
        res.screenNavigator.setSoundEnabled(false);
        assertNull(res.soundManager.playSound(ResourceManager.timeUpSoundAsset));

        GameSettings restarted = new GameSettings(res);
        assertEquals("Zoe", restarted.getPlayerName());
        assertFalse(restarted.isMusicEnabled());
        assertFalse(restarted.isSoundEnabled());

        res.screenNavigator.setMusicEnabled(true);
        res.screenNavigator.setSoundEnabled(true);
        assertNotNull(res.soundManager.playSound(ResourceManager.timeUpSoundAsset));
    }
}
