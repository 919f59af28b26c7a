/*
 * Presents a Play Games style interface for sign-in, achievements, leaderboards and win syncing,
 * but every call only writes a log line, and signIn also reports failure. No outside service is
 * contacted in the shown code. The authentication flag and player name are the only mutable state.
 * signIn and signOut reset them to defaults, and the getters read them. No call order is required,
 * since every method works the same whether or not init or signIn ran first.
 */
package com.milelio.app

import android.app.Activity
import android.content.Context
import android.util.Log

object GameManager {
    private const val TAG = "GameManager"
    /**
     * Fixed at false and never reassigned, so isFeatureAvailable() always returns false and
     * callers can use it to hide these features.
     */
    private val isFeatureAvailable: Boolean = false
    private var isAuthenticated: Boolean = false
    private var playerName: String = "玩家"

    fun isFeatureAvailable(): Boolean = isFeatureAvailable
    fun isAuthenticated(): Boolean = isAuthenticated
    fun getPlayerName(): String = playerName

    fun init(context: Context) {
        Log.i(TAG, "Play Games init skipped: feature unavailable in current Android build")
    }

    /**
     * Resets state, then calls onComplete(false) synchronously on the caller's thread before
     * signIn returns, so the callback must not assume it runs later.
     */
    fun signIn(activity: Activity, onComplete: (Boolean) -> Unit) {
        isAuthenticated = false
        playerName = "玩家"
        Log.w(TAG, "Play Games sign-in skipped: integration is not enabled yet")
        onComplete(false)
    }

    fun signOut(context: Context) {
        isAuthenticated = false
        playerName = "玩家"
        Log.i(TAG, "Play Games sign-out skipped: no active integration")
    }

    fun unlockAchievement(context: Context, achievementId: String) {
        Log.i(TAG, "Skip unlockAchievement($achievementId): Play Games unavailable")
    }

    fun incrementAchievement(context: Context, achievementId: String, steps: Int) {
        Log.i(TAG, "Skip incrementAchievement($achievementId, $steps): Play Games unavailable")
    }

    fun setAchievementSteps(context: Context, achievementId: String, steps: Int, maxSteps: Int) {
        Log.i(TAG, "Skip setAchievementSteps($achievementId, $steps/$maxSteps): Play Games unavailable")
    }

    fun submitScore(context: Context, leaderboardId: String, score: Int) {
        Log.i(TAG, "Skip submitScore($leaderboardId, $score): Play Games unavailable")
    }

    /**
     * A null leaderboardId is logged as "all".
     */
    fun showLeaderboard(activity: Activity, leaderboardId: String? = null) {
        Log.i(TAG, "Skip showLeaderboard(${leaderboardId ?: "all"}): Play Games unavailable")
    }

    fun showAchievements(activity: Activity) {
        Log.i(TAG, "Skip showAchievements(): Play Games unavailable")
    }

    /**
     * Logs the whole win record in one line. No achievement or score is derived from these values
     * here.
     */
    fun onGameWon(
        context: Context,
        wins: Int,
        winStreak: Int,
        isPerfect: Boolean,
        isComeback: Boolean,
        difficulty: String,
    ) {
        Log.i(
            TAG,
            "Skip onGameWon sync: Play Games unavailable " +
                "(wins=$wins, winStreak=$winStreak, isPerfect=$isPerfect, isComeback=$isComeback, difficulty=$difficulty)",
        )
    }

    // Achievement IDs
    object AchievementIDs {
        /**
         * Keys meant for the achievementId parameter of unlockAchievement, incrementAchievement
         * and setAchievementSteps.
         */
        const val FIRST_WIN = "achievement_first_win"
        const val WIN_10 = "achievement_win_10"
        const val BEAT_HARD = "achievement_beat_hard"
        const val MASTER = "achievement_master"
        const val COMEBACK = "achievement_comeback"
        const val PERFECT_GAME = "achievement_perfect_game"
    }

    // Leaderboard IDs
    object LeaderboardIDs {
        /**
         * Keys meant for submitScore and showLeaderboard.
         */
        const val TOTAL_WINS = "leaderboard_total_wins"
        const val WIN_STREAK = "leaderboard_win_streak"
    }
}
