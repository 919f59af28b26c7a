/*
 * Binds each Achievement to one item_achievement row, with one row per list entry. Unlocked
 * entries show the icon at full opacity with a checkmark; locked ones show the icon at 30% opacity
 * and hide the checkmark.
 */
package com.milelio.app

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class AchievementAdapter(
    private val achievements: List<Achievement>
) : RecyclerView.Adapter<AchievementAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_achievement, parent, false)
        return ViewHolder(view)
    }

    /**
     * Alpha and visibility are set on every bind because a recycled row may still carry the
     * previous achievement's state.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val achievement = achievements[position]
        holder.title.text = achievement.title
        holder.description.text = achievement.description
        holder.icon.text = achievement.icon
        holder.icon.alpha = if (achievement.unlocked) 1.0f else 0.3f
        holder.checkmark.visibility = if (achievement.unlocked) View.VISIBLE else View.GONE
    }

    override fun getItemCount() = achievements.size

    /**
     * Looks up the row's views once, so binding does not repeat the lookups. The icon is a
     * TextView that shows achievement.icon as text.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: TextView = view.findViewById(R.id.ivIcon)
        val title: TextView = view.findViewById(R.id.tvTitle)
        val description: TextView = view.findViewById(R.id.tvDescription)
        val checkmark: TextView = view.findViewById(R.id.ivCheckmark)
    }
}
