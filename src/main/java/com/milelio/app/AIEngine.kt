/*
 * Chooses the AI's next stone on a grid board, with (7,7) as the opening move on an empty board.
 * EASY takes an immediate win, else blocks the opponent's immediate win, else picks a random empty
 * cell beside a stone. MEDIUM and HARD make the same two checks, then score every empty cell
 * within two of a stone. Scoring places a stone on a copied board, sums pattern scores for that
 * player's runs in four directions, and weighs the AI's gain against the opponent's gain at the
 * same cell. Every trial works on a copied grid, so the input board is never modified.
 */
package com.milelio.app

class AIEngine(val difficulty: AIDifficulty = AIDifficulty.MEDIUM) {

    /**
     * The empty-board check must come first because both move pickers only search around placed
     * stones and would find nothing on an empty board.
     */
    fun bestMove(board: List<List<Stone?>>, aiPlayer: Stone): Position? {
        // 第一步落子天元
        val hasAny = board.any { row -> row.any { it != null } }
        if (!hasAny) return Position(7, 7)

        val opponent = aiPlayer.next()

        return when (difficulty) {
            AIDifficulty.EASY -> easyMove(board, aiPlayer, opponent)
            AIDifficulty.MEDIUM, AIDifficulty.HARD -> heuristicMove(board, aiPlayer, opponent)
        }
    }

    // 简单 AI：随机 + 基本防守
    private fun easyMove(board: List<List<Stone?>>, aiPlayer: Stone, opponent: Stone): Position {
        // 先检查自己能不能赢
        val winMove = findWinningMove(board, aiPlayer)
        // Its own win is checked before a block, so when both sides can finish the AI takes the
        // win; heuristicMove uses the same order.
        if (winMove != null) return winMove

        // 防守对方赢棋
        val blockMove = findWinningMove(board, opponent)
        if (blockMove != null) return blockMove

        // 随机找一个有棋子邻近的空位
        return randomNearbyMove(board)
    }

    // 中/困难 AI：启发式评估
    private fun heuristicMove(board: List<List<Stone?>>, aiPlayer: Stone, opponent: Stone): Position? {
        // 立即赢棋
        val winMove = findWinningMove(board, aiPlayer)
        if (winMove != null) return winMove

        // 必须防守
        val blockMove = findWinningMove(board, opponent)
        if (blockMove != null) return blockMove

        // Range 2 takes every empty cell within two rows and columns of any stone; only these
        // cells are scored.
        val candidates = getCandidates(board, 2)
        if (candidates.isEmpty()) return Position(7, 7)

        var bestScore = Int.MIN_VALUE
        val bestMoves = mutableListOf<Position>()

        // All positions sharing the top score are kept, so ties are broken at random. Scores are
        // never negative, so the first candidate always beats Int.MIN_VALUE.
        for (pos in candidates) {
            val score = evaluatePosition(board, pos, aiPlayer, opponent)
            if (score > bestScore) {
                bestScore = score
                bestMoves.clear()
                bestMoves.add(pos)
            } else if (score == bestScore) {
                bestMoves.add(pos)
            }
        }

        return bestMoves.randomOrNull()
    }

    /**
     * Adds two views of the same cell: its value if the AI plays there, and its value to the
     * opponent, which rewards blocking. MEDIUM weights them 10 and 9, HARD 12 and 10. For example,
     * aiScore 500 and oppScore 5000 give 5000+45000=50000 on MEDIUM and 6000+50000=56000 on HARD.
     */
    private fun evaluatePosition(board: List<List<Stone?>>, pos: Position, aiPlayer: Stone, opponent: Stone): Int {
        val aiScore = evaluateBoardWithMove(board, pos, aiPlayer)
        val oppScore = evaluateBoardWithMove(board, pos, opponent)
        val isHard = difficulty == AIDifficulty.HARD
        return aiScore * (if (isHard) 12 else 10) + oppScore * (if (isHard) 10 else 9)
    }

    /**
     * Rows are copied as mutable lists so the trial stone never reaches the caller's board; only
     * the given player's patterns are scored.
     */
    private fun evaluateBoardWithMove(board: List<List<Stone?>>, pos: Position, player: Stone): Int {
        val copy = board.map { it.toMutableList() }.toMutableList()
        copy[pos.row][pos.col] = player
        return evaluateBoard(copy, player)
    }

    // 评估棋盘上某方的棋形得分
    private fun evaluateBoard(board: List<List<Stone?>>, player: Stone): Int {
        val directions = listOf(0 to 1, 1 to 0, 1 to 1, 1 to -1)
        var score = 0
        for (r in board.indices) {
            for (c in board[r].indices) {
                if (board[r][c] != player) continue
                for ((dr, dc) in directions) {
                    val pattern = readPattern(board, r, c, dr, dc, player)
                    score += scorePattern(pattern)
                }
            }
        }
        return score
    }

    /**
     * count is the run length; openEnds is how many of the two cells bounding the run are empty,
     * from 0 to 2.
     */
    data class PatternInfo(val count: Int, val openEnds: Int)

    /**
     * Walks forward while stones match, then checks the cell just past the run and the cell just
     * before the start. If that earlier cell holds the same player, this stone does not start the
     * run, so (0,0) is returned and scores 0, which keeps each run from being counted twice. For
     * example, _XXX_ read from the first X gives count 3 and openEnds 2.
     */
    private fun readPattern(board: List<List<Stone?>>, row: Int, col: Int, dr: Int, dc: Int, player: Stone): PatternInfo {
        var count = 1
        var openEnds = 0

        // 正方向
        var r = row + dr; var c = col + dc
        /**
         * Column bounds come from board[0], so all rows are expected to share one width.
         */
        while (r in board.indices && c in board[0].indices && board[r][c] == player) {
            count++; r += dr; c += dc
        }
        if (r in board.indices && c in board[0].indices && board[r][c] == null) openEnds++

        // 反方向
        r = row - dr; c = col - dc
        if (r in board.indices && c in board[0].indices && board[r][c] == player) return PatternInfo(0, 0)
        if (r in board.indices && c in board[0].indices && board[r][c] == null) openEnds++

        return PatternInfo(count, openEnds)
    }

    /**
     * Five or more in a row scores 1,000,000. Otherwise longer runs and more open ends score
     * higher, and a run blocked at both ends scores 0. For example, count 3 gives 500 with one
     * open end and 5000 with two, the same as a four with one open end.
     */
    private fun scorePattern(pattern: PatternInfo): Int {
        val (count, open) = pattern
        if (count <= 0) return 0
        if (count >= 5) return 1_000_000
        return when (count) {
            4 -> when (open) {
                2 -> 50000
                1 -> 5000
                else -> 0
            }
            3 -> when (open) {
                2 -> 5000
                1 -> 500
                else -> 0
            }
            2 -> when (open) {
                2 -> 500
                1 -> 50
                else -> 0
            }
            1 -> if (open == 2) 10 else 0
            else -> 0
        }
    }

    /**
     * Scans row by row and returns the first empty cell that touches a stone and would make five
     * for the player, or null if there is none. A winning cell must border one of the player's own
     * stones, so the adjacency filter only skips cells that cannot win.
     */
    private fun findWinningMove(board: List<List<Stone?>>, player: Stone): Position? {
        for (row in board.indices) {
            for (col in board[row].indices) {
                if (board[row][col] != null) continue
                if (!hasNearbyStone(board, row, col, 1)) continue
                val copy = board.map { it.toMutableList() }.toMutableList()
                copy[row][col] = player
                if (checkWin(copy, row, col, player)) return Position(row, col)
            }
        }
        return null
    }

    /**
     * Counts the stone itself plus matching stones on both sides along each direction. Five or
     * more, including longer lines, counts as a win.
     */
    private fun checkWin(board: List<List<Stone?>>, row: Int, col: Int, player: Stone): Boolean {
        val directions = listOf(0 to 1, 1 to 0, 1 to 1, 1 to -1)
        for ((dr, dc) in directions) {
            var count = 1
            var r = row + dr; var c = col + dc
            while (r in board.indices && c in board[0].indices && board[r][c] == player) { count++; r += dr; c += dc }
            r = row - dr; c = col - dc
            while (r in board.indices && c in board[0].indices && board[r][c] == player) { count++; r -= dr; c -= dc }
            if (count >= 5) return true
        }
        return false
    }

    /**
     * Collects empty cells within range of any stone, in the order they are first reached while
     * scanning stones row by row. The "r,c" key keeps a cell from being listed twice when several
     * stones are near it. Returns an empty list when the board has no stones.
     */
    private fun getCandidates(board: List<List<Stone?>>, range: Int): List<Position> {
        val set = mutableSetOf<String>()
        val list = mutableListOf<Position>()
        for (row in board.indices) {
            for (col in board[row].indices) {
                if (board[row][col] == null) continue
                for (dr in -range..range) {
                    for (dc in -range..range) {
                        if (dr == 0 && dc == 0) continue
                        val r = row + dr; val c = col + dc
                        if (r !in board.indices || c !in board[0].indices || board[r][c] != null) continue
                        val key = "$r,$c"
                        if (key !in set) { set.add(key); list.add(Position(r, c)) }
                    }
                }
            }
        }
        return list
    }

    /**
     * True if any cell within range in both directions, other than the cell itself, holds a stone
     * of either colour.
     */
    private fun hasNearbyStone(board: List<List<Stone?>>, row: Int, col: Int, range: Int): Boolean {
        for (dr in -range..range) {
            for (dc in -range..range) {
                if (dr == 0 && dc == 0) continue
                val r = row + dr; val c = col + dc
                if (r in board.indices && c in board[0].indices && board[r][c] != null) return true
            }
        }
        return false
    }

    /**
     * Picks at random among empty cells next to a stone, and falls back to (7,7) only when there
     * are none.
     */
    private fun randomNearbyMove(board: List<List<Stone?>>): Position {
        val candidates = getCandidates(board, 1)
        return candidates.randomOrNull() ?: Position(7, 7)
    }
}
