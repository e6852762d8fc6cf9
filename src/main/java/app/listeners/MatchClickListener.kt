package app.listeners

import android.view.View
import app.fixture.MatchCard

/** Receives taps on a match card; the view tells which part of the card was tapped. */
interface MatchClickListener {
    fun onItemClick(v: View, c: MatchCard)
}
