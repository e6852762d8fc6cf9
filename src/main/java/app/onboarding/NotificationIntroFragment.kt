/*
 * Builds the notification intro screen and passes taps on its two buttons to OnBoardingActivity,
 * and a skip tap also records the notification prompt as shown. The headline names the favourite
 * club team when a stored team id is above zero and the SDK helper returns a team with a name;
 * otherwise it names BBL. The same team also provides an onboarding logo URL, which Glide loads
 * into the header image. The headline is built as an HTML string and parsed with HtmlCompat so
 * that the team name shows in bold.
 */
package app.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import au.com.belnebex.CricketApp
import au.com.belnebex.R
import au.com.belnebex.ui.OnBoardingActivity
import com.bumptech.glide.Glide
import app.fragments.BaseFragment
import app.prefs.AppPreferences

class NotificationIntroFragment : BaseFragment(), View.OnClickListener {
    private var teamLabel: String? = null


    override fun onClick(v: View) {
        val context = activity
        if (context != null && context is OnBoardingActivity) {
            if (v.id == R.id.txt_skip) {
                AppPreferences.getInstance(context).setBblNfShown(true)
            }
            context.onActionSelected(v.id)
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {

        val rootView = inflater.inflate(R.layout.fragment_onb_nf, null) as ViewGroup

        rootView.findViewById<TextView>(R.id.txt_lets).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.txt_skip).setOnClickListener(this)
        teamLabel = requireContext().getString(R.string.follow_all_bbl)
        // The name is wrapped in <b> tags, which the HtmlCompat parse below turns into bold text;
        // BBL is the default until a team is found.
        var followLabel = String.format(requireContext().getString(R.string.onb_notifn_text),"<b>BBL</b>")
        if (AppPreferences.getInstance(activity).getFavouriteClubTeam() > 0) {
            // The stored id is set on the SDK helper first, and favouriteTeam is read only after
            // that.
            CricketApp.getSdkHelper().setTeamId(AppPreferences.getInstance(activity).getFavouriteClubTeam())
            val team = CricketApp.getSdkHelper().favouriteTeam
            team?.name?.let {
                followLabel =
                    String.format(requireContext().getString(R.string.onb_notifn_text), "<b>$it</b>")
                teamLabel = it
            }
            // With no logo URL, no Glide request is made, so the image view keeps whatever the
            // layout gives it.
            team?.onboardinglogoUrl?.let {
                val imageView = rootView.findViewById<ImageView>(R.id.imageView)
                Glide.with(requireContext()).load(it).fitCenter().into(imageView)
            }
        }
        val textView = rootView.findViewById<TextView>(R.id.textView2)
        textView.text = HtmlCompat.fromHtml(
            followLabel,
            HtmlCompat.FROM_HTML_MODE_LEGACY
        )

        return rootView
    }

}
