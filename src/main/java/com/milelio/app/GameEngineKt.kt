package com.milelio.app

/**
 * The board is 15 by 15 cells.
 */
internal const val BOARD_SIZE = 15

/**
 * Undos allowed per game; reset restores them.
 */
internal const val MAX_UNDOS = 3
