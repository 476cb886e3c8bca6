package com.talreria.dominator.activities;

import android.widget.Toast;

import app.model.response.LobbyTableResponse;

import o.b;
import o.d_2;
import o.n_2;

public class ChallengeCallback implements d_2<LobbyTableResponse>
{
    private final HomeActivity activity;
    private final String lobby;

    public ChallengeCallback(HomeActivity activity, String lobby)
    {
        this.activity = activity;
        this.lobby = lobby;
    }

    @Override
    public void a(b<LobbyTableResponse> call, final n_2<LobbyTableResponse> response)
    {
        if (response.a() == 200) {
            final LobbyTableResponse configResponse = response.b;
            if (configResponse.getError() != null)
                Toast.makeText(activity, configResponse.getError(), Toast.LENGTH_SHORT).show();
            else
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        activity.showChallengeDialog(response.b, lobby);
                    }
                });
        }
    }

    @Override
    public void b(b<LobbyTableResponse> call, Throwable t)
    {
        Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
