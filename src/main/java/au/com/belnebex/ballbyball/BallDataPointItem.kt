/*
 * Connects one BallDataPoint and highlight flag to the adapter's ItemViewFactory. createView
 * builds and binds a new BallBarView, and bindView rebinds a recycled one.
 */
package au.com.belnebex.ballbyball

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.ui.adapters.ItemViewFactory
import app.ui.adapters.ViewCache

class BallDataPointItem(private val dataPoint: BallDataPoint,
                        private val highlighted: Boolean) : ItemViewFactory {

    override fun createView(inflator: LayoutInflater, viewType: Int, parent: ViewGroup): View {
        val pb = BallBarView(inflator.context)
        pb.bind2(dataPoint, highlighted)
        return pb
    }

    override fun bindView(context: Context, view: View, holder: ViewCache, position: Int) {

        // The cast throws if the recycled view is not a BallBarView.
        view as BallBarView
        view.bind2(dataPoint, highlighted)
    }
}
