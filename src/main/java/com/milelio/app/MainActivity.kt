/*
 * Runs one gomoku game screen. It reads the mode, human color and difficulty from the launching
 * intent and configures a GameEngine. On each render it redraws every label, the undo controls and
 * the board from the engine's snapshot. Board taps go through engine.play, and a successful move
 * is rendered, then followed by triggerAIMove when the engine says the AI is to move. The
 * gameEnded flag is shared by render, restartGame and the game-over dialog, so the dialog and the
 * achievement recording happen once per game.
 */
package com.milelio.app

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class MainActivity : AppCompatActivity() {
    private val engine = GameEngine()
    /**
     * Bound to the main looper, so the delayed renders and the game-over dialog run on the UI
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    private lateinit var boardView: GomokuBoardView
    private lateinit var turnText: TextView
    private lateinit var resultText: TextView
    private lateinit var modeText: TextView
    private lateinit var undoHintText: TextView
    private lateinit var restartButton: Button
    private lateinit var menuButton: Button
    private lateinit var undoButton: Button

    private var gameMode: GameMode = GameMode.PVP
    private var humanColor: Stone = Stone.BLACK
    private var difficulty: AIDifficulty = AIDifficulty.MEDIUM
    private var gameEnded: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        turnText = findViewById(R.id.turnText)
        resultText = findViewById(R.id.resultText)
        modeText = findViewById(R.id.modeText)
        undoHintText = findViewById(R.id.undoHintText)
        boardView = findViewById(R.id.boardView)
        restartButton = findViewById(R.id.restartButton)
        menuButton = findViewById(R.id.menuButton)
        undoButton = findViewById(R.id.undoButton)

        // Get game mode from intent
        val modeIndex = intent.getIntExtra("gameMode", GameMode.PVP.ordinal)
        // The extras hold enum ordinals written by MenuActivity. The PvP launch sends only
        // gameMode, so humanColor and difficulty fall back to BLACK and MEDIUM here.
        gameMode = GameMode.values()[modeIndex]
        humanColor = Stone.values()[intent.getIntExtra("humanColor", Stone.BLACK.ordinal)]
        difficulty = AIDifficulty.values()[intent.getIntExtra("difficulty", AIDifficulty.MEDIUM.ordinal)]

        // The engine is configured before the first render and before isAITurn is checked, so that
        // check already reflects the chosen mode and color.
        engine.configure(gameMode, humanColor, difficulty)

        menuButton.setOnClickListener {
            // finish removes this game from the back stack, so going to the menu discards the game
            // in progress.
            startActivity(Intent(this, MenuActivity::class.java))
            finish()
        }

        restartButton.setOnClickListener { restartGame() }

        undoButton.setOnClickListener {
            // When undo returns false the screen is left unchanged.
            if (engine.undo()) {
                render()
            }
        }

        render()

        // If first turn is AI, trigger AI move
        if (engine.isAITurn) {
            triggerAIMove()
        }
    }

    private fun render() {
        val snapshot = engine.snapshot
        // The end state is checked on each render, after every move. gameEnded limits the dialog
        // and the achievement recording to once per finished game.
        if (!gameEnded && (snapshot.winner != null || snapshot.isDraw)) {
            gameEnded = true
            // The dialog opens 300 ms later, so the rest of this render draws the final stone
            // first.
            handler.postDelayed({ showGameOverDialog() }, 300)
        }
        modeText.text = when (gameMode) {
            GameMode.PVP -> "双人对战"
            GameMode.PVE -> "人机对战 · ${difficulty.label} · 你执${if (humanColor == Stone.BLACK) "黑" else "白"}"
        }
        // gameEnded is set above only after the engine reports a winner or a draw, so both
        // branches show the same text.
        turnText.text = if (snapshot.winner != null || snapshot.isDraw) {
            "对局已结束"
        } else if (gameEnded) {
            "对局已结束"
        } else {
            if (gameMode == GameMode.PVE) {
                if (snapshot.currentPlayer == humanColor) "你的回合" else "AI 思考中..."
            } else {
                "当前轮到${snapshot.currentPlayer.label}"
            }
        }

        // Undo is offered only while the engine allows it and the game is still running. After the
        // end the button stays disabled even if moves could still be undone.
        if (snapshot.canUndo && !gameEnded) {
            undoHintText.text = "💡 剩余悔棋次数：${snapshot.undosRemaining}"
            undoHintText.visibility = View.VISIBLE
            undoButton.isEnabled = true
        } else {
            undoHintText.visibility = View.GONE
            undoButton.isEnabled = false
        }

        resultText.text = when {
            snapshot.winner != null -> {
                if (gameMode == GameMode.PVE && snapshot.winner == humanColor) {
                    "🎉 你赢了！"
                } else if (gameMode == GameMode.PVE) {
                    "AI 获胜"
                } else {
                    "${snapshot.winner.label}获胜"
                }
            }
            snapshot.isDraw -> "本局和棋"
            else -> "对局进行中"
        }

        boardView.bind(snapshot) { row, col ->
            if (engine.play(row, col)) {
                render()
                if (engine.isAITurn) {
                    triggerAIMove()
                }
            }
        }
    }

    /**
     * After reset the engine may again start with the AI to move, so the same AI check as in
     * onCreate follows the render.
     */
    private fun restartGame() {
        engine.reset()
        // Cleared so that the next finished game can open the game-over dialog again.
        gameEnded = false
        render()
        if (engine.isAITurn) {
            triggerAIMove()
        }
    }

    private fun triggerAIMove() {
        // Show the AI's move after a short delay
        engine.aiMove()
        // The engine already holds the AI stone at this point, and only the redraw waits 500 ms,
        // so the screen lags behind the engine state during that time.
        handler.postDelayed({ render() }, 500)
    }

    private fun showGameOverDialog() {
        val snapshot = engine.snapshot

        // 记录成就
        AchievementManager.initialize(this)
        // initialize runs before each record call. An AI win records a loss, and a draw counts as
        // played but records no win.
        if (snapshot.winner != null) {
            if (snapshot.winner == engine.getAIPlayer()) AchievementManager.onGameLost()
            else AchievementManager.onGameWon(snapshot.winner)
        }
        AchievementManager.onGamePlayed()

        val title = if (snapshot.winner != null) "🏆 游戏结束" else "🤝 游戏结束"
        val message = if (snapshot.winner != null) {
            if (gameMode == GameMode.PVE && snapshot.winner == humanColor) {
                "🎉 你赢了！"
            } else if (gameMode == GameMode.PVE) {
                "AI 获胜"
            } else {
                "${snapshot.winner.label}获胜"
            }
        } else {
            "平局！棋盘已满。"
        }

        // The dialog cannot be dismissed with back or an outside tap, so the player must pick a
        // button. Restart goes through restartGame, which clears gameEnded.
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton("再来一局") { _, _ -> restartGame() }
            .setNegativeButton("返回菜单") { _, _ ->
                startActivity(Intent(this, MenuActivity::class.java))
                finish()
            }
            .setCancelable(false)
            .show()
    }
}
