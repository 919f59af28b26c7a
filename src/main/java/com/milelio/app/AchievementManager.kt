/*
 * Tracks wins, streaks and per-colour wins, and unlocks achievements from them. Both the stats and
 * the unlocked flags are kept in one SharedPreferences file. initialize must run first: it binds
 * prefs, restores the stats from JSON and rebuilds the achievement list with each saved flag. Game
 * events change the counters in memory and save them at once. Only onGameWon re-checks unlock
 * conditions, and reset clears the counters and every flag.
 */
package com.milelio.app

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson

object AchievementManager {

    private const val PREFS_NAME = "achievement_prefs"
    private const val KEY_STATS = "achievement_stats"
    /**
     * Each achievement's unlocked flag is stored as its own boolean under this prefix plus its id,
     * separate from the stats JSON.
     */
    private const val KEY_PREFIX = "achievement_unlocked_"

    private val gson = Gson()
    private lateinit var prefs: SharedPreferences

    private var _stats = AchievementStats()
    private var _achievements = listOf<Achievement>()

    val stats: AchievementStats get() = _stats
    val achievements: List<Achievement> get() = _achievements
    val unlockedCount: Int get() = _achievements.count { it.unlocked }
    val totalCount: Int get() = _achievements.size

    fun initialize(context: Context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        loadStats()
        loadAchievements()
    }

    /**
     * Updates the total, the streak and the colour wins, then saves and checks unlocks; totalGames
     * is left to onGamePlayed. Example: two wins, a loss and a win leave currentStreak 1 and
     * bestStreak 2.
     */
    fun onGameWon(player: Stone) {
        _stats.totalWins++
        _stats.currentStreak++
        if (_stats.currentStreak > _stats.bestStreak) {
            _stats.bestStreak = _stats.currentStreak
        }
        when (player) {
            Stone.BLACK -> _stats.blackWins++
            Stone.WHITE -> _stats.whiteWins++
        }
        saveStats()
        checkAndUnlock()
    }

    fun onGameLost() {
        _stats.currentStreak = 0
        saveStats()
    }

    fun onGamePlayed() {
        _stats.totalGames++
        saveStats()
    }

    fun reset() {
        _stats = AchievementStats()
        saveStats()
        // Clears the flag on each in-memory entry and removes its stored key, so the next load
        // starts with every achievement locked.
        _achievements.forEach {
            it.unlocked = false
            prefs.edit().remove(KEY_PREFIX + it.id).apply()
        }
    }

    private fun loadStats() {
        val json = prefs.getString(KEY_STATS, null)
        // With no saved JSON the current stats are kept, and JSON that cannot be parsed falls back
        // to zeroed stats.
        if (json != null) {
            _stats = try {
                gson.fromJson(json, AchievementStats::class.java)
            } catch (e: Exception) {
                AchievementStats()
            }
        }
    }

    private fun saveStats() {
        prefs.edit().putString(KEY_STATS, gson.toJson(_stats)).apply()
    }

    private fun loadAchievements() {
        // Builds fresh copies of the template list, so setting unlocked later never alters
        // allAchievements itself.
        _achievements = allAchievements.map { achievement ->
            achievement.copy(
                unlocked = prefs.getBoolean(KEY_PREFIX + achievement.id, false)
            )
        }
    }

    private fun checkAndUnlock() {
        _achievements.forEach { achievement ->
            if (!achievement.unlocked && unlockCondition(achievement, _stats)) {
                achievement.unlocked = true
                prefs.edit().putBoolean(KEY_PREFIX + achievement.id, true).apply()
            }
        }
    }

    private fun unlockCondition(achievement: Achievement, stats: AchievementStats): Boolean {
        // The streak goals test bestStreak, so they can still unlock after the streak has ended;
        // an unknown id never unlocks.
        return when (achievement.id) {
            "first_win" -> stats.totalWins >= 1
            "three_streak" -> stats.bestStreak >= 3
            "five_streak" -> stats.bestStreak >= 5
            "black_wins_10" -> stats.blackWins >= 10
            "white_first_win" -> stats.whiteWins >= 1
            "hundred_wins" -> stats.totalWins >= 100
            "five_hundred_wins" -> stats.totalWins >= 500
            else -> false
        }
    }
}

private val allAchievements = listOf(
    Achievement("first_win", "首胜", "赢得第一局比赛", "🎯"),
    Achievement("three_streak", "三连胜", "连续赢得 3 局", "🔥"),
    Achievement("five_streak", "五连胜", "连续赢得 5 局", "⚡"),
    Achievement("black_wins_10", "执黑必胜", "用黑棋赢得 10 局", "⚫"),
    Achievement("white_first_win", "执白胜", "用白棋赢得第一局", "⚪"),
    Achievement("hundred_wins", "破百", "累计赢得 100 局", "💯"),
    Achievement("five_hundred_wins", "棋王", "累计赢得 500 局", "👑")
)
