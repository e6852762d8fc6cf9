package au.com.belnebex.social;

/**
 * Model for one provider UID mapped to an identity. The app reads none of its members.
 */
public class MappedProviderUIDs 
{
}
