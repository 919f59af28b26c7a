/*
 * Covers the settings links, the achievements screen, AchievementManager's unlock rules and
 * storage, the game centre screen and help. AchievementManager is a shared object, so @Before
 * initialises it against the test application and resets it. open clicks a view and takes the
 * intent it started, and the tests feed that intent into the next activity to follow the real
 * navigation.
 */
package com.milelio.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsAndAchievementsTest {

    /**
     * A getter, so each use fetches the current test's application rather than one captured
     * earlier.
     */
    private val app: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun clearStatistics() {
        // The manager is a process-wide object; a new process would start from zero.
        AchievementManager.initialize(app)
        AchievementManager.reset()
    }

    private fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().get()

    /** Clicks the view and returns the intent that it started. */
    private fun open(activity: Activity, id: Int): Intent {
        activity.findViewById<View>(id).performClick()
        return shadowOf(activity).nextStartedActivity
    }

    /**
     * Ids come out in the manager's list order, and the list assertions below depend on that
     * order.
     */
    private fun unlocked() = AchievementManager.achievements.filter { it.unlocked }.map { it.id }

    @Test
    fun settingsLinksOpenTheirScreensAndPages() {
        val settings = start(SettingsActivity::class.java, open(start(MenuActivity::class.java), R.id.settingsButton))
        assertEquals(GameCenterActivity::class.java.name, open(settings, R.id.gameCenterLink).component!!.className)
        assertEquals(AchievementActivity::class.java.name, open(settings, R.id.achievementLink).component!!.className)
        // Each link must start a VIEW intent whose data is exactly its URL.
        for ((id, url) in listOf(
            R.id.userAgreementLink to "https://gomoku.studio.example/gomoku/terms.html",
            R.id.privacyPolicyLink to "https://gomoku.studio.example/gomoku/privacy.html",
            R.id.websiteLink to "https://gomoku.studio.example",
        )) {
            val page = open(settings, id)
            assertEquals(Intent.ACTION_VIEW, page.action)
            assertEquals(url, page.dataString)
        }
        settings.findViewById<Button>(R.id.backButton).performClick()
        assertTrue(settings.isFinishing)
    }

    @Test
    fun achievementsShowStatisticsAndEachRowAndAreKept() {
        // The expected totals show a win alone adds no game: two plays give 2 games, with 1 win
        // (white), streak 1 and best 1, and first_win plus white_first_win make 2 of 7.
        AchievementManager.onGameWon(Stone.WHITE)
        AchievementManager.onGamePlayed()
        AchievementManager.onGamePlayed()
        val settings = start(SettingsActivity::class.java)
        val screen = start(AchievementActivity::class.java, open(settings, R.id.achievementLink))
        fun text(id: Int) = screen.findViewById<TextView>(id).text.toString()
        assertEquals(listOf("2", "1", "0", "1", "1", "1", "2/7"), listOf(R.id.tvTotalGames, R.id.tvTotalWins,
            R.id.tvBlackWins, R.id.tvWhiteWins, R.id.tvCurrentStreak, R.id.tvBestStreak, R.id.tvAchievementCount).map(::text))

        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // Row 0 is unlocked and shows its checkmark; row 1 is still locked and hides it.
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("🎯", first.findViewById<TextView>(R.id.ivIcon).text.toString())
        assertEquals("首胜", first.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("赢得第一局比赛", first.findViewById<TextView>(R.id.tvDescription).text.toString())
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.ivCheckmark).visibility)
        val locked = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("🔥", locked.findViewById<TextView>(R.id.ivIcon).text.toString())
        assertEquals(View.GONE, locked.findViewById<View>(R.id.ivCheckmark).visibility)

        // Kept across restarts: what is saved reads back, and unlocks come back from storage
        val prefs = app.getSharedPreferences("achievement_prefs", Context.MODE_PRIVATE)
        // The stats are stored as Gson JSON under achievement_stats and must read back equal to
        // the live stats.
        assertEquals(AchievementManager.stats, Gson().fromJson(prefs.getString("achievement_stats", null), AchievementStats::class.java))
        // Initialising again reloads the stored data, and the unlocked list comes back the same
        // and in the same order.
        AchievementManager.initialize(app)
        assertEquals(listOf("first_win", "white_first_win"), unlocked())

        // With unreadable JSON stored, initialize falls back to default stats instead of failing.
        prefs.edit().putString("achievement_stats", "{not json").commit()
        AchievementManager.initialize(app)
        assertEquals(AchievementStats(), AchievementManager.stats)
    }

    @Test
    fun achievementRulesFollowWinsStreaksAndColours() {
        // Trace: a white win unlocks first_win and white_first_win; two black wins bring the
        // streak to 3 for three_streak; the loss sets the current streak to 0 but keeps best at 3.
        AchievementManager.onGameWon(Stone.WHITE)
        assertEquals(listOf("first_win", "white_first_win"), unlocked())
        repeat(2) { AchievementManager.onGameWon(Stone.BLACK) }
        AchievementManager.onGameLost()
        assertEquals(0, AchievementManager.stats.currentStreak)
        assertEquals(3, AchievementManager.stats.bestStreak)
        assertEquals(listOf("first_win", "three_streak", "white_first_win"), unlocked())
        // Five more black wins bring the streak to 5 for five_streak, with black wins at 7; three
        // more make 10, which unlocks black_wins_10.
        repeat(5) { AchievementManager.onGameWon(Stone.BLACK) }
        assertTrue("five_streak" in unlocked())
        assertTrue("black_wins_10" !in unlocked())
        repeat(3) { AchievementManager.onGameWon(Stone.BLACK) }
        assertEquals(listOf("first_win", "three_streak", "five_streak", "black_wins_10", "white_first_win"), unlocked())
    }

    @Test
    fun gameCentreSignInReportsTheServiceUnavailable() {
        val centre = start(GameCenterActivity::class.java, open(start(SettingsActivity::class.java), R.id.gameCenterLink))
        // Sign-in only shows a toast; the account status, the button label and the hidden logout
        // button stay as they were.
        centre.findViewById<Button>(R.id.loginButton).performClick()
        assertEquals("Google Play Games 暂未开放", ShadowToast.getTextOfLatestToast())
        assertEquals("游客模式", centre.findViewById<TextView>(R.id.accountStatus).text.toString())
        assertEquals("登录", centre.findViewById<Button>(R.id.loginButton).text.toString())
        assertEquals(View.GONE, centre.findViewById<View>(R.id.logoutButton).visibility)
    }

    @Test
    fun helpFromTheMenuShowsHowToPlayAndGoesBack() {
        val help = start(HelpActivity::class.java, open(start(MenuActivity::class.java), R.id.helpButton))
        val content = help.findViewById<View>(android.R.id.content)
        // Collects views under the content whose text contains the given string; at least one must
        // match.
        val texts = ArrayList<View>().also { content.findViewsWithText(it, "五子", View.FIND_VIEWS_WITH_TEXT) }
        assertTrue(texts.isNotEmpty())
        help.findViewById<View>(R.id.backButton).performClick()
        assertTrue(help.isFinishing)
    }
}
