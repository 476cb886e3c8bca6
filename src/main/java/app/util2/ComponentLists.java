package app.util2;

import java.util.ArrayList;

import app.banner.Banner;
import app.diamonds.DiamondPackage;
import app.model.GameSettings;
import app.model.Transaction;
import app.model.response.AppConfigResponse;
import app.store.PackageInfo;

/**
 * Static holder of the app config and the lists the server sends once per session.
 */
public class ComponentLists {

    // app config (buggy/app-details/)
    public static AppConfigResponse appConfig;
    // trending banners
    public static ArrayList<Banner> trendingBanners = new ArrayList<>();
    // practice price packages
    public static ArrayList<GameSettings> practiceFees;
    // memberships
    public static ArrayList<PackageInfo> memberships;
    // diamond packages
    public static ArrayList<DiamondPackage> diamondPackages;
    // wallet transactions
    public static ArrayList<Transaction> walletTransactions;
}
