/*
 * Configures the shared login popup for a second login option by overriding the base class hooks
 * for layout, texts, logo, yellow button tint and link paint flags. Both the login button and the
 * learn-more hook call OidcHelper.INSTANCE.oidcLogin with the host activity, while the base class
 * still handles dialog setup and dismissal.
 */
package app.fragment;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.social.OidcHelper;
import au.com.belnebex.util.BitmapUtils;

public class CricketIdLoginFragment extends LoginPopupFragment {

    @Override
    protected String getLoginButtonText() {
        return getResources().getString(R.string.txt_cid_btn_login);
    }

    @Override
    protected String getDisclaimerText() {
        return getResources().getString(R.string.txt_cid_disclaimer);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_popup_cricketid;
    }

    @Override
    protected int getLinkPaintFlags() {
        return CricketApp.getSdkHelper().getLinkPaintFlags();
    }

    /**
     * An empty string makes bindViews hide the link view, replacing the base version that depends
     * on the URL argument.
     */
    @Override
    protected String getLinkText() {
        return "";
    }

    @Override
    protected int getLogoResId() {
        return R.drawable.cricket_id_logo;
    }

    @Override
    protected int getButtonColor() {
        return BitmapUtils.getColor2(getContext(), R.color.yellow);
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.txt_cid_title);
    }

    @Override
    protected void onLearnMoreClick() {
        OidcHelper.INSTANCE.oidcLogin(getActivity());
    }

    @Override
    protected void onLoginClick() {
        OidcHelper.INSTANCE.oidcLogin(getActivity());
    }
}
