/*
 * Pages through home-screen match cards from a FixtureSource, one HomeMatchCardViewAzure per
 * fixture. setHomeData must supply the source before any pages appear, because binding and
 * getItemPosition read it directly. Each page stores its index as a view tag, so a data refresh
 * can rebind the same view to whatever fixture is now at that index without rebuilding the page.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.fixture.FixtureDisplay;
import au.com.belnebex.components.home.ui.FixtureSource;
import au.com.belnebex.components.home.ui.HomeMatchCardViewAzure;

public class HomeCardPagerAdapter extends BasePagerAdapter {

    private FixtureSource fixtureSource;
    private loader.ArticleListener listener;


    public HomeCardPagerAdapter(Context context, loader.ArticleListener listener) {
        super(context);
        this.listener = listener;


    }

    @Override
    public void bindView(Context context, View view, ViewCache viewCache, int position) {

        //set the position as a view tag so we know which fixture to set when
        //recycling views
        final FixtureDisplay f = fixtureSource.getFixture(position);
        // With no fixture at this index, the page is left unbound and gets no position tag.
        if (f == null) {
            return;
        }
        f.setListener(listener);
        ((HomeMatchCardViewAzure) view).setTag(position);
        ((HomeMatchCardViewAzure) view).setup(f);

    }

    public void setHomeData( FixtureSource fixtureSource, loader.ArticleListener listener) {

        this.fixtureSource = fixtureSource;
        // The listener given here goes to the source, while the listener from the constructor is
        // the one attached to each fixture.
        this.fixtureSource.openArticle(listener);
        try {
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        // The count follows the size of the fixture list and stays zero until a source with a list
        // is set.
        if (fixtureSource != null && fixtureSource.getFixtures() != null) {
            return fixtureSource.getFixtures().size();
        }
        return 0;
    }

    @Override
    public int getItemPosition(Object object) {

        final HomeMatchCardViewAzure view = (HomeMatchCardViewAzure) object;
        // Reads the index that bindView stored in the tag to find the fixture for this page.
        final FixtureDisplay fixture = fixtureSource.getFixture((Integer) view.getTag());

        if (fixture != null) {
            fixture.setListener(listener);
            view.setup(fixture);
        }

        // The default result leaves the page in place, so notifyDataSetChanged updates existing
        // pages through the setup call above and does not recreate them.
        return super.getItemPosition(object);
    }

    @Override
    public View createView(LayoutInflater inflater, int position, ViewGroup parent) {
        return new HomeMatchCardViewAzure(inflater.getContext(), null);
    }
}
