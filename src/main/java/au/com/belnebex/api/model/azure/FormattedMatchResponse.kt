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
        // Equality follows DateHelper's date comparison rather than the raw text, so the hash is
        // kept the same for every entry.
        return Objects.hash(FormattedMatchResponse::class.java)
    }
}
