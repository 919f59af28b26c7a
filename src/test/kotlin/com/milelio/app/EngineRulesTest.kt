/*
 * Checks the game engine's rules and the AI's move choice on hand-built positions. The board
 * helpers build a BOARD_SIZE square grid with null for empty cells and the listed stones placed.
 * winnerAfter loads that grid into a fresh GameEngine with a given side to move, plays one stone,
 * asserts the move is accepted and returns the snapshot's winner. The tests cover black's
 * forbidden shapes, five in a row, a full-board draw and the AI's priorities at every difficulty.
 */
package com.milelio.app

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class EngineRulesTest {

    /**
     * Rows form the outer list, matching Position's row-first order, and a later pair at the same
     * position overwrites an earlier one.
     */
    private fun board(vararg stones: Pair<Stone, Position>): List<List<Stone?>> {
        val cells = MutableList(BOARD_SIZE) { MutableList<Stone?>(BOARD_SIZE) { null } }
        for ((stone, at) in stones) cells[at.row][at.col] = stone
        return cells
    }

    /**
     * Both helpers return arrays so callers can spread them with * into board's vararg;
     * line(BLACK, 7, 2..4) gives (7,2), (7,3) and (7,4).
     */
    private fun line(stone: Stone, row: Int, cols: IntRange) = cols.map { stone to Position(row, it) }.toTypedArray()
    private fun column(stone: Stone, col: Int, rows: IntRange) = rows.map { stone to Position(it, col) }.toTypedArray()

    /**
     * A new engine per call keeps cases apart, and a rejected move fails the assertTrue before any
     * winner is read.
     */
    private fun winnerAfter(setup: List<List<Stone?>>, current: Stone, row: Int, col: Int): Stone? {
        val engine = GameEngine()
        engine.loadBoardForTesting(setup, current)
        assertTrue(engine.play(row, col))
        return engine.snapshot.winner
    }

    @Test
    fun blacksForbiddenMovesGiveTheWinToWhite() {
        // Black holds 7,2..4 and 7,6..7, so the stone at 7,5 joins them into six in a row.
        val overline = board(*line(Stone.BLACK, 7, 2..4), *line(Stone.BLACK, 7, 6..7))
        assertEquals(Stone.WHITE, winnerAfter(overline, Stone.BLACK, 7, 5))
        // Row 7 columns 5..6 plus column 7 rows 5..6, so the stone at 7,7 makes a three on the row
        // and a three on the column at once.
        val doubleLiveThree = board(*line(Stone.BLACK, 7, 5..6), *column(Stone.BLACK, 7, 5..6))
        assertEquals(Stone.WHITE, winnerAfter(doubleLiveThree, Stone.BLACK, 7, 7))
        // The same shape one longer, so the stone at 7,7 makes two fours at once.
        val doubleFour = board(*line(Stone.BLACK, 7, 4..6), *column(Stone.BLACK, 7, 4..6))
        assertEquals(Stone.WHITE, winnerAfter(doubleFour, Stone.BLACK, 7, 7))
        // The same live threes are no fault for white
        assertNull(winnerAfter(board(*line(Stone.WHITE, 7, 5..6), *column(Stone.WHITE, 7, 5..6)), Stone.WHITE, 7, 7))
    }

    @Test
    fun blacksFiveBesideALiveThreeWinsAndEndsTheGame() {
        val engine = GameEngine()
        // The one-argument call leaves the side to move to the engine's default, and the expected
        // winner shows black moves. The stone at 7,7 completes 3..7 on row 7, a five, while the
        // column holds a three.
        engine.loadBoardForTesting(board(*line(Stone.BLACK, 7, 3..6), *column(Stone.BLACK, 7, 5..6)))
        assertTrue(engine.play(7, 7))
        assertEquals(Stone.BLACK, engine.snapshot.winner)
        // A stone that would stretch the five to six comes after the end
        assertFalse(engine.play(7, 8))
        assertEquals(Stone.BLACK, engine.snapshot.winner)
    }

    @Test
    fun fiveForWhiteWinsAndAFullBoardIsADraw() {
        assertEquals(Stone.WHITE, winnerAfter(board(*line(Stone.WHITE, 3, 3..6)), Stone.WHITE, 3, 7))

        // Runs of at most two in every direction: nobody can make five
        val full = MutableList(BOARD_SIZE) { r -> MutableList<Stone?>(BOARD_SIZE) { c -> if ((c + 2 * r) / 2 % 2 == 0) Stone.BLACK else Stone.WHITE } }
        // At 14,14 the pattern gives (14 + 28) / 2 = 21, which is odd, so the removed stone is
        // white and white is loaded as the side to move to put it back.
        val last = full[14][14]!!
        full[14][14] = null
        val engine = GameEngine()
        engine.loadBoardForTesting(full, last)
        // Refilling the last cell completes the board with no five anywhere, so the engine reports
        // a draw and no winner.
        assertTrue(engine.play(14, 14))
        assertTrue(engine.snapshot.isDraw)
        assertNull(engine.snapshot.winner)
    }

    @Test
    fun aiTakesItsOwnWinBeforeBlockingAndBlocksAFour() {
        // White, to move, has its own four on row 2 while black has one on row 10; the move must
        // be on row 2, the win, not the block.
        val both = board(*line(Stone.WHITE, 2, 2..5), *line(Stone.BLACK, 10, 2..5))
        for (level in AIDifficulty.values()) {
            assertEquals(2, AIEngine(level).bestMove(both, Stone.WHITE)!!.row)
            // With only black's four on row 10, the open ends 10,1 and 10,6 are the only squares
            // that stop five.
            val block = AIEngine(level).bestMove(board(*line(Stone.BLACK, 10, 2..5), Stone.WHITE to Position(0, 0)), Stone.WHITE)
            assertTrue(block in listOf(Position(10, 1), Position(10, 6)))
        }
    }
}
