/*
 * Shows the player's game statistics and the list of achievements. onCreate wires the back button,
 * writes the counters from AchievementManager.stats into text views, and hands
 * AchievementManager.achievements to an AchievementAdapter in a vertical RecyclerView.
 */
package com.milelio.app

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class AchievementActivity : AppCompatActivity() {

    private lateinit var adapter: AchievementAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_achievements)

        findViewById<View>(R.id.btnBack).setOnClickListener { finish() }

        updateStatsDisplay()

        adapter = AchievementAdapter(AchievementManager.achievements)
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@AchievementActivity)
            // Inside apply, the bare name adapter means the RecyclerView's property, so the
            // activity's field needs the qualified this.
            adapter = this@AchievementActivity.adapter
        }
    }

    /**
     * Values are read only here, during onCreate, so the screen shows the numbers as they were
     * when it opened. The last label reads unlocked/total, such as 3/12.
     */
    private fun updateStatsDisplay() {
        val stats = AchievementManager.stats
        findViewById<TextView>(R.id.tvTotalWins).text = stats.totalWins.toString()
        findViewById<TextView>(R.id.tvCurrentStreak).text = stats.currentStreak.toString()
        findViewById<TextView>(R.id.tvBestStreak).text = stats.bestStreak.toString()
        findViewById<TextView>(R.id.tvBlackWins).text = stats.blackWins.toString()
        findViewById<TextView>(R.id.tvWhiteWins).text = stats.whiteWins.toString()
        findViewById<TextView>(R.id.tvTotalGames).text = stats.totalGames.toString()
        findViewById<TextView>(R.id.tvAchievementCount).text =
            "${AchievementManager.unlockedCount}/${AchievementManager.totalCount}"
    }

    /**
     * Treats the up action like the back button: it closes the screen and reports the event as
     * handled.
     */
    override fun onSupportNavigateUp(): Boolean { finish(); return true }
}
