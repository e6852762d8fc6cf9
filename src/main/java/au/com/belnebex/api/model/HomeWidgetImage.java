/*
 * Describes a custom widget layout: a background colour, left and right images, a text label with
 * its colour, and a click target with a URL and a web view title. CImage, CText and CWidgetClick
 * are inner, non-static classes, so each instance belongs to an enclosing HomeWidgetImage. All
 * fields are private and have getters only.
 */
package au.com.belnebex.api.model;

public class HomeWidgetImage {

    private String bgColor;
    private CImage leftImage;
    private CImage rightImage;
    private CText text;
    private CWidgetClick widgetClick;

    public String getBgColor() {
        return bgColor;
    }
    public CImage getLeftImage() {
        return leftImage;
    }
    public CImage getRightImage() {
        return rightImage;
    }
    public CText getText() {
        return text;
    }
    public CWidgetClick getWidgetClick() {
        return widgetClick;
    }

    public class CImage{
        /**
         * Width is held as text, not a number, so callers must parse it to get a size.
         */
        private String width;
        private String url;

        public String getUrl() {
            return url;
        }
        public String getWidth() {
            return width;
        }
    }

    public class CText{
        private String color;
        private String label;

        public String getColor() {
            return color;
        }
        public String getLabel() {
            return label;
        }
    }

    public class CWidgetClick{
        private String webViewTitle;
        private String url;

        public String getUrl() {
            return url;
        }
        public String getWebViewTitle() {
            return webViewTitle;
        }
    }

}
