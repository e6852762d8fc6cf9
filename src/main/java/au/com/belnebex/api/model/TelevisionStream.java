/*
 * Holds a TV broadcaster's name, URL and logo, set together by the sole constructor.
 */
package au.com.belnebex.api.model;

public class TelevisionStream {

    public String broadcasterName;
    public String broadcasterUrl;
    public String broadcasterLogo;

    public TelevisionStream(String broadcasterName, String broadcasterUrl, String broadcasterLogo){
        this.broadcasterName = broadcasterName;
        this.broadcasterUrl = broadcasterUrl;
        this.broadcasterLogo = broadcasterLogo;
    }
}
