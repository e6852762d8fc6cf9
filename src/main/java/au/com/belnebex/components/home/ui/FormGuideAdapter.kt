/*
 * Shows a team's past matches from a list of FormData, one row per match, with the result text,
 * the start date as day/month/year, the opponent's logo and short name, and an outcome icon. The
 * adapter only passes each row's FormData and the context to its view holder. The view holder
 * fills the views and sets a click that opens match detail for that fixture as a completed past
 * match. A null list counts as empty, and clicks do nothing when no context was given.
 */
package au.com.belnebex.components.home.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import au.com.belnebex.CricketApp
import au.com.belnebex.R
import au.com.belnebex.api.model.azure.FormData
import au.com.belnebex.ui.MatchDetailActivity
import au.com.belnebex.util.AppUtils
import au.com.belnebex.util.TopCropNetworkImageView

/**
 * The list is kept by reference and read on every bind, so changes to it appear only after the
 * caller notifies the adapter.
 */
class FormGuideAdapter(private val formData:  ArrayList<FormData>?, private val teamName: String?,private val mVideoId: String?, private val mContext: Context?) :
    RecyclerView.Adapter<FormGuideAdapter.FormGuideViewHolder>() {

    override fun onBindViewHolder(holder: FormGuideViewHolder, position: Int) {
        // A null list gives a count of 0, so no bind reaches this line then; otherwise position
        // must stay below the list's size.
        val dataModel = formData?.get(position)
        if (dataModel != null) {
            holder.bind(dataModel,teamName,mVideoId,mContext)
        }
    }

    override fun getItemCount(): Int {
        return formData?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FormGuideViewHolder {
        // The row is inflated with no parent and not attached; RecyclerView attaches it when
        // laying out.
        val viewHolder = FormGuideViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.form_guide_item, null, false))
        return viewHolder
    }

    /**
     * VIEW HOLDER CLASS
     */
    class FormGuideViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val result : TextView? = itemView.findViewById(R.id.result)
        private val date : TextView? = itemView.findViewById(R.id.date)
        private val countryCode : TextView? = itemView.findViewById(R.id.country_code)
        private val status : ImageView? = itemView.findViewById(R.id.status)
        /**
         * The layout's team_img must be a TopCropNetworkImageView, or this cast throws when the
         * holder is created.
         */
        private val teamImage : TopCropNetworkImageView = itemView.findViewById<View>(R.id.team_img) as TopCropNetworkImageView
        /**
         * Kept so that bind can attach the click listener to the whole row.
         */
        private var mItemView: View
        init{
            this.mItemView = itemView
        }
        fun bind(dataModel: FormData, teamName:String?,mVideoId:String?, context: Context?)
        {
            result!!.text = dataModel.resultText
            date!!.text = AppUtils.formatLocalDateWithMillis(dataModel.startDateTime,"dd/MM/yyyy")
            teamImage.setImageUrl(dataModel.opponentTeam.logoUrl, CricketApp.getImageLoader())

            countryCode!!.text =  dataModel.opponentTeam.shortName
            // The win or loss icon is set first, so a result that holds none of the strings below
            // keeps it.
            if (dataModel.isWon) {
                status?.setImageResource(R.drawable.winmatch)
            } else {
                status?.setImageResource(R.drawable.lossmatch)
            }
            // Draw, abandoned and no-result matches override the win/loss icon
            if ( dataModel.result.contains("Draw")){  status?.setImageResource(R.drawable.drawcircle) }
            else if ( dataModel.result.contains("Abandoned")){  status?.setImageResource(R.drawable.abondanedmatchcircle) }
            else if ( dataModel.result.contains("No Result")){   status?.setImageResource(R.drawable.noresultcircle)}


            // Every bind replaces the listener, so a recycled row opens the match it now shows,
            // not the one it showed first.
            mItemView .setOnClickListener(View.OnClickListener { view ->
                onItemClick(context,this@FormGuideViewHolder, dataModel, view) })
        }

        private fun onItemClick(
            context: Context?,
            viewHolder: FormGuideViewHolder,
            dataModel: FormData,
            view: View
        ) {
            // No activity can start without a context, so the click is ignored.
            if(context!=null){
                viewHolder.openMatchDetail(dataModel,context)
            }
        }
      private fun openMatchDetail(dataModel: FormData, context: Context?){
            // The string template turns fixtureId into its text form before it is passed to the
            // builder.
            MatchDetailActivity.builder().setMatchType("Past Match").setFixtureId("${dataModel.fixtureId}").setCompleted(true).start(context)
      }
    }
}
