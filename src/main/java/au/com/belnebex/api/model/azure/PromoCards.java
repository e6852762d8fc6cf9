package au.com.belnebex.api.model.azure;

/**
 * The only constructor takes all four values, so there is no no-argument constructor.
 */
public class PromoCards {
    /**
     * in case of external url and image url
     * @param imgUrl, extUrl
     */
    public PromoCards(String imgUrl, String extUrl, int fixtureId, int competitionId){
        this.imageUrl = imgUrl;
        this.url = extUrl;
        this.fixtureId = fixtureId;
        this.competitionId = competitionId;
    }

    public String imageUrl;
    public String url;
    public int competitionId;
    public int fixtureId;
}
