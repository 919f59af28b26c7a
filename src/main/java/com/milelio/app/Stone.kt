/*
 * Stone colour with its display label; next alternates between the two.
 */
package com.milelio.app

enum class Stone(val label: String) {
    BLACK("黑子"), WHITE("白子");

    fun next(): Stone = if (this == BLACK) WHITE else BLACK
}
