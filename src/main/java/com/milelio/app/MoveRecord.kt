package com.milelio.app

/**
 * One played move, with the board grid kept as rows of Stone, null for an empty cell.
 */
data class MoveRecord(
    val position: Position,
    val player: Stone,
    val previousBoard: List<List<Stone?>>
)
