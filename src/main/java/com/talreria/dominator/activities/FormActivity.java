/*
 * Shows one tournament either as a team registration form or, once the player is registered, as a
 * summary of the team, a start countdown and the room credentials, along with a pager of the other
 * teams. The tournament arrives as JSON in the "tournament" intent extra, and onCreate picks one
 * of three screens from playerRegistered and registrationClosed. Submitting reads the inputs into
 * a Team, posts it, and on success switches to the summary and sets registered. Every exit through
 * onBackPressed then returns the tournament JSON as the result, but only if that flag is set.
 */
package com.talreria.dominator.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import app.adapter.banner.TeamPagerAdapter;
import app.base.BaseRewardActivity;
import app.ui.dialog.LoadingDialog;
import app.ui.dialog.PrizeDistributionDialog;
import app.battle.game.loader.DataLoader;
import app.image.ImageLoader;
import app.tourney.PlayersResponse;
import app.tourney.Team;
import app.tourney.Tourney;
import app.tourney.TourneyPlayer;
import app.tourney.TourneyRegistration;
import app.battle.network.ApiClient;
import app.battle.network.ApiService;
import app.util2.AppUtils;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.brain.puzzle.battle.R;
import com.talreria.dominator.Application;
import com.talreria.dominator.custom.views.SimpleToolBar;
import com.talreria.dominator.custom.views.TournamentRulesView;
import com.google.gson.Gson;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own checked-change listener for the four player boxes, which onCreate wires
 * up, so at most one of them stays checked.
 */
public class FormActivity extends BaseRewardActivity implements CompoundButton.OnCheckedChangeListener{

    public SimpleToolBar toolBar;

    public NestedScrollView scrollView;
    public TournamentRulesView rulesView;
    public EditText teamNameInput, player1IdInput, player2IdInput, player3IdInput, player4IdInput;
    public EditText player1CodeInput, player2CodeInput, player3CodeInput, player4CodeInput;
    /**
     * Nothing in this class assigns or reads this dialog; progress goes through showProgress and
     * dismissProgress instead.
     */
    public LoadingDialog pendingDialog;
    public CheckBox player1CheckBox, player2CheckBox, player3CheckBox, player4CheckBox;
    public TextView submitButton, startLabel, roomIdView, roomPassView, prizePoolButton;
    public LinearLayout player1Layout, player2Layout, player3Layout, player4Layout;
    public RelativeLayout registeredPlayer1Layout, registeredPlayer2Layout, registeredPlayer3Layout, registeredPlayer4Layout;
    public ImageView player1Avatar, player2Avatar, player3Avatar, player4Avatar;
    public CountdownView countdownView;
    public LinearLayout registeredTournamentLayout, roomIdLayout, roomPassLayout, otherTeamsLayout;
    public TextView teamNameView, player1NameView, player2NameView, player3NameView, player4NameView, errorMessageView;

    /**
     * Parsed from the intent extra in onCreate and never reassigned here, so it stays null when
     * the extra is absent. The network callbacks, click handlers and finishWithResult all read it.
     */
    public Tourney tournament;

    /**
     * Becomes true only after a submit whose response has a non-empty players list;
     * finishWithResult checks it to decide whether to return a result.
     */
    public boolean registered = false;

    public ViewPager teamsPager;

    /**
     * Fetches the tournament details by room id to fill the other-teams pager. A 404 signs the
     * user out, and any status other than 404 or 200 leaves the screen as it is.
     */
    private void loadTeams(String tId){
        ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);
        Call<Tourney> call = apiService.getTourneyDetails(tId);
        call.enqueue(new Callback<Tourney>() {
            @Override
            public void onResponse(Call<Tourney> call, Response<Tourney> response) {
                if(response.code() == 404){
                    AppUtils.signOut(FormActivity.this);
                } else if(response.code() == 200) {
                    // A server-side error message closes the screen through onBackPressed, which
                    // still runs finishWithResult.
                    if(response.body().getError() != null){
                        Toast.makeText(FormActivity.this, response.body().getError(), Toast.LENGTH_SHORT).show();
                        onBackPressed();
                    } else {
                        // A non-empty list reveals the other-teams section. The adapter gets the
                        // response's own list, so the pager shows exactly what the server sent.
                        if(response.body().teamDetails.size() > 0) {
                            otherTeamsLayout.setVisibility(View.VISIBLE);
                            TeamPagerAdapter pagerAdapter = new TeamPagerAdapter(FormActivity.this, response.body().teamDetails);
                            teamsPager.setAdapter(pagerAdapter);
                            // With clipping off and a 20-pixel page margin, pages are drawn into
                            // the pager's padding and separated by a visible gap.
                            teamsPager.setClipToPadding(false);
                            teamsPager.setPageMargin(20);
                        } else {
                            teamsPager.setVisibility(View.GONE);
                            // The error text appears only when there are no teams, the start time
                            // has already passed and this player never registered, for example a
                            // start one minute ago with playerRegistered false.
                            if(tournament.getStartTimeMillis() < System.currentTimeMillis() && !tournament.playerRegistered) {
                                errorMessageView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<Tourney> call, Throwable t) {
                // A failed call is treated like an empty team list after the toast, so the same
                // time-and-registration test decides whether the error text shows.
                Toast.makeText(FormActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                teamsPager.setVisibility(View.GONE);
                if(tournament.getStartTimeMillis() < System.currentTimeMillis() && !tournament.playerRegistered) {
                    errorMessageView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Looks up this player's entry in the tournament room and hands it to showRegistration. It
     * reads the player id from Application.profile.userDetails, which is why onCreate calls it
     * only once the session is ready or after the user details have loaded.
     */
    private void checkRegistration(){
        showProgress("");
        ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);
        Call<TourneyPlayer> call = apiService.getTourneyPlayerDetails(tournament.tourneyRoomId, Application.profile.userDetails.getPlayerId());
        call.enqueue(new Callback<TourneyPlayer>() {
            @Override
            public void onResponse(Call<TourneyPlayer> call, Response<TourneyPlayer> response) {
                // Dismissed first on every path, so the progress indicator never outlives the
                // request.
                dismissProgress();
                if(response.code() == 404){
                    AppUtils.signOut(FormActivity.this);
                } else if(response.code() == 200) {
                    if(response.body().getError() != null){
                        Toast.makeText(FormActivity.this, response.body().getError(), Toast.LENGTH_SHORT).show();
                    } else{
                        showRegistration(response.body());
                    }
                }
            }

            @Override
            public void onFailure(Call<TourneyPlayer> call, Throwable t) {
                dismissProgress();
                Toast.makeText(FormActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                // Without the player's entry there is nothing to show on the summary screen, so a
                // failure leaves the activity.
                onBackPressed();
            }
        });
    }

    /**
     * Posts the team for this player and room. The Gson JSON of the registration is passed through
     * AppUtils.parseJson before it becomes the argument of registerMarketing.
     */
    private void submitRegistration(Team team){
        showProgress("");
        TourneyRegistration reg = new TourneyRegistration(Application.profile.userDetails.getPlayerId(), tournament.tourneyRoomId, team);
        ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);
        Call<PlayersResponse> call = apiService.registerMarketing(AppUtils.parseJson(new Gson().toJson(reg)));
        call.enqueue(new Callback<PlayersResponse>() {
            @Override
            public void onResponse(Call<PlayersResponse> call, Response<PlayersResponse> response) {
                dismissProgress();
                if(response.code() == 404){
                    AppUtils.signOut(FormActivity.this);
                } else if(response.code() == 200) {
                    if(response.body().getError() != null){
                        Toast.makeText(FormActivity.this, response.body().getError(), Toast.LENGTH_LONG).show();
                    } else{
                        // Only a non-empty players list counts as success. A 200 with no error and
                        // an empty or null list leaves the form on screen and registered false.
                        if(response.body().players != null && response.body().players.size() > 0){
                            registered = true;
                            // The room id and password are built as empty strings, so
                            // showRegistration hides both room rows until a later
                            // checkRegistration supplies real values.
                            TourneyPlayer player = new TourneyPlayer(team.teamName, "", "", response.body().players);
                            showRegistration(player);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<PlayersResponse> call, Throwable t) {
                dismissProgress();
                Toast.makeText(FormActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Replaces the form with the summary and clears the error text, which loadTeams may have shown
     * when its response arrived first.
     */
    private void showRegistration(TourneyPlayer player){
        scrollView.setVisibility(View.GONE);
        registeredTournamentLayout.setVisibility(View.VISIBLE);
        errorMessageView.setVisibility(View.GONE);
        // Example: a start 90 minutes away gives updateCountdown(5,400,000), which takes the
        // hours-and-minutes branch. Once the countdown ends, the listener changes the label to
        // "started".
        if(tournament.getStartTimeMillis() > System.currentTimeMillis()) {
            countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {
                    startLabel.setText(R.string.started);
                }
            });
            updateCountdown(tournament.getStartTimeMillis() - System.currentTimeMillis());
        } else {
            startLabel.setText(R.string.started);
        }
        if(player.team != null) teamNameView.setText(player.team);
        // Shows up to four member rows, each only if the list reaches that index. With two
        // members, rows 1 and 2 are shown and rows 3 and 4 keep whatever visibility they already
        // had.
        ArrayList<Team.TeamMember> teamDetails = player.teamDetails;
        if(teamDetails != null && teamDetails.size() > 0){
            registeredPlayer1Layout.setVisibility(View.VISIBLE);
            player1NameView.setText(player.teamDetails.get(0).username);
            // The avatar loads from the member's URL, with the gorilla drawable shown until it
            // arrives or when it is missing.
            ImageLoader.with(FormActivity.this).load(player.teamDetails.get(0).avatar).placeholder(getResources().getDrawable(R.drawable.gorilla_avatar)).into(player1Avatar);
        }
        if(teamDetails != null && teamDetails.size() > 1) {
            registeredPlayer2Layout.setVisibility(View.VISIBLE);
            player2NameView.setText(player.teamDetails.get(1).username);
            ImageLoader.with(FormActivity.this).load(player.teamDetails.get(1).avatar).placeholder(getResources().getDrawable(R.drawable.gorilla_avatar)).into(player2Avatar);
        }
        if(teamDetails != null && teamDetails.size() > 2) {
            registeredPlayer3Layout.setVisibility(View.VISIBLE);
            player3NameView.setText(player.teamDetails.get(2).username);
            ImageLoader.with(FormActivity.this).load(player.teamDetails.get(2).avatar).placeholder(getResources().getDrawable(R.drawable.gorilla_avatar)).into(player3Avatar);
        }
        if(teamDetails != null && teamDetails.size() > 3) {
            registeredPlayer4Layout.setVisibility(View.VISIBLE);
            player4NameView.setText(player.teamDetails.get(3).username);
            ImageLoader.with(FormActivity.this).load(player.teamDetails.get(3).avatar).placeholder(getResources().getDrawable(R.drawable.gorilla_avatar)).into(player4Avatar);
        }
        // Each room row is shown only for a non-empty value and hidden otherwise, so a later call
        // with empty values hides rows an earlier call showed.
        if(player.roomId != null && !player.roomId.isEmpty()) {
            roomIdLayout.setVisibility(View.VISIBLE);
            roomIdView.setText(player.roomId);
        } else {
            roomIdLayout.setVisibility(View.GONE);
        }
        if(player.roomPass != null && !player.roomPass.isEmpty()) {
            roomPassLayout.setVisibility(View.VISIBLE);
            roomPassView.setText(player.roomPass);
        } else {
            roomPassLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Checks the fields in a fixed order: team name, then the id and code of player 1, then those
     * of players 2 to 4 as teamSize allows. The first empty field shows a toast and returns null,
     * so nothing is sent. A field holding only spaces is not empty and passes.
     */
    private Team validateAndBuildTeam(){
        ArrayList<Team.TeamMember> players = new ArrayList<>();
        if(teamNameInput.getText().toString().isEmpty()){
            Toast.makeText(FormActivity.this, getResources().getString(R.string.error_form_team_name), Toast.LENGTH_SHORT).show();
            return null;
        }
        if(player1IdInput.getText().toString().isEmpty()){
            Toast.makeText(FormActivity.this, getResources().getString(R.string.error_form_id), Toast.LENGTH_SHORT).show();
            return null;
        }
        if(player1CodeInput.getText().toString().isEmpty()){
            Toast.makeText(FormActivity.this, getResources().getString(R.string.error_form_code), Toast.LENGTH_SHORT).show();
            return null;
        }
        // Each member carries its id, its code and the checked state of that player's box, which
        // onCheckedChanged keeps true for at most one member.
        players.add(new Team.TeamMember(player1IdInput.getText().toString(),
                player1CodeInput.getText().toString(),
                player1CheckBox.isChecked()));

        // The thresholds are cumulative. teamSize 3 yields three members and ignores the fourth
        // row's inputs, teamSize 1 or 0 yields one member, and any value above 4 still yields
        // four.
        if(tournament.teamSize >= 2) {
            if(player2IdInput.getText().toString().isEmpty()){
                Toast.makeText(FormActivity.this, getResources().getString(R.string.error_form_id), Toast.LENGTH_SHORT).show();
                return null;
            }
            if(player2CodeInput.getText().toString().isEmpty()){
                Toast.makeText(FormActivity.this, getResources().getString(R.string.error_form_code), Toast.LENGTH_SHORT).show();
                return null;
            }
            players.add(new Team.TeamMember(player2IdInput.getText().toString(),
                    player2CodeInput.getText().toString(),
                    player2CheckBox.isChecked()));
        }

        if(tournament.teamSize >= 3) {
            if(player3IdInput.getText().toString().isEmpty()){
                Toast.makeText(FormActivity.this, getResources().getString(R.string.error_form_id), Toast.LENGTH_SHORT).show();
                return null;
            }
            if(player3CodeInput.getText().toString().isEmpty()){
                Toast.makeText(FormActivity.this, getResources().getString(R.string.error_form_code), Toast.LENGTH_SHORT).show();
                return null;
            }
            players.add(new Team.TeamMember(player3IdInput.getText().toString(),
                    player3CodeInput.getText().toString(),
                    player3CheckBox.isChecked()));
        }

        if(tournament.teamSize >= 4) {
            if(player4IdInput.getText().toString().isEmpty()){
                Toast.makeText(FormActivity.this, getResources().getString(R.string.error_form_id), Toast.LENGTH_SHORT).show();
                return null;
            }
            if(player4CodeInput.getText().toString().isEmpty()){
                Toast.makeText(FormActivity.this, getResources().getString(R.string.error_form_code), Toast.LENGTH_SHORT).show();
                return null;
            }
            players.add(new Team.TeamMember(player4IdInput.getText().toString(),
                    player4CodeInput.getText().toString(),
                    player4CheckBox.isChecked()));
        }

        return new Team(teamNameInput.getText().toString(), players);
    }

    /**
     * Static entry points that forward to the private instance methods; the submit button's click
     * handler goes through these two.
     */
    public static Team readTeamInput(FormActivity activity){
        return activity.validateAndBuildTeam();
    }

    public static void submitTeam(FormActivity activity, Team team){
        activity.submitRegistration(team);
    }

    public static void showRegistrationOf(FormActivity activity, TourneyPlayer player){
        activity.showRegistration(player);
    }

    /**
     * Only a successful submit attaches the tournament, serialised as it was received. Otherwise
     * no result is set, and the caller gets Android's default RESULT_CANCELED.
     */
    private void finishWithResult(){
        if(registered) {
            Intent intent = new Intent();
            intent.putExtra("tournament", new Gson().toJson(tournament));
            setResult(Activity.RESULT_OK, intent);
        }
    }

    /**
     * Picks the display fields from the time left, then starts the view. 86,400,000 ms is a day
     * and 3,600,000 ms is an hour, both within int range. The five boolean flags select day, hour,
     * minute, second and millisecond fields.
     */
    public void updateCountdown(long millis){
        // Example: 2 days 5 hours is 190,800,000 ms, which shows days and hours.
        if(millis > (1000*60*60*24)){
            countdownView.customTimeShow(true, true, false, false, false);
            DynamicConfig.Builder countdownParams = new DynamicConfig.Builder();
            countdownParams.setSuffixDay("d");
            countdownParams.setSuffixHour("h");
            countdownParams.setShowDay(true);
            countdownParams.setShowHour(true);
            countdownView.dynamicShow(countdownParams.build());
        } else if(millis < (1000*60*60*24) && millis > (1000*60*60)){
            countdownView.customTimeShow(false, true, true, false, false);
            DynamicConfig.Builder countdownParams = new DynamicConfig.Builder();
            countdownParams.setSuffixHour("h");
            countdownParams.setSuffixMinute("m");
            countdownParams.setShowHour(true);
            countdownParams.setShowMinute(true);
            countdownView.dynamicShow(countdownParams.build());
        } else if(millis < (1000*60*60) ){
            countdownView.customTimeShow(false, false, true, true, false);
            DynamicConfig.Builder countdownParams = new DynamicConfig.Builder();
            countdownParams.setSuffixMinute("m");
            countdownParams.setSuffixSecond("s");
            // Last three minutes are shown in red
            countdownParams.setSuffixTextColor(millis < (1000*60*3) ? getResources().getColor(R.color.neon_red) : getResources().getColor(R.color.white));
            countdownParams.setTimeTextColor(millis < (1000*60*3) ? getResources().getColor(R.color.neon_red) : getResources().getColor(R.color.white));
            countdownParams.setShowMinute(true);
            countdownParams.setShowSecond(true);
            countdownView.dynamicShow(countdownParams.build());
        }
        // Starting after dynamicShow means the countdown runs with the format just applied.
        countdownView.start(millis);
    }

    /**
     * The toolbar back button, a failed registration lookup and a server error all come through
     * here. Setting the result before super.onBackPressed ensures it is in place when the activity
     * finishes.
     */
    @Override
    public void onBackPressed() {
        finishWithResult();
        super.onBackPressed();
    }

    // Keep at most one player's box checked
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The box just checked wins. Each setChecked(false) call re-enters this listener with
        // isChecked false, which takes no branch.
        if(isChecked && buttonView == player1CheckBox) {
            player2CheckBox.setChecked(false);
            player3CheckBox.setChecked(false);
            player4CheckBox.setChecked(false);
        } else if(isChecked && buttonView == player2CheckBox) {
            player1CheckBox.setChecked(false);
            player3CheckBox.setChecked(false);
            player4CheckBox.setChecked(false);
        } else if(isChecked && buttonView == player3CheckBox) {
            player1CheckBox.setChecked(false);
            player2CheckBox.setChecked(false);
            player4CheckBox.setChecked(false);
        } else if(isChecked && buttonView == player4CheckBox) {
            player1CheckBox.setChecked(false);
            player2CheckBox.setChecked(false);
            player3CheckBox.setChecked(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Every view is looked up before the intent is read, because each branch below sets their
        // visibility.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form);

        toolBar = findViewById(R.id.toolbar);

        toolBar.setup(getResources().getString(R.string.registration_form_title), new SimpleToolBar.ToolBarListener() {
            @Override
            public void onBackClick() {
                onBackPressed();
            }

            @Override
            public void onRightClick() {
            }
        });

        scrollView = findViewById(R.id.nestedScrollView);
        rulesView = findViewById(R.id.tournamentRulesView);
        teamNameInput = findViewById(R.id.team_name);
        submitButton = findViewById(R.id.buttonOk);
        startLabel = findViewById(R.id.tournament_start_label);
        player1CheckBox = findViewById(R.id.p_1_cb);
        player2CheckBox = findViewById(R.id.p_2_cb);
        player3CheckBox = findViewById(R.id.p_3_cb);
        player4CheckBox = findViewById(R.id.p_4_cb);
        player1Layout = findViewById(R.id.m_1);
        player2Layout = findViewById(R.id.m_2);
        player3Layout = findViewById(R.id.m_3);
        player4Layout = findViewById(R.id.m_4);
        prizePoolButton = findViewById(R.id.btn_prize_pool);
        player1IdInput = findViewById(R.id.p_1_id);
        player1CodeInput = findViewById(R.id.p_1_code);
        player2IdInput = findViewById(R.id.p_2_id);
        player2CodeInput = findViewById(R.id.p_2_code);
        player3IdInput = findViewById(R.id.p_3_id);
        player3CodeInput = findViewById(R.id.p_3_code);
        player4IdInput = findViewById(R.id.p_4_id);
        player4CodeInput = findViewById(R.id.p_4_code);
        countdownView = findViewById(R.id.countdown_view);
        registeredTournamentLayout = findViewById(R.id.registered_td_layout);
        roomIdLayout = findViewById(R.id.l_room_id);
        roomPassLayout = findViewById(R.id.l_room_pass);
        teamNameView = findViewById(R.id.tv_team_name);
        player1NameView = findViewById(R.id.p_1_un);
        player2NameView = findViewById(R.id.p_2_un);
        player3NameView = findViewById(R.id.p_3_un);
        player4NameView = findViewById(R.id.p_4_un);
        player1Avatar = findViewById(R.id.p_1_iv);
        player2Avatar = findViewById(R.id.p_2_iv);
        player3Avatar = findViewById(R.id.p_3_iv);
        player4Avatar = findViewById(R.id.p_4_iv);
        registeredPlayer1Layout = findViewById(R.id.registered_p_1);
        registeredPlayer2Layout = findViewById(R.id.registered_p_2);
        registeredPlayer3Layout = findViewById(R.id.registered_p_3);
        registeredPlayer4Layout = findViewById(R.id.registered_p_4);
        teamsPager = findViewById(R.id.teams_pager);
        roomIdView = findViewById(R.id.tv_room_id);
        roomPassView = findViewById(R.id.tv_room_pass);
        otherTeamsLayout = findViewById(R.id.layout_other_teams);
        errorMessageView = findViewById(R.id.tv_tournament_error_msg);

        // Without the extra, no branch runs and the layout's own visibilities stay.
        if(getIntent().hasExtra("tournament")){
            String data = getIntent().getStringExtra("tournament");
            tournament = new Gson().fromJson(data, Tourney.class);
            if(tournament.playerRegistered){
                // Both requests run at the same time and their responses may arrive in either
                // order. Each one touches a different set of views, apart from errorMessageView.
                // Without a ready session the registration is checked once the user details load.
                if(isSessionReady()) checkRegistration();
                loadTeams(tournament.tourneyRoomId);
            } else {
                // Registration is closed and the player is not in it, so every section is hidden.
                // loadTeams can then reveal the other teams or the error text.
                if (tournament.registrationClosed) {
                    scrollView.setVisibility(View.GONE);
                    registeredTournamentLayout.setVisibility(View.GONE);
                    otherTeamsLayout.setVisibility(View.GONE);
                    errorMessageView.setVisibility(View.GONE);
                    loadTeams(tournament.tourneyRoomId);
                } else {
                    scrollView.setVisibility(View.VISIBLE);
                    registeredTournamentLayout.setVisibility(View.GONE);
                    otherTeamsLayout.setVisibility(View.GONE);
                    errorMessageView.setVisibility(View.GONE);
                    // Player 1's row is always part of the form. Only rows 2 to 4 are opened, to
                    // match teamSize exactly, and values other than 2, 3 or 4 open none of them.
                    if (tournament.teamSize == 4) {
                        player2Layout.setVisibility(View.VISIBLE);
                        player3Layout.setVisibility(View.VISIBLE);
                        player4Layout.setVisibility(View.VISIBLE);
                    } else if (tournament.teamSize == 3) {
                        player2Layout.setVisibility(View.VISIBLE);
                        player3Layout.setVisibility(View.VISIBLE);
                    } else if (tournament.teamSize == 2) {
                        player2Layout.setVisibility(View.VISIBLE);
                    }
                    if (tournament.tourneyRules != null && tournament.tourneyRules.size() > 0)
                        rulesView.setRules(tournament.tourneyRules);
                    // Player 1's code is prefilled with the user's referral key when the profile
                    // is already loaded.
                    if(Application.profile != null && Application.profile.userDetails != null)
                        player1CodeInput.setText(Application.profile.userDetails.getReferralKey());
                }
            }
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null team means validation has already shown a toast, so nothing is sent.
                Team team = readTeamInput(FormActivity.this);
                if(team != null) submitTeam(FormActivity.this, team);
            }
        });

        prizePoolButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing or empty prize structure makes the button do nothing. The dialog
                // receives "real" or "free" according to isReal.
                if(tournament.prizeStructure != null && tournament.prizeStructure.size() > 0){
                    new PrizeDistributionDialog(FormActivity.this, tournament.prizeStructure, tournament.isReal
                            ? "real" : "free").show();
                }
            }
        });

        // The listener is attached after the intent handling, so the prefilled form does not
        // trigger mutual unchecking.
        player1CheckBox.setOnCheckedChangeListener(this);
        player2CheckBox.setOnCheckedChangeListener(this);
        player3CheckBox.setOnCheckedChangeListener(this);
        player4CheckBox.setOnCheckedChangeListener(this);

        // When the session is not ready yet, loading the user details decides the next step. A
        // negative code signs the user out, and zero does neither a sign-out nor a lookup.
        if(!isSessionReady()){
            setUserDetails(new DataLoader.ConnectionListener() {
                @Override
                public void onConnectionResult(int code) {
                    // A positive code means the details loaded: a registered team is looked up now.
                    if(code < 0){
                        AppUtils.signOut(FormActivity.this);
                    } else if(code > 0 && tournament != null && tournament.playerRegistered){
                        checkRegistration();
                    }
                }
            });
        }
    }
}
