package com.milelio.app

/**
 * A board intersection, indexed like the board: row first, then column.
 */
data class Position(val row: Int, val col: Int)
