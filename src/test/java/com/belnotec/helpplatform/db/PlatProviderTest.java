package com.belnotec.helpplatform.db;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.belnotec.helpplatform.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The manifest's provider content://bangbang as a ContentResolver reaches it. */
public class PlatProviderTest extends AppTest {

    @Test
    public void theResolverReachesTheProviderWhichKeepsNoRecords() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Acquiring by authority shows the manifest registers the provider; if it were not
        // registered the client would be null and the next line would throw.
        ContentProviderClient client = resolver.acquireContentProviderClient(PlatProvider.AUTHORITY);
        assertTrue(client.getLocalContentProvider() instanceof PlatProvider);
        // The client is released before the resolver calls below, which reach the provider on
        // their own.
        client.close();
        Uri users = PlatProvider.parse("users");
        assertEquals("content://bangbang/users/7", PlatProvider.parse("users", 7).toString());
        ContentValues values = new ContentValues();
        values.put("name", "张小帮");

        assertNull(resolver.insert(users, values));
        assertNull(resolver.query(users, null, null, null, null));
        assertEquals(0, resolver.delete(PlatProvider.clear(), null, null));
        // 2 is the number of values handed in, even though each single insert above answers null.
        assertEquals(2, resolver.bulkInsert(users, new ContentValues[]{values, values}));
        try {
            resolver.update(users, values, "delete from users", null);   // no uri is registered with its matcher
            fail();
        } catch (UnsupportedOperationException e) {
            assertEquals("not supported for now!", e.getMessage());
        }
    }
}
