/*
 * Plain mutable counters that AchievementManager serialises to JSON as one object.
 */
package com.milelio.app

data class AchievementStats(
    var totalWins: Int = 0,
    var currentStreak: Int = 0,
    var bestStreak: Int = 0,
    var blackWins: Int = 0,
    var whiteWins: Int = 0,
    var totalGames: Int = 0
)
