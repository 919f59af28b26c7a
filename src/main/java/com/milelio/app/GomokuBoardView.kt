/*
 * A square View that draws a grid, star points and stones from a GameSnapshot, and turns a
 * finished tap into a row and column callback. Until bind is called, onDraw draws nothing and taps
 * return false. Drawing and hit-testing share one geometry: padding is 6% of the width, and cell =
 * (width - 2 × padding) / (boardSize - 1). Because both use it, a tap maps to the same
 * intersection a stone is drawn on. Taps are ignored once the snapshot has a winner or a draw.
 */
package com.milelio.app

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import kotlin.math.roundToInt

class GomokuBoardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    private var snapshot: GameSnapshot? = null
    private var onMoveSelected: ((Int, Int) -> Unit)? = null

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#8B6B42")
        strokeWidth = 3f
    }
    private val blackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#1F1F1F")
    }
    private val whitePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#F8F5ED")
    }
    private val whiteStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#D5C5AD")
        style = Paint.Style.STROKE
        strokeWidth = 2f
    }
    private val starPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
    }

    /**
     * Each new game state must be rebound, because the view keeps only this snapshot. invalidate
     * schedules the redraw.
     */
    fun bind(snapshot: GameSnapshot, onMoveSelected: (Int, Int) -> Unit) {
        this.snapshot = snapshot
        this.onMoveSelected = onMoveSelected
        contentDescription = "15乘15五子棋棋盘"
        invalidate()
    }

    /**
     * Takes the smaller offered size for both sides, so 1080 by 1920 becomes 1080 by 1080. This
     * matters because the drawing code uses only width.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = minOf(
            MeasureSpec.getSize(widthMeasureSpec),
            MeasureSpec.getSize(heightMeasureSpec),
        )
        setMeasuredDimension(size, size)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val currentSnapshot = snapshot ?: return
        val boardSize = currentSnapshot.board.size
        val padding = width * 0.06f
        // For width 1000 and a 15-line board, padding is 60 and cell is 880 / 14 ≈ 62.86.
        val cell = (width - padding * 2) / (boardSize - 1)

        // Each index draws one horizontal and one vertical line at the same offset.
        for (index in 0 until boardSize) {
            val offset = padding + index * cell
            canvas.drawLine(padding, offset, width - padding, offset, linePaint)
            canvas.drawLine(offset, padding, offset, width - padding, linePaint)
        }

        // Star points, drawn only where they fit on the board
        val starPoints = listOf(
            3 to 3, 3 to 7, 3 to 11,
            7 to 3, 7 to 7, 7 to 11,
            11 to 3, 11 to 7, 11 to 11,
        )
        val starRadius = cell * 0.12f
        starPoints.forEach { (row, column) ->
            if (row < boardSize && column < boardSize) {
                canvas.drawCircle(
                    padding + column * cell,
                    padding + row * cell,
                    starRadius,
                    starPaint,
                )
            }
        }

        for (row in 0 until boardSize) {
            for (column in 0 until boardSize) {
                val stone = currentSnapshot.board[row][column] ?: continue
                val x = padding + column * cell
                val y = padding + row * cell
                // A radius of 0.38 cells gives neighbouring stones a gap of 0.24 cells.
                val stoneRadius = cell * 0.38f
                if (stone == Stone.BLACK) {
                    canvas.drawCircle(x, y, stoneRadius, blackPaint)
                } else {
                    // White stones are filled first and then outlined, so the outline stays
                    // visible on top.
                    canvas.drawCircle(x, y, stoneRadius, whitePaint)
                    canvas.drawCircle(x, y, stoneRadius, whiteStrokePaint)
                }
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returns true for non-release events so the view keeps receiving the gesture. Only
        // ACTION_UP selects a point.
        if (event.action != MotionEvent.ACTION_UP) return true
        val currentSnapshot = snapshot ?: return false
        if (currentSnapshot.winner != null || currentSnapshot.isDraw) return true

        val boardSize = currentSnapshot.board.size
        val padding = width * 0.06f
        val cell = (width - padding * 2) / (boardSize - 1)
        // roundToInt picks the nearest line, and coerceIn clamps taps beyond the edge lines.
        val column = ((event.x - padding) / cell).roundToInt().coerceIn(0, boardSize - 1)
        val row = ((event.y - padding) / cell).roundToInt().coerceIn(0, boardSize - 1)
        // Tapping x = 160 with padding 60 and cell 62.86 gives 100 / 62.86 ≈ 1.59. That rounds to
        // column 2, at about 185.7, which is 25.7 away and inside half a cell (31.4). Rounding
        // keeps taps inside the grid within half a cell, so only clamped taps past the edges can
        // fail the check below.
        val nearestX = padding + column * cell
        val nearestY = padding + row * cell
        // Ignore taps farther than half a cell from the chosen intersection
        if (abs(event.x - nearestX) > cell * 0.5f || abs(event.y - nearestY) > cell * 0.5f) {
            return true
        }
        // The view does not check whether the point is occupied or whose turn it is. That is left
        // to the callback.
        onMoveSelected?.invoke(row, column)
        return true
    }
}
