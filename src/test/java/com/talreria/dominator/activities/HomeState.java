package com.talreria.dominator.activities;

import java.io.IOException;

import app.battle.network.ApiClient;
import app.battle.network.ApiService;
import app.model.BadgeCounts;
import app.util2.AppConstants;
import app.util2.ComponentLists;

/** What the home screen leaves for the screens opened from it, for tests that start at those screens. */
final class HomeState {
    private HomeState() {
    }

    /** The config and the grades, loaded from the server as HomeActivity loads them. */
    static void load() {
        ApiService api = ApiClient.getRetrofit().create(ApiService.class);
        try {
            ComponentLists.appConfig = api.getAppDetails(true).execute().body();
            AppConstants.grades = api.getGrade("YOUR_API_KEY").execute().body().getGrades();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The config loaded with the banner ad switched on for these screens' codes. */
    static void bannersOn(String... screens) {
        load();
        for (String screen : screens) {
            BadgeCounts on = new BadgeCounts();
            on.section = 1;
            ComponentLists.appConfig.getBannerAdsScreen().put(screen, on);
        }
    }
}
