package com.talreria.dominator.activities;

import java.io.IOException;

import app.battle.network.ApiClient;
import app.battle.network.ApiService;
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
            ComponentLists.eventBus = api.getAppDetails(true).execute().body();
            AppConstants.gameList = api.getGrade("YOUR_API_KEY").execute().body().getGrades();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
