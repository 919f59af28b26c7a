/*
 * Game type carried by GameSnapshot, where PVP is the default.
 */
package com.milelio.app

enum class GameMode {
    PVP,
    PVE,
}
