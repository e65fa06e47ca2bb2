/*
 * Declares the game's assets as static AssetDescriptors and owns the services passed around with
 * them: one AssetManager, the audio manager, settings, stats and fonts. loadAll only queues each
 * descriptor declared here; the assets become usable through assetManager.get only after the
 * AssetManager has finished loading, for example through repeated update calls or finishLoading.
 * Other code, such as Player, looks assets up by these same descriptors, and AssetManager.get
 * throws for an asset that was never loaded. disposeAll releases everything the AssetManager
 * loaded together with the font generators.
 */
package id.uno.friends.GameHelpers;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.I18NBundle;

import id.uno.friends.Utilities.ActionsResolver;

import java.util.Arrays;
import java.util.List;

public class ResourceManager {
    public static final AssetDescriptor<Skin> skinAsset = new AssetDescriptor<Skin>("skin/orange/uiskin.json", Skin.class);
    public static final AssetDescriptor<Texture> backgroundAsset = new AssetDescriptor<Texture>("images/background.jpg", Texture.class);
    public static final AssetDescriptor<Texture> brandLogoAsset = new AssetDescriptor<Texture>("images/brand_name.png", Texture.class);
    /**
     * A bundle base name rather than a file: the I18NBundle loader adds the locale suffix and the
     * .properties extension when it resolves the file.
     */
    public static final AssetDescriptor<I18NBundle> languageBundleAsset = new AssetDescriptor<I18NBundle>("i18n/LanguageBundle", I18NBundle.class);
    /**
     * Thirteen avatar textures, p0 through p12, reached by list index 0 to 12. Arrays.asList gives
     * a fixed-size list, so adding or removing entries at run time throws.
     */
    public static final List<AssetDescriptor<Texture>> avatarAssets = Arrays.asList(
            new AssetDescriptor<Texture>("images/avatars/p0.png", Texture.class),
            new AssetDescriptor<Texture>("images/avatars/p1.png", Texture.class),
            new AssetDescriptor<Texture>("images/avatars/p2.png", Texture.class),
            new AssetDescriptor<Texture>("images/avatars/p3.png", Texture.class),
            new AssetDescriptor<Texture>("images/avatars/p4.png", Texture.class),
            new AssetDescriptor<Texture>("images/avatars/p5.png", Texture.class),
            new AssetDescriptor<Texture>("images/avatars/p6.png", Texture.class),
            new AssetDescriptor<Texture>("images/avatars/p7.png", Texture.class),
            new AssetDescriptor<Texture>("images/avatars/p8.png", Texture.class),
            new AssetDescriptor<Texture>("images/avatars/p9.png", Texture.class),
            new AssetDescriptor<Texture>("images/avatars/p10.png", Texture.class),
            new AssetDescriptor<Texture>("images/avatars/p11.png", Texture.class),
            new AssetDescriptor<Texture>("images/avatars/p12.png", Texture.class)
    );
    /**
     * Fallback avatar that Player.getAvatarSprite uses when no texture was set.
     */
    public static final AssetDescriptor<Texture> dragonIconAsset = new AssetDescriptor<Texture>("images/dragon_icon.png", Texture.class);
    public static final AssetDescriptor<Texture> claimUnoAsset = new AssetDescriptor<Texture>("images/claim_uno.png", Texture.class);
    public static final AssetDescriptor<Texture> sayUnoAsset = new AssetDescriptor<Texture>("images/say_uno.png", Texture.class);
    public static final AssetDescriptor<Texture> cardsDeckAsset = new AssetDescriptor<Texture>("images/UNO_cards_deck.png", Texture.class);
    public static final AssetDescriptor<Texture> cardBackAsset = new AssetDescriptor<Texture>("images/UNO-Back_1.png", Texture.class);
    public static final AssetDescriptor<Texture> colorSelectorNormalAsset = new AssetDescriptor<Texture>("images/ColorSelector/Normal.png", Texture.class);
    public static final AssetDescriptor<Texture> colorSelectorYellowAsset = new AssetDescriptor<Texture>("images/ColorSelector/Yellow.png", Texture.class);
    public static final AssetDescriptor<Texture> colorSelectorGreenAsset = new AssetDescriptor<Texture>("images/ColorSelector/Green.png", Texture.class);
    public static final AssetDescriptor<Texture> colorSelectorBlueAsset = new AssetDescriptor<Texture>("images/ColorSelector/Blue.png", Texture.class);
    public static final AssetDescriptor<Texture> colorSelectorRedAsset = new AssetDescriptor<Texture>("images/ColorSelector/Red.png", Texture.class);
    /**
     * Descriptors without public are visible only inside the GameHelpers package, so classes
     * elsewhere cannot look these assets up by descriptor, although loadAll still queues them.
     */
    static final AssetDescriptor<Texture> rotateRedAsset = new AssetDescriptor<Texture>("images/RotateIcon/refresh_icon_red.png", Texture.class);
    static final AssetDescriptor<Texture> rotateRedAntiAsset = new AssetDescriptor<Texture>("images/RotateIcon/refresh_icon_red_anticlock.png", Texture.class);
    static final AssetDescriptor<Texture> rotateYellowAsset = new AssetDescriptor<Texture>("images/RotateIcon/refresh_icon_yellow.png", Texture.class);
    static final AssetDescriptor<Texture> rotateYellowAntiAsset = new AssetDescriptor<Texture>("images/RotateIcon/refresh_icon_yellow_anticlock.png", Texture.class);
    static final AssetDescriptor<Texture> rotateGreenAsset = new AssetDescriptor<Texture>("images/RotateIcon/refresh_icon_green.png", Texture.class);
    static final AssetDescriptor<Texture> rotateGreenAntiAsset = new AssetDescriptor<Texture>("images/RotateIcon/refresh_icon_green_anticlock.png", Texture.class);
    static final AssetDescriptor<Texture> rotateBlueAsset = new AssetDescriptor<Texture>("images/RotateIcon/refresh_icon_blue.png", Texture.class);
    static final AssetDescriptor<Texture> rotateBlueAntiAsset = new AssetDescriptor<Texture>("images/RotateIcon/refresh_icon_blue_anticlock.png", Texture.class);
    static final AssetDescriptor<Texture> rotateWildAsset = new AssetDescriptor<Texture>("images/RotateIcon/refresh_icon_wild.png", Texture.class);
    static final AssetDescriptor<Texture> rotateWildAntiAsset = new AssetDescriptor<Texture>("images/RotateIcon/refresh_icon_wild_anticlock.png", Texture.class);
    /**
     * Glow and dark deck backgrounds, each with a corner variant, package-private like the rotate
     * icons above.
     */
    static final AssetDescriptor<Texture> deckGlowAsset = new AssetDescriptor<Texture>("images/GameBoard/deck_background_glow.png", Texture.class);
    static final AssetDescriptor<Texture> deckDarkAsset = new AssetDescriptor<Texture>("images/GameBoard/deck_background_dark.png", Texture.class);
    static final AssetDescriptor<Texture> deckGlowCornerAsset = new AssetDescriptor<Texture>("images/GameBoard/deck_background_glow_corner.png", Texture.class);
    static final AssetDescriptor<Texture> deckDarkCornerAsset = new AssetDescriptor<Texture>("images/GameBoard/deck_background_dark_corner.png", Texture.class);
    public static final AssetDescriptor<Texture> menuButtonUpAsset = new AssetDescriptor<Texture>("images/MainMenu/button_up.png", Texture.class);
    public static final AssetDescriptor<Texture> menuButtonDownAsset = new AssetDescriptor<Texture>("images/MainMenu/button_down.png", Texture.class);
    public static final AssetDescriptor<Texture> settingsButtonAsset = new AssetDescriptor<Texture>("images/MainMenu/settings_btn.png", Texture.class);
    public static final AssetDescriptor<Texture> settingsButtonDarkAsset = new AssetDescriptor<Texture>("images/MainMenu/settings_btn_dark.png", Texture.class);
    public static final AssetDescriptor<Texture> achievementsButtonAsset = new AssetDescriptor<Texture>("images/MainMenu/achievements_btn.png", Texture.class);
    public static final AssetDescriptor<Texture> achievementsButtonDarkAsset = new AssetDescriptor<Texture>("images/MainMenu/achievements_btn_dark.png", Texture.class);
    public static final AssetDescriptor<Texture> exitButtonAsset = new AssetDescriptor<Texture>("images/MainMenu/exit_btn.png", Texture.class);
    public static final AssetDescriptor<Texture> exitButtonDarkAsset = new AssetDescriptor<Texture>("images/MainMenu/exit_btn_dark.png", Texture.class);
    public static final AssetDescriptor<Texture> menuGradationAsset = new AssetDescriptor<Texture>("images/MainMenu/gradation.png", Texture.class);
    public static final AssetDescriptor<Texture> loadingAsset = new AssetDescriptor<Texture>("images/loading.png", Texture.class);
    /**
     * Sound assets are held fully in memory while Music assets are streamed; each must be fetched
     * from the AssetManager with the type it was declared with.
     */
    public static final AssetDescriptor<Sound> clickSoundAsset = new AssetDescriptor<Sound>("audio/click.wav", Sound.class);
    public static final AssetDescriptor<Music> symphonyMusicAsset = new AssetDescriptor<Music>("audio/8BitSymphony.mp3", Music.class);
    public static final AssetDescriptor<Sound> fanfareSoundAsset = new AssetDescriptor<Sound>("audio/Ta-da-orchestra-fanfare.mp3", Sound.class);
    public static final AssetDescriptor<Music> firecrackersMusicAsset = new AssetDescriptor<Music>("audio/Firecrackers.mp3", Music.class);
    /**
     * Declared as Music, not Sound, so it is streamed and must be fetched as Music.
     */
    public static final AssetDescriptor<Music> loseSoundAsset = new AssetDescriptor<Music>("audio/You-lose-sound-effect.mp3", Music.class);
    /**
     * Package-private like the rotate and deck assets, and loaded as a Sound, so it is held fully
     * in memory.
     */
    static final AssetDescriptor<Sound> timeUpSoundAsset = new AssetDescriptor<Sound>("audio/main_player_time_up.mp3", Sound.class);
    /**
     * The ActionsResolver given to the constructor, kept so any code holding this ResourceManager
     * can reach it.
     */
    public ActionsResolver game;
    /**
     * Created in the constructor and disposed in disposeAll, which unloads every asset it holds.
     */
    public AssetManager assetManager;
    public AudioManager soundManager;
    public GameSettings settings;
    public StatsStore stats;
    public FontManager fonts;

    /**
     * Builds the helpers in a fixed order: AudioManager and GameSettings receive this object
     * before stats and fonts are assigned, so those two fields are still null while their
     * constructors run. StatsStore and FontManager call into Gdx.app and Gdx.files, so this object
     * must be created after the libGDX application has started.
     */
    public ResourceManager(ActionsResolver actionResolver) {
        game = actionResolver;
        assetManager = new AssetManager();
        soundManager = new AudioManager(this);
        settings = new GameSettings(this);
        stats = new StatsStore();
        fonts = new FontManager();
    }

    /**
     * Only queues loads and returns at once; the assets arrive through the AssetManager's update
     * or finishLoading.
     */
    public void loadAll() {
        assetManager.load(ResourceManager.skinAsset);
        assetManager.load(ResourceManager.languageBundleAsset);
        assetManager.load(ResourceManager.backgroundAsset);
        // Queues all thirteen avatars, so any index of avatarAssets can be fetched once loading
        // ends.
        for (AssetDescriptor<Texture> ad : avatarAssets) {
            assetManager.load(ad);
        }
        // Must stay queued because Player falls back to it whenever an avatar texture is missing.
        assetManager.load(ResourceManager.dragonIconAsset);
        assetManager.load(ResourceManager.claimUnoAsset);
        // Needed by Player.getSayUnoSprite, which fetches it on first call.
        assetManager.load(ResourceManager.sayUnoAsset);
        assetManager.load(ResourceManager.cardsDeckAsset);
        assetManager.load(ResourceManager.cardBackAsset);

        assetManager.load(ResourceManager.colorSelectorNormalAsset);
        assetManager.load(ResourceManager.colorSelectorYellowAsset);
        assetManager.load(ResourceManager.colorSelectorBlueAsset);
        assetManager.load(ResourceManager.colorSelectorGreenAsset);
        assetManager.load(ResourceManager.colorSelectorRedAsset);

        // Clockwise and anticlockwise versions of the rotate icon are queued for each of the four
        // colors and for wild, so either direction can be shown.
        assetManager.load(ResourceManager.rotateRedAsset);
        assetManager.load(ResourceManager.rotateRedAntiAsset);
        assetManager.load(ResourceManager.rotateBlueAsset);
        assetManager.load(ResourceManager.rotateBlueAntiAsset);
        assetManager.load(ResourceManager.rotateGreenAsset);
        assetManager.load(ResourceManager.rotateGreenAntiAsset);
        assetManager.load(ResourceManager.rotateYellowAsset);
        assetManager.load(ResourceManager.rotateYellowAntiAsset);
        assetManager.load(ResourceManager.rotateWildAsset);
        assetManager.load(ResourceManager.rotateWildAntiAsset);

        assetManager.load(ResourceManager.deckGlowAsset);
        assetManager.load(ResourceManager.deckDarkAsset);
        assetManager.load(ResourceManager.deckGlowCornerAsset);
        assetManager.load(ResourceManager.deckDarkCornerAsset);

        assetManager.load(ResourceManager.brandLogoAsset);
        assetManager.load(ResourceManager.menuButtonUpAsset);
        assetManager.load(ResourceManager.menuButtonDownAsset);
        assetManager.load(ResourceManager.settingsButtonAsset);
        assetManager.load(ResourceManager.settingsButtonDarkAsset);
        assetManager.load(ResourceManager.achievementsButtonAsset);
        assetManager.load(ResourceManager.achievementsButtonDarkAsset);
        assetManager.load(ResourceManager.exitButtonAsset);
        assetManager.load(ResourceManager.exitButtonDarkAsset);
        assetManager.load(ResourceManager.menuGradationAsset);
        assetManager.load(ResourceManager.loadingAsset);
        assetManager.load(ResourceManager.clickSoundAsset);
        assetManager.load(ResourceManager.symphonyMusicAsset);
        assetManager.load(ResourceManager.fanfareSoundAsset);
        assetManager.load(ResourceManager.firecrackersMusicAsset);
        assetManager.load(ResourceManager.loseSoundAsset);
        assetManager.load(ResourceManager.timeUpSoundAsset);
    }

    /**
     * Disposing the AssetManager unloads every asset it holds, so textures and sprites built from
     * them, such as Player's avatar, become invalid. BitmapFonts created through fonts.createFont
     * are not covered here and stay the caller's to dispose.
     */
    public void disposeAll() {
        assetManager.dispose();
        // No createFont call may follow this, since it would use the disposed generators.
        fonts.disposeGenerators();
    }
}
