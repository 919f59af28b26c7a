/*
 * Immutable game state handed to the board view. board is indexed row then column, and null marks
 * an empty point.
 */
package com.milelio.app

data class GameSnapshot(
    val board: List<List<Stone?>>,
    val currentPlayer: Stone,
    val winner: Stone?,
    val isDraw: Boolean,
    val gameMode: GameMode = GameMode.PVP,
    val humanColor: Stone = Stone.BLACK,
    val isAIThinking: Boolean = false,
    val undosRemaining: Int = MAX_UNDOS,
    val canUndo: Boolean = false,
)
