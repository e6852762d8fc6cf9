/*
 * One onboarding step: its order, an on/off status and its screen name.
 */
package au.com.belnebex.api.model;

public class OnBoardingItems {

    public int order;
    public boolean status;
    public String screenName;

}
