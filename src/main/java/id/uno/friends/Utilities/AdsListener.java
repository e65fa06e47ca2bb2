package id.uno.friends.Utilities;

/**
 * Shows and hides the platform's ad banners around the game table and the menu.
 */
public interface AdsListener {
    void showBanner(BannerAdId bannerAdId);

    void hideBanners();

    /**
     * One id per side of the table. BoardRenderer's seat layouts keep the requested sides free.
     */
    enum BannerAdId {
        GamePlayLeft,
        GamePlayRight,
        GamePlayTop,
        GamePlayBottom
    }
}
