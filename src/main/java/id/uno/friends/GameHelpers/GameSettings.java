package id.uno.friends.GameHelpers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * Holds the player name and the audio toggles, persisted in libGDX Preferences. Every setter
 * writes through and flushes immediately, so each change survives a restart.
 */
public class GameSettings {

	/**
	 * Preference key of the player name
	 */
	private final String playerNameKey = "PlayerName";
	/**
	 * Music settings
	 */
	private final String musicEnabledKey = "IsMusicEnabled";
	/**
	 * Sound settings
	 */
	private final String soundEnabledKey = "IsSoundEnabled";

	/**
	 * Preference instance for storing the settings
	 */
	private Preferences preferences;

	private ResourceManager resources;

	private String playerName;

	public void setPlayerName(String playerName) {
		this.playerName = playerName;
		preferences.putString(playerNameKey, playerName);
		preferences.flush();
	}

	private boolean musicEnabled;
	private boolean soundEnabled;

	/**
	 * Needs _resources.soundManager to exist already, because the stored audio flags are applied to it
	 * during construction.
	 */
	GameSettings(ResourceManager _resources) {
		// Opens the preferences store
		preferences = Gdx.app.getPreferences("Settings_preferences");
		this.resources = _resources;
		// Retrieves the settings or sets the default
		playerName = preferences.getString(playerNameKey, "Awesome Player");
		musicEnabled = preferences.getBoolean(musicEnabledKey, true);
		soundEnabled = preferences.getBoolean(soundEnabledKey, true);
		// Sets up the initial state of the game
		resources.soundManager.setMusicEnabled(musicEnabled);
		resources.soundManager.setSoundEnabled(soundEnabled);
	}

	/**
	 * @return the playerName
	 */
	public String getPlayerName() {
		return playerName;
	}

	/**
	 * Updates the music state
	 * 
	 * @param isMusicEnabled
	 */
	public void setMusicEnabled(boolean isMusicEnabled) {
		musicEnabled = isMusicEnabled;
		// The sound manager is updated before persisting, so the change takes effect even if the
		// flush fails.
		resources.soundManager.setMusicEnabled(isMusicEnabled);
		// Updates persisted data
		preferences.putBoolean(musicEnabledKey, isMusicEnabled);
		preferences.flush();
	}

	/**
	 * Updates the sound state
	 * 
	 * @param isSoundEnabled
	 */
	public void setSoundEnabled(boolean isSoundEnabled) {
		soundEnabled = isSoundEnabled;
		resources.soundManager.setSoundEnabled(isSoundEnabled);
		// Updates persisted data
		preferences.putBoolean(soundEnabledKey, isSoundEnabled);
		preferences.flush();
	}

	/**
	 * @return the musicEnabled
	 */
	public boolean isMusicEnabled() {
		return musicEnabled;
	}

	/**
	 * @return the soundEnabled
	 */
	public boolean isSoundEnabled() {
		return soundEnabled;
	}
}
