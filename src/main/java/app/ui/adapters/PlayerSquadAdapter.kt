/*
 * Supplies rows for a list-style widget that shows a squad's players by photo and display name,
 * and opens a player's profile on tap. getView reuses convertView when given one. Otherwise it
 * inflates player_squad_item with an inflater that is fetched once and kept. It then fills the
 * image and name from getItem and sets a click listener.
 */
package app.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import au.com.belnebex.R
import au.com.belnebex.api.model.azure.PlayerList
import au.com.belnebex.cricketv2.feature.player.profile.PlayerActivity
import au.com.belnebex.ui.view.PlayerLogoView

class PlayerSquadAdapter(
    private val players: List<PlayerList>,
    private val context: Context
) : BaseAdapter() {

    private var inflater: LayoutInflater? = null
    /**
     * These hold only the views of the row most recently returned by getView.
     */
    private lateinit var imageView: PlayerLogoView
    private lateinit var textView: TextView

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        if (inflater == null) {
            inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        }

        var view = convertView
        if (view == null) {
            view = inflater!!.inflate(R.layout.player_squad_item, null)
        }

        val player = getItem(position)

        imageView = view!!.findViewById(R.id.image_player)
        imageView.setLogo(player.imageUrl)

        textView = view.findViewById(R.id.name_player)
        textView.text = player.displayName

        // Opens PlayerActivity on tab 0 with video replay off, passing the player id as a string
        // and the image URL.
        view.setOnClickListener {
            PlayerActivity.intentBuilder()
                .setPlayerId(player.id.toString())
                .setVideoReplayFeature(false)
                .setPlayerImage(player.imageUrl)
                .setSelectedTab(0)
                .start(context)
        }

        return view
    }

    override fun getItem(position: Int): PlayerList {
        return players[position]
    }

    override fun getItemId(position: Int): Long {
        // Every row reports id 0.
        return 0
    }

    override fun getCount(): Int {
        return players.size
    }
}
