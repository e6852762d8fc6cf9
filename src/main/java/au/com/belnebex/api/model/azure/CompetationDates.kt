/*
 * Extends BaseResponse with date-grouped fixture entries and an update status code.
 */
package au.com.belnebex.api.model.azure

class CompetationDates:BaseResponse(){
    var UPDATE_RESPONSE=0
    var compDateFixtures=ArrayList<FormattedMatchResponse>()
}
