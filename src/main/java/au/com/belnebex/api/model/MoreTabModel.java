/*
 * Backs the entries of a list of section headers, apps and sites. Each TabModel enum constant
 * looks up its title and description in the application's Resources when the enum class first
 * loads. The strings are resolved once and never refreshed, and the application instance must
 * exist before any constant is used. MoreTabModel wraps one constant with a selection flag and
 * passes each getter through to it.
 */
package au.com.belnebex.api.model;

import android.content.res.Resources;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;

public class MoreTabModel {

    public enum TabModel {

        /**
         * Header constants use the three-argument constructor, so their icon is 0, their
         * description is null and they have no URL.
         */
        APPS(R.string.header_apps, null, false),
        SITES(R.string.header_sites, null, false),

        //APPS
        APP_MY_CRICKET(R.string.title_app_my_cricket, R.drawable.logo_my_cricket, R.string.title_app_my_cricket_desc,"au.com.belnebex.mycricket", true),
        APP_MYCRICKET_SCORER(R.string.title_app_mycricket_scorer, R.drawable.logo_scorer, R.string.title_app_mycricket_scorer_desc,"com.cricketaustralia.mycricketscoring", true),
        //SITES
        SITE_PLAY_CRICKET(R.string.title_site_play_cricket, R.drawable.logo_play_cricket, R.string.title_site_play_cricket_desc,"https://playcricket.com.au/", false),
        SITE_CRICKET(R.string.title_site_cricket, R.drawable.logo_cricket, R.string.title_site_cricket_desc,"https://www.belnebex.com.au", false),
        SITE_BBL_LEAGUE(R.string.title_site_bbl, R.drawable.bbl_logo, R.string.title_site_bbl_desc,"https://www.bigbash.com.au", false),
        SITE_CRICKET_AUSTRALIA(R.string.title_site_cricket_australia, R.drawable.logo_cricket_australia, R.string.title_site_cricket_australia_desc,"https://www.cricketaustralia.com.au", false);


        public String mTitle;
        public int mDrawableId;
        public String mDescription;
        public String mUrl;
        public boolean mIsApp;

        TabModel(int title, String url, boolean isApp){
            Resources res = CricketApp.getInstance().getResources();
            mTitle = res.getString(title);
            mUrl = url;
            mIsApp = isApp;
        }

        TabModel(int title, int icon, int desc, String url, boolean isApp){
            Resources res = CricketApp.getInstance().getResources();
            mTitle = res.getString(title);
            mDrawableId = icon;
            mDescription = res.getString(desc);
            mUrl = url;
            mIsApp = isApp;
        }
    }

    /**
     * Every getter dereferences this field, so it must not be null; the constructor and
     * setTabModel pass through whatever they are given.
     */
    private TabModel mTtabModel;
    private boolean mIsSelected;

    public MoreTabModel(TabModel tabModel){
        mTtabModel = tabModel;
        mIsSelected = false;
    }

    public String getDesc(){return mTtabModel.mDescription; }

    public int getIcon(){ return mTtabModel.mDrawableId; }

    public boolean isSelected(){ return mIsSelected; }

    public void setSelected(boolean flag){ mIsSelected = flag; }

    /**
     * Swaps the entry but leaves the selection flag as it was.
     */
    public void setTabModel(TabModel model){ mTtabModel = model; }

    public TabModel getTabModel() {return mTtabModel;}

    public String getTitleName(){ return mTtabModel.mTitle; }

    public String getUrl(){ return mTtabModel.mUrl;}

    public boolean isApp(){ return mTtabModel.mIsApp; }

}
