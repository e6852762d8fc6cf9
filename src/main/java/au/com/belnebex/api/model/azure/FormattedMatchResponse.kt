package au.com.belnebex.api.model.azure

import au.com.belnebex.util.DateHelper
import java.text.ParseException
import java.util.Objects

class FormattedMatchResponse{
    var startDate="";
   var competitionFixtures=ArrayList<CompetationFixtures>()
    /**
     * Two entries are equal when DateHelper reports the same start date; competitionFixtures play
     * no part.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || FormattedMatchResponse::class.java != o.javaClass) return false
        val competationId =
            o as FormattedMatchResponse
        try {
            return DateHelper.compareDates(startDate, competationId.startDate) == 0
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return false
    }

    override fun hashCode(): Int {
        return Objects.hash(startDate)
    }
}
