/*
 * Holds date-grouped fixture entries alongside an update status code.
 */
package au.com.belnebex.api.model.azure

class FormattedMatchResponseData{
    var UPDATE_RESPONSE=0
    var compDateFixtures=ArrayList<FormattedMatchResponse>()
}
