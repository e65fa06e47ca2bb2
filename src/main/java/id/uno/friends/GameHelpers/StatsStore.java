/*
 * Keeps the total win and loss counts in the libGDX Preferences store named Settings_preferences,
 * reading 0 when a key is absent and flushing after each write so the value persists at once.
 */
package id.uno.friends.GameHelpers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class StatsStore {
    private final String winsKey = "TotalWins";
    private final String lossesKey = "TotalLosses";
    private Preferences prefs;

    StatsStore() {
        prefs = Gdx.app.getPreferences("Settings_preferences");
    }

    public int getTotalWins() {
        return prefs.getInteger(winsKey, 0);
    }

    public void setTotalWins(int totalWins) {
        prefs.putInteger(winsKey, totalWins);
        prefs.flush();
    }

    public int getTotalLosses() {
        return prefs.getInteger(lossesKey, 0);
    }

    public void setTotalLosses(int totalLosses) {
        prefs.putInteger(lossesKey, totalLosses);
        prefs.flush();
    }
}
