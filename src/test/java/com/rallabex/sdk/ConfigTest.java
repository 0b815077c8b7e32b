/*
 * Checks that SDK constants come from the shipped configuration, and that a
 * META-INF/package_config entry in the app's APK overrides the channel id and the app id. It also
 * checks that JsonUtils round-trips string lists and turns an empty array into null.
 */
package com.rallabex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rallabex.sdk.base.SdkApplication;
import com.rallabex.sdk.base.config.Constants;
import com.rallabex.sdk.base.config.MetaManager;
import com.rallabex.sdk.base.utils.AppUtils;
import com.rallabex.sdk.base.utils.JsonUtils;
import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.base.utils.ShowCompanyInfoUtils;
import com.rallabex.stub.SdkServer;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ConfigTest extends SdkTestBase {

    @Test
    public void constantsComeFromShippedConfig() {
        assertTrue(AppUtils.getContext() instanceof SdkApplication);
        assertEquals("1001", Constants.SDK_CHANNEL_ID);
        assertEquals("WanSdk", Constants.SDK_TAG);
        assertEquals(SdkServer.BASE, Constants.API_BASE);
        assertNotEquals(0, ResourceUtil.getLayoutId("wan_fragment_account_login"));
        // getDrawable throws if the logo id does not resolve, so this line checks that the logo
        // resource exists.
        game.getDrawable(ShowCompanyInfoUtils.getSdkLogoId());
    }

    @Test
    public void metaInfConfigOverridesWhereTheCodeSays() throws Exception {
        File apk = File.createTempFile("game", ".apk");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        zip.putNextEntry(new ZipEntry("META-INF/package_config"));
        zip.write("{\"channelAdId\":\"2002\",\"sdk\":\"jrtt\",\"jrtt_app_id\":\"77\"}".getBytes("UTF-8"));
        zip.close();
        // Pointing sourceDir at the temporary zip makes configuration reading open it as the
        // installed APK.
        AppUtils.getContext().getApplicationInfo().sourceDir = apk.getPath();
        Constructor<MetaManager> constructor = MetaManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        // The constructor is private, so reflection builds a fresh MetaManager that reads the new
        // file instead of reusing the existing instance.
        MetaManager meta = constructor.newInstance();
        assertEquals("2002", meta.getChannelId());
        // The package_config entry has no key field, so the channel key keeps the built-in
        // constant.
        assertEquals(Constants.SDK_CHANNEL_KEY, meta.getChannelKey());
        assertEquals("77", meta.getJrttAppId());
    }

    @Test
    public void stringListRoundTripAndEmptyArrayIsNull() {
        List<String> list = Arrays.asList("a", "b");
        assertEquals(list, JsonUtils.jsonArrayToStringList(JsonUtils.stringListToJsonString(list)));
        // An empty JSON array yields null, not an empty list.
        assertNull(JsonUtils.jsonArrayToStringList("[]"));
    }
}
