package app.battle.model;

import g.g.e.s.b;

// score message, also used to request scores
public class BotScore {
    @b("table_id")
    public String tableId;

    public BotScore() {
    }

    @b("game_id")
    public String gameId;

    @b("is_score_request")
    public boolean isScoreRequest=false;

    @b("is_bot")
    public int isBot=0;

    @b("bot_last_score")
    public int botLastScore;

    @b("score")
    public int score;

    @b("player_table_id")
    public String playerTableId;

    /**
     * Argument order is score, isScoreRequest, isBot, botLastScore. Three ints sit close together,
     * so swapped arguments still compile.
     */
    public BotScore(String playerTableId, int score, boolean isScoreRequest, int isBot, int botLastScore,String tableId,String gameId) {
        this.playerTableId = playerTableId;
        this.score = score;
        this.isScoreRequest = isScoreRequest;
        this.isBot = isBot;
        this.botLastScore = botLastScore;
        this.tableId=tableId;
        this.gameId=gameId;
    }

}
