/*
 * Stores an enable flag and three image URLs for fours, sixes and wickets behind private fields
 * with getters and setters. A new instance is disabled and has null images until the setters run.
 */
package au.com.belnebex.api.model;

public class HighlightPlaceHolder {

    private boolean isEnabled;
    private String fourImage;
    private String sixImage;
    private String wicketImage;
    public String getFourImage() {
        return fourImage;
    }

    public String getSixImage() {
        return sixImage;
    }
    public String getWicketImage() {
        return wicketImage;
    }
    public boolean isEnabled() {
        return isEnabled;
    }
    /**
     * Sets the flag that isEnabled returns, with no checks or side effects.
     */
    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }
    public void setFourImage(String fourImage) {
        this.fourImage = fourImage;
    }
    public void setSixImage(String sixImage) {
        this.sixImage = sixImage;
    }
    public void setWicketImage(String wicketImage) {
        this.wicketImage = wicketImage;
    }

}
