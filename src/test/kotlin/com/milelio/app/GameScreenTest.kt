/*
 * Drives the game screen under Robolectric. Each test starts MainActivity with the mode and human
 * colour passed as ordinals, taps intersections through the board view's touch handling, and reads
 * the engine's snapshot by reflection on its private engine field. AI moves run on a worker
 * thread, so awaitAI polls isAIThinking and then advances the paused main looper so that delayed
 * UI updates run. The tests cover turn order, wins, the result dialog, undo limits, restart,
 * returning to the menu and what AchievementManager records.
 */
package com.milelio.app

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GameScreenTest {

    @Before
    fun clearStatistics() {
        // The manager is a process-wide object; a new process would start from zero.
        AchievementManager.initialize(RuntimeEnvironment.getApplication())
        AchievementManager.reset()
    }

    private fun startGame(mode: GameMode, human: Stone = Stone.BLACK): MainActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra("gameMode", mode.ordinal).putExtra("humanColor", human.ordinal)
        // setup() takes the activity through create, start, resume and visible before returning
        // it.
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    /**
     * A renamed or retyped engine field breaks this at run time, not at compile time.
     */
    private fun engineOf(game: MainActivity): GameEngine =
        MainActivity::class.java.getDeclaredField("engine").apply { isAccessible = true }.get(game) as GameEngine

    private fun stones(game: MainActivity) = engineOf(game).snapshot.board.flatten().count { it != null }

    private fun text(game: MainActivity, id: Int) = game.findViewById<TextView>(id).text.toString()

    /**
     * Maps a row and column to pixels using 6% padding on each side and BOARD_SIZE - 1 gaps. On a
     * 1000 px view the padding is 60 and the gap is 880 / 14 ≈ 62.9, so (7,3) lands at x ≈ 248.6,
     * y ≈ 500. The y value also uses the width, so this holds only for a square grid, and only
     * ACTION_UP is sent.
     */
    private fun tap(game: MainActivity, row: Int, col: Int) {
        val board = game.findViewById<View>(R.id.boardView)
        val padding = board.width * 0.06f
        val cell = (board.width - padding * 2) / (BOARD_SIZE - 1)
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, padding + col * cell, padding + row * cell, 0))
    }

    /** Waits for the AI's worker thread, then lets the screen's delayed render run. */
    private fun awaitAI(game: MainActivity) {
        // Gives up after ten seconds instead of hanging, then idle(500) runs anything posted up to
        // half a second ahead.
        val deadline = System.currentTimeMillis() + 10_000
        while (engineOf(game).snapshot.isAIThinking && System.currentTimeMillis() < deadline) Thread.sleep(20)
        idle(500)
    }

    /**
     * Advances the main looper's clock by ms and runs every task that falls due in that span.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun twoPlayersAlternateAndFiveInARowWins() {
        val game = startGame(GameMode.PVP)
        tap(game, 7, 3)
        assertEquals("当前轮到白子", text(game, R.id.turnText))
        // A second tap on an occupied point must change nothing: one stone, and white still to
        // move.
        tap(game, 7, 3)
        assertEquals(1, stones(game))
        // Black's 7,3 is already down, so black fills 7,4..6 and white 8,3..6 in turn, leaving
        // black to play 7,7 for five.
        for (col in 3..6) {
            if (col > 3) tap(game, 7, col)
            tap(game, 8, col)
        }
        tap(game, 7, 7)
        assertEquals("黑子获胜", text(game, R.id.resultText))
        assertEquals("对局已结束", text(game, R.id.turnText))
    }

    @Test
    fun aiAnswersAndOpensAtTheCentreWhenThePlayerIsWhite() {
        val game = startGame(GameMode.PVE)
        // Right after the human's move the label shows the AI at work; awaitAI then waits for its
        // reply.
        tap(game, 3, 3)
        assertEquals("AI 思考中...", text(game, R.id.turnText))
        awaitAI(game)
        assertEquals(2, stones(game))
        assertEquals("你的回合", text(game, R.id.turnText))

        // As white, the human taps nothing; the AI must open at the centre by itself.
        val asWhite = startGame(GameMode.PVE, Stone.WHITE)
        awaitAI(asWhite)
        assertEquals(Stone.BLACK, engineOf(asWhite).snapshot.board[7][7])
        assertEquals("你的回合", text(asWhite, R.id.turnText))
    }

    @Test
    fun undoTakesBackOneMoveInPvpAndAtMostThree() {
        val game = startGame(GameMode.PVP)
        val undo = game.findViewById<Button>(R.id.undoButton)
        assertFalse(undo.isEnabled)
        tap(game, 7, 7)
        tap(game, 8, 8)
        assertEquals("💡 剩余悔棋次数：3", text(game, R.id.undoHintText))
        // Trace: 2 stones with 3 undos left; this undo leaves 1 stone and 2 undos; the next leaves
        // 0 stones; a tap makes 1; the last undo leaves 0; a tap makes 1 again, after which undo
        // is disabled and its hint hidden.
        undo.performClick()
        assertEquals(1, stones(game))
        assertEquals("当前轮到白子", text(game, R.id.turnText))
        assertEquals("💡 剩余悔棋次数：2", text(game, R.id.undoHintText))
        undo.performClick()
        tap(game, 7, 7)
        undo.performClick()
        tap(game, 7, 7)
        assertEquals(1, stones(game))
        assertFalse(undo.isEnabled)
        assertEquals(View.GONE, game.findViewById<View>(R.id.undoHintText).visibility)
    }

    @Test
    fun undoAgainstTheAiTakesBackItsReplyAndTheMoveBefore() {
        val game = startGame(GameMode.PVE)
        // In PvE one undo removes both the AI's reply and the human move before it, so the board
        // is empty and the human is to move.
        tap(game, 7, 7)
        awaitAI(game)
        game.findViewById<Button>(R.id.undoButton).performClick()
        assertEquals(0, stones(game))
        assertEquals("你的回合", text(game, R.id.turnText))
    }

    @Test
    fun anAiReplyStillThinkingLandsInNoNewGameAndIsNotUndone() {
        val game = startGame(GameMode.PVE)
        tap(game, 7, 7)
        // Restarting while the AI is still thinking: after a second, its reply to the old game
        // must not appear on the new board.
        game.findViewById<Button>(R.id.restartButton).performClick()
        Thread.sleep(1000)
        assertEquals(0, stones(game))

        tap(game, 7, 7)
        awaitAI(game)
        // This tap starts the AI thinking, and the undo pressed meanwhile is not applied, so both
        // human moves and both replies stay: four stones.
        tap(game, 3, 3)
        game.findViewById<Button>(R.id.undoButton).performClick()
        awaitAI(game)
        assertEquals(4, stones(game))
    }

    @Test
    fun restartAsWhiteLetsTheAiOpenAgainAndMenuReturns() {
        val game = startGame(GameMode.PVE, Stone.WHITE)
        awaitAI(game)
        tap(game, 6, 6)
        awaitAI(game)
        // As white, restart clears the board and the AI opens again, so exactly one stone is
        // expected.
        game.findViewById<Button>(R.id.restartButton).performClick()
        awaitAI(game)
        assertEquals(1, stones(game))
        assertEquals("你的回合", text(game, R.id.turnText))

        game.findViewById<Button>(R.id.menuButton).performClick()
        assertEquals(MenuActivity::class.java.name, shadowOf(game).nextStartedActivity.component!!.className)
        assertTrue(game.isFinishing)
    }

    @Test
    fun winningMoveOpensTheDialogRecordsOnceAndPlayAgainStartsOver() {
        val game = startGame(GameMode.PVP)
        // Black's row 7 reaches five at 7,7, while white's row 8 stops at four.
        for (col in 3..6) {
            tap(game, 7, col)
            tap(game, 8, col)
        }
        tap(game, 7, 7)
        // The result dialog shows after a delay, so the looper is advanced first.
        idle(300)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        assertEquals("黑子获胜", shadowOf(dialog).message.toString())
        // One finished game is recorded exactly once, as a black win that starts a streak.
        assertEquals(AchievementStats(totalWins = 1, currentStreak = 1, bestStreak = 1, blackWins = 1, totalGames = 1), AchievementManager.stats)

        // Play again empties the board with black to move, and totalGames stays 1, so the new game
        // is not counted before it ends.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle(300)
        assertEquals(0, stones(game))
        assertEquals("当前轮到黑子", text(game, R.id.turnText))
        assertEquals(1, AchievementManager.stats.totalGames)
    }

    @Test
    fun anAiWinShowsAndCountsAsALoss() {
        val game = startGame(GameMode.PVE, Stone.WHITE)
        awaitAI(game)
        // The human, as white, taps scattered edge and corner points that do little against the
        // AI; the loop stops as soon as there is a winner.
        val far = listOf(0 to 0, 0 to 14, 14 to 0, 14 to 14, 0 to 7, 7 to 0, 14 to 7, 7 to 14, 0 to 3, 3 to 0, 14 to 11, 11 to 14)
        for ((row, col) in far) {
            if (engineOf(game).snapshot.winner != null) break
            tap(game, row, col)
            awaitAI(game)
        }
        assertEquals("AI 获胜", text(game, R.id.resultText))
        idle(300)
        // A loss raises only totalGames; wins and streaks stay at zero.
        assertEquals(AchievementStats(totalGames = 1), AchievementManager.stats)
    }
}
