/*
 * Runs initialisation with a configuration that holds only a channel id, and expects it to fail on
 * the missing channel key before any network request.
 */
package com.rallabex.sdk;

import static org.junit.Assert.assertEquals;

import com.rallabex.sdk.base.config.MetaConfig;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;

/**
 * 渠道密钥为空的配置：在自己的沙箱里读取
 */
@Config(shadows = EmptyChannelKeyTest.NoKeyConfig.class, instrumentedPackages = "com.rallabex.sdk.base.config")
public class EmptyChannelKeyTest extends SdkTestBase {

    /**
     * This shadow replaces MetaConfig.getConfigContent for every name, and instrumentedPackages
     * lets Robolectric apply it inside the config package.
     */
    @Implements(MetaConfig.class)
    public static class NoKeyConfig {
        @Implementation
        public static String getConfigContent(String name) {
            return "{\"channelId\":\"1001\"}";
        }
    }

    @Test
    public void emptyChannelKeyFailsWithoutRequest() {
        startInit();
        assertEquals(Collections.singletonList("initError:meta-data parameter configuration error"), events);
        assertEquals(0, server.requests);
    }
}
