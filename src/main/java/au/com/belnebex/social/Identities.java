/*
 * A plain data holder for one linked sign-in identity: a name, email, gender, photo and profile
 * URLs, the provider with its user id, and an array of MappedProviderUIDs. Every field is public
 * and has a matching getter and setter, so callers can read and write values either directly or
 * through the accessors. No value is checked, converted or defaulted. Flags and times are kept
 * exactly as the strings they were given, and any field left unset reads as null.
 */
package au.com.belnebex.social;

public class Identities {

    /**
     * Held as a String rather than a boolean, so callers must compare or parse the text
     * themselves; null means it was never set.
     */
    public String allowsLogin;
    public String email;
    public String firstName;
    public String gender;
    /**
     * Also a String flag; no parsing happens here, so a value such as "true" only becomes a
     * boolean where a caller converts it.
     */
    public String isExpiredSession;
    public String isLoginIdentity;
    public String lastName;
    /**
     * Both this and lastUpdatedTimestamp are free-form strings, and nothing keeps the pair
     * consistent with each other.
     */
    public String lastUpdated;
    public String lastUpdatedTimestamp;
    /**
     * Declared with C-style brackets but an ordinary array of MappedProviderUIDs; it stays null
     * until assigned, so callers must check before indexing or looping.
     */
    public MappedProviderUIDs mappedProviderUIDs[];
    public String nickname;
    /**
     * Like lastUpdated, this is stored without a date type, so ordering or comparing values is
     * left to the reader.
     */
    public String oldestDataUpdated;
    public String oldestDataUpdatedTimestamp;
    public String photoURL;
    public String profileURL;
    public String provider;
    public String providerUID;
    public String proxiedEmail;
    public String thumbnailURL;


    public String getAllowsLogin() {
        return allowsLogin;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getGender() {
        return gender;
    }

    public String getIsExpiredSession() {
        return isExpiredSession;
    }

    public String getIsLoginIdentity() {
        return isLoginIdentity;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public String getLastUpdatedTimestamp() {
        return lastUpdatedTimestamp;
    }

    /**
     * Hands back the stored array itself, so writing to its elements changes this object's
     * contents too.
     */
    public MappedProviderUIDs[] getMappedProviderUIDs() {
        return mappedProviderUIDs;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOldestDataUpdated() {
        return oldestDataUpdated;
    }

    public String getOldestDataUpdatedTimestamp() {
        return oldestDataUpdatedTimestamp;
    }

    public String getPhotoURL() {
        return photoURL;
    }

    public String getProfileURL() {
        return profileURL;
    }

    public String getProvider() {
        return provider;
    }

    public String getProviderUID() {
        return providerUID;
    }

    public String getProxiedEmail() {
        return proxiedEmail;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public void setAllowsLogin(String allowsLogin) {
        this.allowsLogin = allowsLogin;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setIsExpiredSession(String isExpiredSession) {
        this.isExpiredSession = isExpiredSession;
    }

    public void setIsLoginIdentity(String isLoginIdentity) {
        this.isLoginIdentity = isLoginIdentity;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setLastUpdatedTimestamp(String lastUpdatedTimestamp) {
        this.lastUpdatedTimestamp = lastUpdatedTimestamp;
    }

    /**
     * Keeps the given array reference as is, and a null argument is accepted.
     */
    public void setMappedProviderUIDs(MappedProviderUIDs[] mappedProviderUIDs) {
        this.mappedProviderUIDs = mappedProviderUIDs;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOldestDataUpdated(String oldestDataUpdated) {
        this.oldestDataUpdated = oldestDataUpdated;
    }

    public void setOldestDataUpdatedTimestamp(String oldestDataUpdatedTimestamp) {
        this.oldestDataUpdatedTimestamp = oldestDataUpdatedTimestamp;
    }

    public void setPhotoURL(String photoURL) {
        this.photoURL = photoURL;
    }

    public void setProfileURL(String profileURL) {
        this.profileURL = profileURL;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setProviderUID(String providerUID) {
        this.providerUID = providerUID;
    }

    public void setProxiedEmail(String proxiedEmail) {
        this.proxiedEmail = proxiedEmail;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }
}
