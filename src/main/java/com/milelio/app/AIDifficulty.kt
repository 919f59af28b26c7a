/*
 * Difficulty levels for the AI, each carrying a display label.
 */
package com.milelio.app

// AI 难度等级
enum class AIDifficulty(val label: String) {
    EASY("简单"),
    MEDIUM("中等"),
    HARD("困难")
}
