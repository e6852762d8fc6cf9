/*
 * Shows one player's profile: a collapsing header with photo, role and name, a horizontal list of
 * videos, and a PlayerDetailFragment in the container below. onCreate reads the player extras and
 * wires the app bar and toolbar. observeViewModel then asks PlayerViewModel for details by id
 * and/or guid and observes its LiveData. Both a loaded player and a load error end in bindPlayer,
 * which fills the header and stores the share URL. The options menu shows the share action only
 * once that URL is set.
 */
package au.com.belnebex.cricketv2.feature.player.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.AnalyticsTracker2
import app.feed.MediaItem2
import app.player.detail.PlayerDetailFragment
import au.com.belnebex.ui.helper.ViewFinder
import app.viewmodel.PlayerViewModel
import app.viewmodel.ViewModelFactory2
import au.com.belnebex.CricketApp
import au.com.belnebex.R
import au.com.belnebex.VideoPlayerActivity
import au.com.belnebex.cricketv2.model.player.Player
import au.com.belnebex.ui.BaseActivity
import au.com.belnebex.ui.VideoPlayerActivityPhone
import au.com.belnebex.util.AppUtils
import au.com.belnebex.util.CircularNetworkImageView
import au.com.belnebex.util.ScrollingAppBarBehavior
import au.com.belnebex.util.UrlBuilder
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout

class PlayerActivity : BaseActivity(), AppBarLayout.OnOffsetChangedListener {
    private var collapsingToolbar: CollapsingToolbarLayout? = null
    /**
     * Defaults to true when the extra is absent; it chooses which analytics path is logged when a
     * video is opened.
     */
    private var isFromMatches = true
    private var listView: RecyclerView? = null
    private var matchType: String? = null
    private var playerGuid: String? = null
    private var playerId: String? = null
    private var playerName: String? = null
    private var shareTitle: String? = null
    private var shareUrl: String? = null

    private var viewQuery: ViewFinder? = null
    /**
     * Created on first access through ViewModelProviders scoped to this activity, so the same
     * PlayerViewModel is returned after a configuration change.
     */
    private val viewModel2: Lazy<PlayerViewModel> =
        lazy<PlayerViewModel>(
            initializer = {
                ViewModelProviders.of(
                    this@PlayerActivity,
                    ViewModelFactory2()
                )[PlayerViewModel::class.java] as PlayerViewModel
            })


    /**
     * Seeded from the player_image extra; bindPlayer replaces it with the player's own image only
     * while it is still null or empty.
     */
    private var imageUrl: String? = null
    private var toolbar4: Toolbar? = null
    private val viewModel: PlayerViewModel
        get() = this.viewModel2.value

    /**
     * Each creation issues the detail requests again; if both an id and a guid are non-empty, both
     * requests run. Observers are tied to this activity's lifecycle, so they only receive updates
     * while it is started.
     */
    private fun observeViewModel() {
        val playerId = this.playerId
        if (playerId != null && !TextUtils.isEmpty(playerId)) {
            this.viewModel.getPlayerDetails(playerId, this.matchType)
        }
        val playerGuid = this.playerGuid
        if (playerGuid != null && !TextUtils.isEmpty(playerGuid)) {
            this.viewModel.getPlayerDetailsGuid(playerGuid)
        }
        this.viewModel.playerData.observe(this, Observer { onPlayerChanged(this, it) })
        this.viewModel.playerDetailsErrorData.observe(this, Observer { onPlayerFallback(this, it) })
        this.viewModel.videosEmptyData.observe(this, Observer { onVideosEmpty(this, it) })
        this.viewModel.videoClickData.observe(this, Observer { onVideoSelected(this, it) })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_player_profile
    }

    private fun addProfileFragment() {
        val fragment = PlayerDetailFragment()
        fragment.setArguments(intent.extras)
        val transaction = getSupportFragmentManager().beginTransaction()
        transaction.replace(R.id.container, fragment)
        transaction.commit()
    }

    override fun onBackPressed() {
        finish()
    }

    /**
     * Called by both the success and error observers, so it must cope with a Player that holds
     * only a name.
     */
    private fun bindPlayer(player: Player) {
        this.shareTitle = player.getDisplayName()
        this.playerName = player.getDisplayName()
        // The intent's image takes priority; if there is no intent image and the error path
        // supplies an empty URL, the photo stays hidden.
        if (TextUtils.isEmpty(this.imageUrl)) {
            this.imageUrl = player.getImageUrl()
        }

        val toolbarImage = this.viewQuery!!.find(R.id.toolbar_image)
            .getView(CircularNetworkImageView::class.java) as CircularNetworkImageView

        val playerIcon = this.viewQuery!!.find(R.id.player_icon)
            .getView(ImageView::class.java) as ImageView

        val playerIconSmall = this.viewQuery!!.find(R.id.player_icon_small)
            .getView(ImageView::class.java) as ImageView

        // With an image, both icons load it through Glide with a placeholder and the
        // collapsed-toolbar image uses the app image loader; without one, player_icon_back is
        // hidden.
        if (!TextUtils.isEmpty(this.imageUrl)) {
            Glide.with(this).load(this.imageUrl).placeholder(R.drawable.ic_player_image_placeholder)
                .into(playerIcon)
            Glide.with(this).load(this.imageUrl).placeholder(R.drawable.ic_player_image_placeholder)
                .into(playerIconSmall)
            this.viewQuery!!.find(R.id.player_icon_back).setVisible(true)
            toolbarImage.setImageUrl(this.imageUrl, CricketApp.getImageLoader())
        } else {
            this.viewQuery!!.find(R.id.player_icon_back).setVisible(false)
        }
        // Builds the role label, checking "Batter" before "Bowler". For example, type "Batter"
        // with batting hand "right" gives "right Hand Batter", and type "Bowler" with hand "left"
        // and type "spin" gives "left Arm spin Bowler". A missing hand or style leaves the raw
        // type, and a null type leaves playerStatsSkills untouched.
        var type = player.getType()
        if (type != null) {
            if (type.contains("Batter")) {
                if (!TextUtils.isEmpty(player.getBattingHand()) && !TextUtils.isEmpty(player.getType())) {
                    type = player.getBattingHand() + " Hand " + player.getType()
                }
            } else if (type.contains("Bowler") && !TextUtils.isEmpty(player.getBowlingHand()) && !TextUtils.isEmpty(
                    player.getBowlingType()
                )
            ) {
                type = player.getBowlingHand() + " Arm " + player.getBowlingType() + " Bowler"
            }
            // Only the first letter of each space-separated word is raised, so "left Arm spin
            // Bowler" becomes "Left Arm Spin Bowler"; all other letters keep their case.
            this.viewQuery!!.find(R.id.playerStatsSkills).setGone(false)
            // Capitalize each word of the player's role
            (this.viewQuery!!.find(R.id.playerStatsSkills)
                .getView(TextView::class.java) as TextView).setText(
                type.split(' ').joinToString(" ") { it.capitalize() })
        }
        (this.viewQuery!!.find(R.id.player_name)
            .getView(TextView::class.java) as TextView).setText(this.playerName)
        // A non-empty share URL invalidates the menu, so onCreateOptionsMenu runs again and the
        // hidden share action becomes visible.
        this.shareUrl = player.getShareUrl()
        if (!TextUtils.isEmpty(this.shareUrl)) {
            invalidateOptionsMenu()
        }
    }

    /**
     * The layout must be set before ViewFinder finds views, and the extras must be read before
     * observeViewModel runs last and issues its requests with them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        this.viewQuery = ViewFinder(this)
        this.playerId = intent.getStringExtra("player_id_v2")
        this.playerGuid = intent.getStringExtra("player_guid")
        this.playerName = intent.getStringExtra("player_name")
        this.matchType = intent.getStringExtra("match_type")
        this.imageUrl = intent.getStringExtra("player_image")
        this.isFromMatches = intent.getBooleanExtra("is_from_matches", true)
        this.listView = this.viewQuery!!.find(R.id.rv_video)
            .getView(RecyclerView::class.java) as RecyclerView
        this.collapsingToolbar = this.viewQuery!!.find(R.id.collapsingToolbar)
            .getView(CollapsingToolbarLayout::class.java) as CollapsingToolbarLayout
        // The title is blanked here and on every offset change, so the collapsing layout never
        // draws its own title; the name goes into the separate title view instead.
        collapsingToolbar!!.setTitle("")
        (this.viewQuery!!.find(R.id.appbar)
            .getView(AppBarLayout::class.java) as AppBarLayout).addOnOffsetChangedListener(
            this
        )
        // Replaces the app bar's CoordinatorLayout behavior with ScrollingAppBarBehavior, then
        // asks for a new layout pass.
        val layoutParams =
            this.viewQuery!!.find(R.id.appbar).getView(AppBarLayout::class.java).getLayoutParams()
        (layoutParams as CoordinatorLayout.LayoutParams).setBehavior(
            ScrollingAppBarBehavior(
                this,
                null
            )
        )
        (this.viewQuery!!.find(R.id.appbar)
            .getView(AppBarLayout::class.java) as AppBarLayout).requestLayout()
        this.toolbar4 = this.viewQuery!!.find(R.id.toolbar)
            .getView(Toolbar::class.java) as Toolbar
        this.toolbar4!!.let { setSupportActionBar(it) }
        toolbar4!!.setNavigationIcon(R.drawable.ic_navigation_back)
        toolbar4!!.setNavigationContentDescription(R.string.nav_content_desc)
        toolbar4!!.setNavigationOnClickListener { onNavigationClick(this, it) }
        // A recreated screen keeps its restored profile, on the tab it was showing.
        if (savedInstanceState == null) {
            addProfileFragment()
        }
        observeViewModel()
    }

    /**
     * Runs when the menu is first created and again after bindPlayer invalidates it; the share
     * item is hidden while shareUrl is null or empty.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        getMenuInflater().inflate(R.menu.menu_share_player, menu)
        val menuItem = menu!!.findItem(R.id.action_share)
        if (TextUtils.isEmpty(this.shareUrl)) {
            menuItem.setVisible(false)
        }
        return true
    }

    /**
     * The offset i is 0 when the app bar is fully expanded and grows more negative as it
     * collapses. For example, with a total scroll range of 300, i = -300 shows the round toolbar
     * image, the player name and the toolbar background, while i = -150 or 0 hides them.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout, i: Int) {
        val toolbarImage = this.viewQuery!!.find(R.id.toolbar_image)
            .getView(CircularNetworkImageView::class.java) as CircularNetworkImageView

        val title = this.viewQuery!!.find(R.id.title).getView(TextView::class.java) as TextView
        this.collapsingToolbar!!.setTitle("")
        when {
            i == 0 -> {
                toolbarImage.setVisibility(View.GONE)
                title.setText("")
                this.toolbar4!!.setBackground(null)
            }
            Math.abs(i) >= appBarLayout.getTotalScrollRange() -> {
                toolbarImage.setVisibility(View.VISIBLE)
                title.setText(this.playerName)
                this.toolbar4!!.setBackground(getResources().getDrawable(R.drawable.ic_toolbar_bg))
            }
            else -> {
                toolbarImage.setVisibility(View.GONE)
                title.setText("")
                this.toolbar4!!.setBackground(null)
            }
        }
    }

    /**
     * The share item is consumed even when the URL is empty, returning true without acting; other
     * items go to the superclass. With a URL, a share screen view is tracked before the text share
     * starts.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var handled = true
        if (item.getItemId() == R.id.action_share) {
            if (!TextUtils.isEmpty(this.shareUrl)) {
                AnalyticsTracker2.getInstance()
                    .trackScreen(UrlBuilder.videoSharePath(this.shareUrl))
                AppUtils.shareText(this, this.shareUrl, this.shareTitle)
            }
        } else
            handled = super.onOptionsItemSelected(item)
        return handled
    }

    companion object {

        /**
         * Copies the bundle into the intent's extras and starts the activity;
         * PlayerIntentBuilder.start goes through here.
         */
        fun launch(context: Context, bundle: Bundle) {
            val intent = Intent(context, PlayerActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }

        fun intentBuilder(): PlayerIntentBuilder {
            return PlayerIntentBuilder()
        }

        private fun onPlayerChanged(activity: PlayerActivity, player: Player?) {
            if (player != null) {
                activity.bindPlayer(player)
            }
        }

        /**
         * On any emission of the error data, binds a Player holding only the intent's name and an
         * empty image URL, so the header still shows the name.
         */
        private fun onPlayerFallback(activity: PlayerActivity, error: Boolean?) {
            val player = Player()
            player.setDisplayName(activity.playerName)
            player.setImageUrl("")
            activity.bindPlayer(player)
        }

        /**
         * Runs on each emission of the empty-videos data. It attaches the view model's adapter
         * with a horizontal layout, then shows rl_video and player_icon only if the adapter has at
         * least one item; with 0 items both are hidden.
         */
        private fun onVideosEmpty(activity: PlayerActivity, empty: Boolean?) {
            val videoAdapter = activity.viewModel.getVideoListState()
            var hasVideos = false
            val layoutManager = LinearLayoutManager(activity, 0, false)
            activity.listView!!.setLayoutManager(layoutManager)
            activity.listView!!.setAdapter(videoAdapter)
            activity.listView!!.setHasFixedSize(false)
            if (videoAdapter.getItemCount() > 0) {
                hasVideos = true
            }
            activity.viewQuery!!.find(R.id.rl_video).setGone(!hasVideos)
            activity.viewQuery!!.find(R.id.player_icon).setGone(!hasVideos)
        }

        /**
         * Ignores items without a video id. Otherwise it starts the phone video player with the
         * playlist JSON, the item's badge as fixture id and this player's id. It then records
         * orientation and logs the matches or series video path according to isFromMatches.
         */
        private fun onVideoSelected(activity: PlayerActivity, item: MediaItem2) {
            if (!TextUtils.isEmpty(item.getVideoId())) {
                VideoPlayerActivityPhone.VideoPlayerIntentBuilder().fromVideo(item)
                    .setPlayListData(activity.viewModel.getVideoJson()).setListItemFixed(false)
                    .setFixtureId(item.getBadge()).setPlayerId(activity.playerId).start(activity)
                VideoPlayerActivity.trackOrientation(activity, item.getVideoId())
                if (activity.isFromMatches) {
                    activity.getAnalytics().logPlayerScreen(
                        activity,
                        "/matches/match/players/media/videos",
                        activity.playerName
                    )
                } else {
                    activity.getAnalytics().logPlayerScreen(
                        activity,
                        "/series/series/players/media/videos",
                        activity.playerName
                    )
                }
            }
        }

        private fun onNavigationClick(activity: PlayerActivity, view: View) {
            activity.finish()
        }
    }
}
