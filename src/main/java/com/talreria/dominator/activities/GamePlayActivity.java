/*
 * Runs an online battle or tournament over a WebSocket to the table, swapping phase and game
 * fragments in gameContainer as events arrive. onCreate decodes the join response and shows the
 * start phase, and onPostCreate opens the socket. Each message is decoded with the custom Gson and
 * passed to handle on the UI thread. handle records joins as the opponent, starts a game when a
 * game dictionary arrives and shows the result on a game end flag. startGame shows how-to-play and
 * a score card countdown, after which onCountdownFinished shows the game fragment, whose submit
 * and updateScore calls send results back. The flags gameEnded and finished, with currentGame,
 * keep late callbacks from changing the screen after a game or the table has ended.
 */
package com.talreria.dominator.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brain.puzzle.battle.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talreria.dominator.Application;
import com.talreria.dominator.custom.views.PlayerBattleScoreCard;
import com.talreria.dominator.custom.views.PlayerTournamentScoreCard;
import com.talreria.dominator.models.websocket.response.EventDataDeserializer;
import com.talreria.dominator.models.websocket.response.GameJsonDeserializer;
import com.talreria.dominator.models.websocket.response.GameOtherJsonDeserializer;

import java.util.ArrayList;

import app.base.BaseRewardActivity;
import app.battle.model.BotScore;
import app.battle.model.ChatInfo;
import app.battle.model.GameInfo;
import app.battle.model.GameJson;
import app.battle.model.GameOtherJson;
import app.battle.model.MessageEnvelope;
import app.battle.model.PlayerInfo;
import app.battle.model.RoundResult;
import app.battle.model.SocketEvent;
import app.battle.model.TableEventData;
import app.battle.network.ApiClient;
import app.calc.card.CardCalculationFragment;
import app.flick.FlickMasterFragment;
import app.game.GameEventListener;
import app.game.highlow.HigherLowerFragment;
import app.gameplay.GamePlayFragment;
import app.matching.MatchingFragment;
import app.model.response.HeadToHeadJoinResponse;
import app.puzzle.game.GameFragment;
import app.quiz.game.SimplicityFragment;
import app.socket.GameRoomState;
import app.socket.message.SocketEnvelope;
import app.sorting.SortingFragment;
import app.util2.AppConstants;
import app.util2.ServerUrls;
import concentration.ConcentrationFragment;
import g.c.a.i.addition.AdditionFragment;
import game.operations.OperationsFragment;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Host of an online battle. The starter puts the join response as JSON under "joinTableObject",
 * the mode under "gameMode" (42 lobby or tournament, 47 friend challenge) and, for a tournament,
 * the room under "tourney_room_id". The game fragments are shown in gameContainer.
 */
public class GamePlayActivity extends BaseRewardActivity implements GameEventListener, GamePlayFragment.EmoteListener,
        PlayerBattleScoreCard.BattleCountdownListener, PlayerTournamentScoreCard.TournamentCountdownListener {

    /** Seconds of the score card's countdown before each game. */
    public static int countdownSeconds = 3;

    public FrameLayout gameContainer;
    public HeadToHeadJoinResponse joinResponse;
    public int gameMode;
    public String tourneyRoomId;
    public PlayerBattleScoreCard battleScoreCard;
    public PlayerTournamentScoreCard tournamentScoreCard;
    /**
     * The fragment last passed to show; handle checks it to place chat bubbles and to draw the
     * second player during the start phase.
     */
    public Fragment shownFragment;
    public WebSocket webSocket;
    /**
     * Gson with deserializers for the event data and game JSON types, used both for incoming
     * envelopes and outgoing messages; the intent's join response is decoded with a plain Gson
     * instead.
     */
    public final Gson gson = new GsonBuilder()
            .registerTypeAdapter(TableEventData.class, new EventDataDeserializer())
            .registerTypeAdapter(GameJson.class, new GameJsonDeserializer())
            .registerTypeAdapter(GameOtherJson.class, new GameOtherJsonDeserializer())
            .create();
    /** The event that started the game being played, and whether that game has ended here. */
    public SocketEvent currentGame;
    /**
     * finished is set by showResult and leaveTable and afterwards makes handle, submit,
     * updateScore, onGameEnd and onCountdownFinished do nothing; it also silences the socket
     * failure toast.
     */
    public boolean gameEnded, finished;
    /**
     * The last joined player who is not this player; it supplies the battle card's opponent avatar
     * and is showResult's fallback opponent.
     */
    public PlayerInfo opponent;
    /**
     * lastScore is the running score of the current game, reset by startGame; totalScore adds each
     * submitted game's score and feeds the tournament card.
     */
    public int lastScore, totalScore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_play);
        gameContainer = findViewById(R.id.gameContainer);
        joinResponse = new Gson().fromJson(getIntent().getStringExtra("joinTableObject"), HeadToHeadJoinResponse.class);
        // 0 when the starter gives no mode.
        gameMode = getIntent().getIntExtra("gameMode", 0);
        // A non-null room id switches the score card and result screen to their tournament forms.
        tourneyRoomId = getIntent().getStringExtra("tourney_room_id");
        battleScoreCard = findViewById(R.id.battleScoreCard);
        tournamentScoreCard = findViewById(R.id.tournamentScoreCard);
        // The start phase is shown before the socket opens, so the first join events already find
        // it in place.
        show(phase(GamePlayFragment.PHASE_START));
    }

    /** The socket opens once the matchmaking screen's views exist (after onStart). */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        connect();
    }

    /** Opens the table's socket: the chat URL with lobby, lobby id, table id and player table id, and the REST headers. */
    public void connect() {
        // The URL pattern from ServerUrls is filled with four values of the join response in this
        // order.
        String url = String.format(ServerUrls.chatWssUrl, joinResponse.getLobby(), joinResponse.getLobbyId(),
                joinResponse.getTableId(), joinResponse.getPlayerTableId());
        Request request = new Request.Builder().url(url)
                .addHeader("package-name", "com.brain.puzzle.battle")
                .addHeader("app-version", "1.1.7")
                .addHeader("os", "android")
                .addHeader("cookie", ApiClient.getCookie())
                .build();
        // OkHttp calls the listener on its own thread, so both callbacks move to the UI thread
        // before touching views or state.
        webSocket = new OkHttpClient().newWebSocket(request, new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                // Decoding runs on the socket thread; only the inner event is passed to handle.
                final MessageEnvelope envelope = gson.fromJson(text, MessageEnvelope.class);
                runOnUiThread(() -> handle(envelope.getMessage()));
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                runOnUiThread(() -> {
                    // A failure after the table finished, including one caused by leaveTable
                    // closing the socket, shows nothing.
                    if (!finished) {
                        Toast.makeText(GamePlayActivity.this, getResources().getString(R.string.no_internet_error), Toast.LENGTH_SHORT).show();
                        leaveTable();
                    }
                });
            }
        });
    }

    /**
     * Messages are dropped without notice before connect runs or once leaveTable has cleared
     * webSocket.
     */
    public void send(Object message) {
        if (webSocket != null) {
            webSocket.send(gson.toJson(message));
        }
    }

    /**
     * Compares the player's table id with this player's id from the join response.
     */
    public boolean isMine(PlayerInfo player) {
        return joinResponse.getPlayerTableId().equals(player.getPlayerTableId());
    }

    /** One inbound event of the table, on the UI thread. */
    public void handle(SocketEvent event) {
        // Chat is handled before the finished check, so emotes still appear on the result screen;
        // the bubble is marked as the other player's when its sender id differs from this
        // player's.
        if (event != null && event.getChat() != null && !isFinishing() && shownFragment instanceof GamePlayFragment
                && ((GamePlayFragment) shownFragment).emoteDrawables != null) {
            ((GamePlayFragment) shownFragment).showChatBubble(event.getChat(),
                    !joinResponse.getPlayerTableId().equals(event.getChat().playerTableId));
        }
        if (event == null || finished) {
            return;
        }
        TableEventData data = event.getEventData();
        // An error on the event takes precedence over one inside its data; either error, or an
        // explicit accept of false, shows a long toast (the error, else the event's info) and
        // leaves the table.
        String error = event.getError() != null ? event.getError() : data != null ? data.getError() : null;
        if (error != null || Boolean.FALSE.equals(event.getAccept())) {
            Toast.makeText(this, error != null ? error : event.getInfo(), Toast.LENGTH_LONG).show();
            leaveTable();
            return;
        }
        // A score from another player table id updates the opponent side of the battle card.
        if (event.getMessage() != null && !joinResponse.getPlayerTableId().equals(event.getMessage().playerTableId)) {
            battleScoreCard.setOpponentScore(String.valueOf(event.getMessage().score));
        }
        if (data == null) {
            return;
        }
        if (data.getPlayersJoined() != null) {
            for (PlayerInfo player : data.getPlayersJoined()) {
                // The second player is drawn on the start screen only for the first opponent seen
                // and only while the start phase shows; later joins just replace opponent.
                if (!isMine(player) && opponent == null && shownFragment instanceof GamePlayFragment
                        && ((GamePlayFragment) shownFragment).phase == GamePlayFragment.PHASE_START) {
                    ((GamePlayFragment) shownFragment).showPlayerTwo(player);
                }
                if (!isMine(player)) {
                    opponent = player;
                }
            }
        }
        // The game end flag is checked first, so an event carrying both an end and a game
        // dictionary shows the result.
        if (Boolean.TRUE.equals(data.getGameEnd())) {
            showResult(data);
        } else if (data.getGameResult() != null && data.getGameResult().getGameDict() != null) {
            startGame(event);
        }
    }

    /** A new game: its how-to-play while the score card counts down; then the game itself. */
    public void startGame(SocketEvent event) {
        // currentGame is the token onCountdownFinished compares against, so a countdown from an
        // earlier game cannot show a later one.
        currentGame = event;
        gameEnded = false;
        lastScore = 0;
        GamePlayFragment howToPlay = phase(GamePlayFragment.PHASE_HOW_TO_PLAY);
        howToPlay.setGameType(event.getEventData().getGameResult().getGameDict().getGameType());
        show(howToPlay);
        String avatar = Application.profile.userDetails.getProfileImage();
        // In a tournament the card shows this player's avatar, a zero game score and the running
        // total; in a battle it shows both avatars with zero scores, with no opponent avatar if
        // none has joined.
        if (tourneyRoomId != null) {
            tournamentScoreCard.setVisibility(View.VISIBLE);
            tournamentScoreCard.bindCard(avatar, "0", String.valueOf(totalScore), countdownSeconds, this);
        } else {
            battleScoreCard.setVisibility(View.VISIBLE);
            battleScoreCard.bind("0", avatar, "0", opponent == null ? null : opponent.getAvatar(), countdownSeconds, this);
        }
    }

    @Override
    public void onCountdownFinished() {
        // The event is captured now; if another game starts, this game ends or the table finishes
        // before the lambda runs, nothing is shown.
        final SocketEvent game = currentGame;
        runOnUiThread(() -> {
            if (!finished && game == currentGame && !gameEnded) {
                show(gameFragment(game));
            }
        });
    }

    /** The game of the event in online mode, every setter called before it is shown. */
    public Fragment gameFragment(SocketEvent event) {
        // The game type picks the fragment; each one gets online mode, the join response, the
        // event, this activity as score listener and submit as its result sink, and any unlisted
        // type gets GameFragment.
        GameInfo game = event.getEventData().getGameResult().getGameDict();
        switch (game.getGameType()) {
            case "AA":
                AdditionFragment aa = new AdditionFragment();
                aa.setMode(AdditionFragment.MODE_ONLINE);
                aa.setGameConfig(joinResponse);
                aa.setSession(event);
                // Only the addition game takes its number sequence directly from the game JSON's
                // data.
                aa.numberSequence = game.getGameJson().data;
                aa.setSubmitter(this::submit);
                return aa;
            case "OP":
                OperationsFragment op = new OperationsFragment();
                op.setGameMode(1);
                op.setGameConfig(joinResponse);
                op.setSessionData(event);
                op.setScorer(this);
                op.setRequestListener(this::submit);
                return op;
            case "CONC":
                ConcentrationFragment conc = new ConcentrationFragment();
                conc.setMode(1);
                conc.setSettings(joinResponse);
                conc.setSession(event);
                conc.setScoreBar(this);
                conc.setRequestSender(this::submit);
                return conc;
            case "MG":
                MatchingFragment mg = new MatchingFragment();
                mg.setMode(1);
                mg.setLevelInfo(joinResponse);
                mg.setSession(event);
                mg.setProgress(this);
                mg.setSubmitListener(this::submit);
                return mg;
            case "FTA":
                FlickMasterFragment fta = new FlickMasterFragment();
                fta.setMode(FlickMasterFragment.MODE_TIMED);
                fta.setSession(joinResponse);
                fta.setGameState(event);
                fta.setGameController(this);
                fta.setRequestListener(this::submit);
                return fta;
            case "HL":
                HigherLowerFragment hl = new HigherLowerFragment();
                hl.setMode(1);
                hl.setSessionInfo(joinResponse);
                hl.setGameState(event);
                hl.setScoreView(this);
                hl.setSubmitListener(this::submit);
                return hl;
            case "CC":
                CardCalculationFragment cc = new CardCalculationFragment();
                cc.setGameMode(1);
                cc.setPlayerProfile(joinResponse);
                cc.setGameSession(event);
                cc.setScoreBar(this);
                cc.setRequestSink(this::submit);
                return cc;
            case "SMPCT":
                SimplicityFragment smpct = new SimplicityFragment();
                smpct.setMode(1);
                smpct.setPlayer(joinResponse);
                smpct.loadSession(event);
                smpct.setTickController(this);
                smpct.setSubmitListener(this::submit);
                return smpct;
            case "SORT":
                SortingFragment sort = new SortingFragment();
                sort.setMode(1);
                sort.setSessionInfo(joinResponse);
                sort.setGameData(event);
                sort.setGameController(this);
                sort.setSubmitListener(this::submit);
                return sort;
            default:
                GameFragment ttn = new GameFragment();
                ttn.setMode(1);
                ttn.setSession(joinResponse);
                ttn.initLevel(event);
                ttn.setScoreBoard(this);
                ttn.setSubmitListener(this::submit);
                return ttn;
        }
    }

    /** A game's result goes to the table; then the sync screen until the next game or the winner. */
    public void submit(SocketEnvelope envelope) {
        // After the table finishes, late submissions are not sent.
        if (finished) {
            return;
        }
        send(envelope);
        // The score comes from the envelope's nested message; for example games scoring 40 and 25
        // leave totalScore at 65.
        totalScore += envelope.getMessage().getMessage().getScore();
        // Only finished is checked here, so each call sends and counts its score, while onGameEnd
        // changes the screen once per game.
        onGameEnd();
    }

    @Override
    public void updateScore(int score) {
        // Scores reported after the game has ended or after the table finished are ignored.
        if (finished || gameEnded) {
            return;
        }
        lastScore = score;
        if (tourneyRoomId != null) {
            tournamentScoreCard.lastScoreText.setText(String.valueOf(score));
        } else {
            battleScoreCard.setPlayerScore(String.valueOf(score));
        }
        // Each score change is broadcast to the table with this player's table id, the table id
        // and the current game's id.
        GameInfo game = currentGame.getEventData().getGameResult().getGameDict();
        send(new MessageEnvelope(new SocketEvent(AppConstants.BROADCAST_TYPE, new BotScore(joinResponse.getPlayerTableId(),
                score, false, 0, 0, joinResponse.getTableId(), game.getGameId()))));
    }

    @Override
    public void onGameEnd() {
        if (finished || gameEnded) {
            return;
        }
        // Setting gameEnded first keeps late score updates and a pending countdown from replacing
        // the sync screen.
        gameEnded = true;
        GamePlayFragment sync = phase(GamePlayFragment.PHASE_SYNC);
        // The sync screen shows the current game's number.
        sync.setRound(currentGame.getEventData().getGameResult().getGameDict().getGameNumber());
        show(sync);
    }

    /** The winner event: victory or defeat with the per-game table (a tournament shows its total). */
    public void showResult(TableEventData data) {
        // finished is set before the screen is built, so later events, submissions and the socket
        // failure toast are ignored.
        finished = true;
        battleScoreCard.setVisibility(View.GONE);
        tournamentScoreCard.setVisibility(View.GONE);
        // Players listed in the winner event replace the stored opponent; if none of them is
        // another player, opp stays the last joined opponent.
        PlayerInfo me = null, opp = opponent;
        for (PlayerInfo player : data.getPlayersJoined()) {
            if (isMine(player)) {
                me = player;
            } else {
                opp = player;
            }
        }
        // Tournaments, and battles with no opponent known at all, get the simpler round end
        // showing this player's total.
        if (tourneyRoomId != null || opp == null) {
            GamePlayFragment end = phase(GamePlayFragment.PHASE_ROUND_END);
            end.setResultMessage("Score: " + me.getTotalScore());
            end.setPlayAgainEnabled(true);
            show(end);
            return;
        }
        boolean won = false;
        if (data.getWinners() != null) {
            for (PlayerInfo winner : data.getWinners()) {
                // won becomes true if any winner has this player's table id.
                won = won || isMine(winner);
            }
        }
        ArrayList<RoundResult> rows = new ArrayList<>();
        // Rows run to the longer list of games; a game missing on one side scores 0 there, and the
        // game type comes from whichever list has that index, so 3 games against 2 gives three
        // rows, the last with opponent score 0 and this player's game type.
        int games = Math.max(me.getGamesPlayed().size(), opp.getGamesPlayed().size());
        for (int i = 0; i < games; i++) {
            rows.add(new RoundResult(i < me.getGamesPlayed().size() ? me.getGamesPlayed().get(i).getScore() : 0,
                    i < opp.getGamesPlayed().size() ? opp.getGamesPlayed().get(i).getScore() : 0, "Round " + (i + 1),
                    (i < me.getGamesPlayed().size() ? me.getGamesPlayed() : opp.getGamesPlayed()).get(i).getGameType()));
        }
        GamePlayFragment result = phase(GamePlayFragment.PHASE_RESULT);
        // A null opponent status falls back to AppConstants.STATUS_TEN, and the last argument is
        // true only when the join response's real flag is true.
        result.setGameData(me, opp, won ? 1 : 0, new GameRoomState(opp.getStatus() == null ? AppConstants.STATUS_TEN : opp.getStatus(), rows),
                Boolean.TRUE.equals(joinResponse.isReal()));
        result.setRewardEnabled(true);
        result.setEmoteListener(this);
        show(result);
    }

    @Override
    public void onEmoteClick(int emoteIndex) {
        send(new MessageEnvelope(new SocketEvent(AppConstants.CHAT_TYPE, new ChatInfo(joinResponse.getPlayerTableId(), emoteIndex))));
    }

    /**
     * Every phase fragment is built fresh in game mode 1, the online mode used throughout this
     * activity.
     */
    public GamePlayFragment phase(int phase) {
        GamePlayFragment fragment = new GamePlayFragment();
        fragment.setPhase(phase);
        fragment.setGameMode(1);
        return fragment;
    }

    public void show(Fragment fragment) {
        shownFragment = fragment;
        // commitNow applies the replacement before returning, so shownFragment and the container
        // agree at once; allowing state loss lets socket events swap fragments even after state
        // has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.gameContainer, fragment).commitNowAllowingStateLoss();
    }

    /** Tells the table this player leaves, closes the socket and closes the screen. */
    public void leaveTable() {
        // finished is set first so the socket failure callback that closing may trigger shows no
        // toast.
        finished = true;
        if (webSocket != null) {
            SocketEvent leave = new SocketEvent();
            leave.setEvent(AppConstants.LEAVE_TABLE_TYPE);
            // The leave event is queued before the close on the still-open socket; clearing
            // webSocket afterwards stops send and onDestroy from using it.
            send(new MessageEnvelope(leave));
            webSocket.close(1000, null);
            webSocket = null;
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back always leaves the table and closes the screen.
        leaveTable();
    }

    @Override
    protected void onDestroy() {
        // Closes with the normal closure code 1000 when leaveTable has not already done so.
        if (webSocket != null) {
            webSocket.close(1000, null);
        }
        super.onDestroy();
    }

    /**
     * The result screen's reward button: a rewarded ad, then a top-up of the win amount, then the
     * server's message in a snackbar and a wallet refresh.
     */
    public void showBattleSnackbar(int winAmount) {
        // The win amount goes to the shared rewardWithSnackbar, with gameContainer as the
        // snackbar's anchor view.
        rewardWithSnackbar(gameContainer, winAmount);
    }
}
