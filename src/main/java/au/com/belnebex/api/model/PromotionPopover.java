/*
 * Public-field popover config: event, target, start and end date strings, two image URLs and an
 * Android link.
 */
package au.com.belnebex.api.model;

public class PromotionPopover {

    public String event;
    public String target;
    public String startDate;
    public String endDate;
    public String bgImgUrl;
    public String fgImgUrl;
    public String androidUrl;

}
