/*
 * Runs a 15x15 five-in-a-row game in which black moves first, black has forbidden moves, undos are
 * limited, and an AI opponent can be added. Human moves go through play, which checks black's
 * overlines and forbidden shapes. placeStone then records a history entry, sets the stone and
 * decides between win, draw or a turn change. In PVE, aiMove starts a worker thread that asks
 * AIEngine for a move and places it later under the engine's lock, so callers follow progress
 * through snapshot. Each history record keeps the board from before its move, and undo restores
 * that board.
 */
package com.milelio.app

/**
 * Rows and columns both run over 0 until BOARD_SIZE, as isInside checks.
 */
internal const val BOARD_SIZE = 15

internal const val MAX_UNDOS = 3

class GameEngine {

    /**
     * Indexed as board[row][col], and null marks an empty cell.
     */
    private val board: MutableList<MutableList<Stone?>> = MutableList(BOARD_SIZE) {
        MutableList(BOARD_SIZE) { null }
    }

    private var currentPlayer: Stone = Stone.BLACK
    private var winner: Stone? = null
    private var isDraw = false

    private var gameMode: GameMode = GameMode.PVP
    private var humanColor: Stone = Stone.BLACK
    private var ai: AIEngine? = null
    private var isAIThinking = false

    private var undosRemaining = MAX_UNDOS
    private val moveHistory = mutableListOf<MoveRecord>()

    /**
     * Returns row copies taken under the lock, so readers never see a move half applied.
     */
    val snapshot: GameSnapshot @Synchronized get() {
        return GameSnapshot(
            board = board.map { it.toList() },
            currentPlayer = currentPlayer,
            winner = winner,
            isDraw = isDraw,
            gameMode = gameMode,
            humanColor = humanColor,
            isAIThinking = isAIThinking,
            undosRemaining = undosRemaining,
            canUndo = canUndo()
        )
    }

    /**
     * Not synchronized. boardState must be at least BOARD_SIZE in both dimensions or indexing
     * throws. Unlike reset, it also drops the AI and switches to PVP.
     */
    internal fun loadBoardForTesting(
        boardState: List<List<Stone?>>,
        current: Stone = Stone.BLACK
    ) {
        for (r in 0 until BOARD_SIZE) {
            for (c in 0 until BOARD_SIZE) {
                board[r][c] = boardState[r][c]
            }
        }
        currentPlayer = current
        winner = null
        isDraw = false
        isAIThinking = false
        undosRemaining = MAX_UNDOS
        moveHistory.clear()
        ai = null
        gameMode = GameMode.PVP
    }

    /**
     * Keeps gameMode, humanColor and ai, so a PVE restart plays the same AI again.
     */
    @Synchronized
    fun reset() {
        for (r in 0 until BOARD_SIZE) {
            for (c in 0 until BOARD_SIZE) {
                board[r][c] = null
            }
        }
        currentPlayer = Stone.BLACK
        winner = null
        isDraw = false
        isAIThinking = false
        undosRemaining = MAX_UNDOS
        moveHistory.clear()
    }

    /**
     * Builds a new AIEngine only for PVE and null otherwise, then clears the board through reset.
     */
    fun configure(mode: GameMode, humanColor: Stone = Stone.BLACK, difficulty: AIDifficulty = AIDifficulty.MEDIUM) {
        this.gameMode = mode
        this.humanColor = humanColor
        this.ai = if (mode == GameMode.PVE) AIEngine(difficulty) else null
        reset()
    }

    fun getAIPlayer(): Stone? {
        return if (gameMode == GameMode.PVE) humanColor.next() else null
    }

    /**
     * play refuses every move while this is true.
     */
    val isAITurn: Boolean get() = gameMode == GameMode.PVE && currentPlayer == getAIPlayer()

    @Synchronized
    fun play(row: Int, col: Int): Boolean {
        if (isAITurn) return false
        if (!isInside(row, col) || isDraw || board[row][col] != null) return false

        // 对局未分胜负且轮到黑方时，检查该点是否形成长连
        // Before a result, a black stone that makes more than five in a row is recorded and white
        // is set as winner.
        if (winner == null && currentPlayer == Stone.BLACK) {
            // The candidate stone goes on a copy so the live board stays untouched. Example: black
            // on columns 2-4 and 6-7 of one row, then playing column 5 counts 1+2+3 = 6, which is
            // over 5, so white wins.
            val boardCopy = board.map { it.toMutableList() }
            boardCopy[row][col] = Stone.BLACK
            for ((dr, dc) in listOf(0 to 1, 1 to 0, 1 to 1, 1 to -1)) {
                var count = 1
                var cr = row + dr; var cc = col + dc
                while (cr in boardCopy.indices && cc in boardCopy[0].indices && boardCopy[cr][cc] == Stone.BLACK) { count++; cr += dr; cc += dc }
                cr = row - dr; cc = col - dc
                while (cr in boardCopy.indices && cc in boardCopy[0].indices && boardCopy[cr][cc] == Stone.BLACK) { count++; cr -= dr; cc -= dc }
                if (count > 5) {
                    val snap = board.map { it.toList() }
                    // The losing stone is still recorded and placed so it can be undone.
                    // currentPlayer stays BLACK.
                    moveHistory.add(MoveRecord(Position(row, col), currentPlayer, snap))
                    board[row][col] = currentPlayer
                    winner = Stone.WHITE
                    isDraw = false
                    return true
                }
            }
        }
        // Every move after a result stops here. The overline block above runs only while there is
        // no winner.
        if (winner != null) return false

        // wouldBeForbiddenMove checks overline, double live three and double four.
        if (currentPlayer == Stone.BLACK && wouldBeForbiddenMove(row, col, Stone.BLACK)) {
            val snap = board.map { it.toList() }
            moveHistory.add(MoveRecord(Position(row, col), currentPlayer, snap))
            board[row][col] = currentPlayer
            winner = Stone.WHITE
            isDraw = false
            return true
        }

        // Placement, win, draw and turn change happen only in placeStone.
        return placeStone(row, col, currentPlayer)
    }

    @Synchronized
    fun aiMove(): Position? {
        // The return is null both when nothing was started and when a move was started, so callers
        // must watch snapshot.isAIThinking.
        if (!isAITurn || ai == null) return null

        // The move is made on a worker thread, and the caller reads progress from snapshot.
        // isAIThinking stays true until that thread ends.
        isAIThinking = true
        // This local shadows the snapshot property. The thread compares against it later.
        val snapshot = board.map { it.toList() }
        val aiPlayer = getAIPlayer() ?: return null

        Thread {
            // The fixed 300 ms pause runs before the search, while isAIThinking is already true.
            Thread.sleep(300)
            // The AI works on the board copy taken before the thread started, and its stone is placed
            // only while the board still matches that copy, so a restart drops it.
            val pos = ai?.bestMove(snapshot, aiPlayer)
            synchronized(this@GameEngine) {
                if (pos != null && board == snapshot) {
                    // This goes straight to placeStone, so an AI black stone faces only
                    // placeStone's overline test, not the double-three or double-four checks.
                    placeStone(pos.row, pos.col, aiPlayer)
                }
                // Cleared even when the move is dropped, so canUndo and the next aiMove are no
                // longer blocked.
                isAIThinking = false
            }
        }.start()

        return null // 异步落子，此处始终返回 null
    }

    /**
     * In PVE one undo removes both the AI reply and the human move before it, so two records are
     * needed, and none is taken while that reply is still being thought out.
     */
    private fun canUndo(): Boolean {
        if (undosRemaining <= 0 || isAIThinking) return false
        return when (gameMode) {
            GameMode.PVP -> moveHistory.size >= 1
            GameMode.PVE -> moveHistory.size >= 2
        }
    }

    @Synchronized
    fun undo(): Boolean {
        if (!canUndo()) return false
        when (gameMode) {
            GameMode.PVP -> {
                if (moveHistory.size < 1) return false
                // previousBoard is the board just before this move, so restoring it removes
                // exactly one stone.
                val last = moveHistory.removeLast()
                for (r in board.indices) for (c in board[r].indices) board[r][c] = last.previousBoard[r][c]
                undosRemaining--
                currentPlayer = if (moveHistory.isNotEmpty()) moveHistory.last().player.next() else Stone.BLACK
                winner = null; isDraw = false
            }
            GameMode.PVE -> {
                if (moveHistory.size < 2) return false
                // Assumes the newest record is the AI reply and the one before it is the human
                // move. Restoring the human record's board removes both stones.
                moveHistory.removeLast() // AI
                val last = moveHistory.removeLast() // human
                for (r in board.indices) for (c in board[r].indices) board[r][c] = last.previousBoard[r][c]
                // One budget unit is spent for two stones.
                undosRemaining--
                currentPlayer = if (moveHistory.isNotEmpty()) moveHistory.last().player.next() else Stone.BLACK
                winner = null; isDraw = false
            }
        }
        return true
    }

    /**
     * Not synchronized itself. Both callers, play and the AI thread, already hold the engine's
     * lock.
     */
    private fun placeStone(row: Int, col: Int, player: Stone): Boolean {
        if (!isInside(row, col) || board[row][col] != null) return false

        val snapshot = board.map { it.toList() }
        moveHistory.add(MoveRecord(Position(row, col), player, snapshot))
        board[row][col] = player

        // Repeats play's overline test here so AI-placed black stones also lose on six or more.
        // The win returns early with no draw check and no turn change.
        if (player == Stone.BLACK) {
            for ((dr, dc) in listOf(0 to 1, 1 to 0, 1 to 1, 1 to -1)) {
                var count = 1
                var cr = row + dr; var cc = col + dc
                while (cr in board.indices && cc in board[0].indices && board[cr][cc] == player) { count++; cr += dr; cc += dc }
                cr = row - dr; cc = col - dc
                while (cr in board.indices && cc in board[0].indices && board[cr][cc] == player) { count++; cr -= dr; cc -= dc }
                if (count > 5) {
                    winner = Stone.WHITE
                    return true
                }
            }
        }

        // For black only an exact five reaches this line, while white wins with five or more.
        if (hasFiveInLine(row, col, player)) {
            winner = player
        } else if (!board.any { line -> line.any { it == null } }) {
            isDraw = true
        } else {
            currentPlayer = currentPlayer.next()
        }

        return true
    }

    /**
     * Empty in PVP, where ai is null.
     */
    fun getDifficultyLabel(): String {
        return ai?.difficulty?.label ?: ""
    }

    private fun hasFiveInLine(row: Int, col: Int, stone: Stone): Boolean {
        val directions = listOf(0 to 1, 1 to 0, 1 to 1, 1 to -1)
        for ((dr, dc) in directions) {
            // Counts the new stone plus both runs. For example, 2 on one side and 2 on the other
            // give 5.
            val total = 1 +
                countDirection(row, col, dr, dc, stone) +
                countDirection(row, col, -dr, -dc, stone)
            if (total >= 5) return true
        }
        return false
    }

    private fun wouldBeForbiddenMove(row: Int, col: Int, stone: Stone): Boolean {
        if (stone != Stone.BLACK) return false
        // Mutates the live board briefly and puts the old value back, so it relies on the caller
        // holding the lock, which play does.
        val previous = board[row][col]
        board[row][col] = stone
        val forbidden = isForbiddenMove(row, col, stone)
        board[row][col] = previous
        return forbidden
    }

    private fun isForbiddenMove(row: Int, col: Int, stone: Stone): Boolean {
        if (stone != Stone.BLACK) return false
        val directions = listOf(0 to 1, 1 to 0, 1 to 1, 1 to -1)
        for ((dr, dc) in directions) {
            val total = 1 +
                countDirection(row, col, dr, dc, stone) +
                countDirection(row, col, -dr, -dc, stone)
            if (total > 5) return true
        }
        // Two or more directions with a live three make the move forbidden, and so do two or more
        // fours below.
        val liveThrees = directions.count { (dr, dc) -> isLiveThree(row, col, dr, dc, stone) }
        if (liveThrees >= 2) return true
        val fours = directions.count { (dr, dc) -> isFour(row, col, dr, dc, stone) }
        return fours >= 2
    }

    private fun isLiveThree(row: Int, col: Int, dRow: Int, dCol: Int, stone: Stone): Boolean {
        // Counts only the unbroken run through the new stone, so a split shape with a gap inside
        // is not counted. An end counts as open when the cell just past the run is on the board
        // and empty. Example: _XXX_ gives count 3 and 2 open ends, which is true.
        var count = 1
        var openEnds = 0
        var r = row + dRow
        var c = col + dCol
        while (isInside(r, c) && board[r][c] == stone) {
            count += 1
            r += dRow
            c += dCol
        }
        if (isInside(r, c) && board[r][c] == null) openEnds += 1
        r = row - dRow
        c = col - dCol
        while (isInside(r, c) && board[r][c] == stone) {
            count += 1
            r -= dRow
            c -= dCol
        }
        if (isInside(r, c) && board[r][c] == null) openEnds += 1
        return count == 3 && openEnds == 2
    }

    private fun isFour(row: Int, col: Int, dRow: Int, dCol: Int, stone: Stone): Boolean {
        var count = 1
        var openEnds = 0
        var r = row + dRow
        var c = col + dCol
        while (isInside(r, c) && board[r][c] == stone) {
            count += 1
            r += dRow
            c += dCol
        }
        if (isInside(r, c) && board[r][c] == null) openEnds += 1
        r = row - dRow
        c = col - dCol
        while (isInside(r, c) && board[r][c] == stone) {
            count += 1
            r -= dRow
            c -= dCol
        }
        if (isInside(r, c) && board[r][c] == null) openEnds += 1
        // Exactly four in a row with at least one empty end counts; a five is no four.
        return count == 4 && openEnds >= 1
    }

    private fun countDirection(startRow: Int, startCol: Int, dRow: Int, dCol: Int, stone: Stone): Int {
        // The start cell is excluded. The scan stops at the first cell that is off the board or
        // not this stone.
        var count = 0
        var row = startRow + dRow
        var col = startCol + dCol

        while (isInside(row, col) && board[row][col] == stone) {
            count += 1
            row += dRow
            col += dCol
        }

        return count
    }

    private fun isInside(row: Int, col: Int): Boolean {
        return row in 0 until BOARD_SIZE && col in 0 until BOARD_SIZE
    }

    fun getBoardSize(): Int = BOARD_SIZE
}
