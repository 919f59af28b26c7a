/*
 * Runs a game-center screen where each button hands its action to GameManager and the account
 * labels follow the sign-in state. The login button has two jobs. While GameManager reports a
 * signed-in player it opens achievements. Otherwise it starts sign-in, and a successful callback
 * switches the views to the signed-in look. The logout button calls GameManager.signOut and sets
 * the guest look again.
 */
package com.milelio.app

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity

class GameCenterActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_center)

        // The back control is looked up as a TextView, not a Button, and tapping it finishes the
        // activity.
        findViewById<TextView>(R.id.backButton).setOnClickListener { finish() }

        // 登录
        findViewById<Button>(R.id.loginButton).setOnClickListener {
            // What the button does is decided by isAuthenticated at each tap, not by the label it
            // currently shows.
            if (GameManager.isAuthenticated()) {
                GameManager.showAchievements(this)
            } else {
                // This callback sets the same four views as the startup check below, so the two
                // must be changed together. A failed sign-in only shows a toast and leaves the
                // guest labels as they are.
                GameManager.signIn(this) { success ->
                    if (success) {
                        Toast.makeText(this, "已登录：${GameManager.getPlayerName()}", Toast.LENGTH_SHORT).show()
                        findViewById<TextView>(R.id.accountStatus).text = GameManager.getPlayerName()
                        findViewById<TextView>(R.id.accountSubStatus).text = "已登录 Google Play Games"
                        findViewById<Button>(R.id.loginButton).text = "查看成就"
                        findViewById<Button>(R.id.logoutButton).visibility = View.VISIBLE
                    } else {
                        Toast.makeText(this, "Google Play Games 暂未开放", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }

        // 登出
        findViewById<Button>(R.id.logoutButton).setOnClickListener {
            GameManager.signOut(this)
            Toast.makeText(this, "已登出", Toast.LENGTH_SHORT).show()
            findViewById<TextView>(R.id.accountStatus).text = "游客模式"
            findViewById<TextView>(R.id.accountSubStatus).text = "数据仅保存在本地"
            findViewById<Button>(R.id.loginButton).text = "登录"
            findViewById<Button>(R.id.logoutButton).visibility = View.GONE
        }

        // 排行榜
        findViewById<Button>(R.id.leaderboardButton).setOnClickListener {
            GameManager.showLeaderboard(this)
        }

        // 如果已登录，更新 UI
        if (GameManager.isAuthenticated()) {
            findViewById<TextView>(R.id.accountStatus).text = GameManager.getPlayerName()
            findViewById<TextView>(R.id.accountSubStatus).text = "已登录 Google Play Games"
            findViewById<Button>(R.id.loginButton).text = "查看成就"
            findViewById<Button>(R.id.logoutButton).visibility = View.VISIBLE
        }
    }
}
