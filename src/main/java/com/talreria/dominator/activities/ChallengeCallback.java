/*
 * Handles the reply to a challenge lookup started by HomeActivity: on HTTP 200 a server error is
 * toasted, otherwise the response and the stored lobby go to showChallengeDialog on the UI thread,
 * while other codes are ignored and transport failures toast their message.
 */
package com.talreria.dominator.activities;

import android.widget.Toast;

import app.model.response.LobbyTableResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChallengeCallback implements Callback<LobbyTableResponse>
{
    private final HomeActivity activity;
    /**
     * Kept because showChallengeDialog writes this value onto the response before it shows the
     * dialog.
     */
    private final String lobby;

    public ChallengeCallback(HomeActivity activity, String lobby)
    {
        this.activity = activity;
        this.lobby = lobby;
    }

    @Override
    public void onResponse(Call<LobbyTableResponse> call, final Response<LobbyTableResponse> response)
    {
        if (response.code() == 200) {
            final LobbyTableResponse tableResponse = response.body();
            if (tableResponse.getError() != null)
                Toast.makeText(activity, tableResponse.getError(), Toast.LENGTH_SHORT).show();
            else
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        activity.showChallengeDialog(response.body(), lobby);
                    }
                });
        }
    }

    @Override
    public void onFailure(Call<LobbyTableResponse> call, Throwable t)
    {
        Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
