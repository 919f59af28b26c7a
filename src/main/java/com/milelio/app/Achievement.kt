package com.milelio.app

/**
 * icon is an emoji shown as text. unlocked is a var because AchievementManager flips it in place.
 */
data class Achievement(
    val id: String,
    val title: String,
    val description: String,
    val icon: String,
    var unlocked: Boolean = false
)
