/*
 * Tournament settings and prize pool read from JSON, with getters over the fields and a shortcut
 * to the first prize amount.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Tournament {
	@SerializedName("id")
	public String id;

	@SerializedName("name")
	public String name;

	@SerializedName("buyin")
	public int buyin;

	@SerializedName("game_play_time")
	public int gamePlayTime;

	@SerializedName("player_wait_time")
	public int playerWaitTime;

	@SerializedName("num_of_games")
	public int numOfGames;

	@SerializedName("game_list")
	public ArrayList<String> gameList;

	@SerializedName("having_random_games")
	public Boolean havingRandomGames;

	@SerializedName("lobby")
	public String lobby;

	@SerializedName("prize_pool")
	public ArrayList<Prize> prizePool;

	/**
	 * Starts at false, so isReal() returns false rather than null when the key is absent.
	 */
	@SerializedName("is_real")
	public Boolean isReal = false;

	/**
	 * Non-static inner class describing one prize band; its "T&C" key holds an ampersand and
	 * reaches termsAndConditions only through the annotation.
	 */
	public class Prize {
		@SerializedName("winner_range")
		public String winnerRange;

		@SerializedName("win_amt")
		public int winAmt;

		@SerializedName("T&C")
		public String termsAndConditions;
	}

	public int getBuyin() {
		return buyin;
	}

	public ArrayList<String> getGameList() {
		return gameList;
	}

	public int getGamePlayTime() {
		return gamePlayTime;
	}

	public Boolean getHavingRandomGames() {
		return havingRandomGames;
	}

	public String getId() {
		return id;
	}

	public String getLobby() {
		return lobby;
	}

	public String getName() {
		return name;
	}

	public int getNumOfGames() {
		return numOfGames;
	}

	public int getPlayerWaitTime() {
		return playerWaitTime;
	}

	public Boolean isReal() {
		return isReal;
	}

	/**
	 * Treats the first prizePool entry as the first prize and returns 0 for an empty pool;
	 * prizePool must not be null, because its size is read first.
	 */
	public int getFirstPrizeAmount() {
		if (prizePool.size() == 0) {
			return 0;
		}
		return prizePool.get(0).winAmt;
	}
}
