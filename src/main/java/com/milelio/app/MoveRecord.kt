package com.milelio.app

/**
 * One played move, with the board grid kept as rows of Stone.
 */
data class MoveRecord(
    val position: Position,
    val player: Stone,
    val previousBoard: List<List<Stone>>
)
