/*
 * Parses an account response JSON with Gson into GigyaResponse, then checks that the nested
 * profile, identities, data and conflicting-account objects can be read through both fields and
 * getters, and that objects missing from the JSON come back null.
 */
package au.com.belnebex.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import org.junit.Test;

/**
 * Reads an account response the way the sign-in screens do, with a plain Gson.
 */
public class GigyaResponseTest {

    @Test
    public void accountResponseCarriesProfileIdentitiesAndData() {
        // One string covers each level of nesting: an identity array whose entry holds its own
        // mapped-UID array, and a data object holding a validation-error array, so Gson's mapping
        // of each nested type is exercised.
        GigyaResponse response = new Gson().fromJson("{\"UID\":\"u-1\","
                + "\"profile\":{\"firstName\":\"Meg\",\"lastName\":\"Lanning\",\"email\":\"m@example.com\"},"
                + "\"identities\":[{\"provider\":\"site\",\"firstName\":\"Meg\","
                + "\"mappedProviderUIDs\":[{\"providerUID\":\"g-2\"}]}],"
                + "\"data\":{\"myCricketId\":\"42\",\"validationErrors\":[{\"fieldName\":\"terms\"}]},"
                + "\"conflictingAccount\":{\"loginProviders\":[\"site\"]}}", GigyaResponse.class);

        assertEquals("u-1", response.UID);
        assertEquals("Meg", response.getProfile().getFirstName());
        assertEquals("Lanning", response.getProfile().getLastName());
        assertEquals("m@example.com", response.profile.email);
        assertEquals("site", response.getIdentities()[0].getProvider());
        assertEquals(1, response.getIdentities()[0].getMappedProviderUIDs().length);
        assertEquals("42", response.getData().getMyCricketId());
        assertEquals(1, response.getData().getValidationErrors().length);
        assertNotNull(response.getConflictingAccount());

        // With only UID present, the checks below fix that absent objects come back null, not
        // empty, so callers must null-check them.
        GigyaResponse bare = new Gson().fromJson("{\"UID\":\"u-2\"}", GigyaResponse.class);
        assertNull(bare.getProfile());
        assertNull(bare.getIdentities());
    }
}
