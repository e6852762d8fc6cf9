/*
 * Mutable per-team statistics with image URLs for display; every count starts at 0 and every
 * string starts empty.
 */
package au.com.belnebex.cricketv2.model.series

class TeamsStats{
    var id = 0
    var teamId= 0
    var UpdateFeedId= 0
    var runsScored= 0
   var  foursScored= 0
    var sixesScored= 0
    var droppedCatches= 0
    var catches= 0
    var lbwDecisions= 0
    var name:String = ""
    var logoUrl:String = ""
    var backgroundImageUrl:String = ""
    var teambadgeImageUrl:String = ""
}
