/*
 * Wraps playback of assets taken from the ResourceManager's AssetManager, gated by two switches.
 * playMusic remembers the requested track and looping even while music is off, which lets
 * setMusicEnabled(true) start it later.
 */
package id.uno.friends.GameHelpers;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

/**
 * Plays sounds and music from the AssetManager as the settings allow; switching music back on
 * plays the music last asked for.
 */
public class AudioManager {
    private ResourceManager resources;
    private boolean musicEnabled = true;
    private boolean soundEnabled = true;
    private AssetDescriptor<Music> lastMusic;
    private boolean lastLooping;
    private Music currentMusic;

    AudioManager(ResourceManager res) {
        resources = res;
    }

    public void setMusicEnabled(boolean enabled) {
        musicEnabled = enabled;
        // Disabling stops the track but keeps lastMusic, so re-enabling goes through playMusic and
        // starts the same track again.
        if (!enabled && currentMusic != null)
            currentMusic.stop();
        else if (enabled && lastMusic != null)
            playMusic(lastMusic, lastLooping);
    }

    public void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
    }

    /**
     * @return the sound playing, or null while sound is off
     */
    public Sound playSound(AssetDescriptor<Sound> descriptor) {
        // Returning null while sound is off lets callers hand the result straight to stopSound,
        // which ignores null.
        if (!soundEnabled) return null;
        Sound sound = resources.assetManager.get(descriptor);
        sound.play();
        return sound;
    }

    public void stopSound(Sound sound) {
        if (sound != null)
            sound.stop();
    }

    public void playMusic(AssetDescriptor<Music> descriptor, boolean looping) {
        lastMusic = descriptor;
        lastLooping = looping;
        if (currentMusic != null)
            currentMusic.stop();
        // Cleared before the check, so while music is off no stopped track is kept as current.
        currentMusic = null;
        if (!musicEnabled) return;
        currentMusic = resources.assetManager.get(descriptor);
        currentMusic.setLooping(looping);
        currentMusic.play();
    }
}
