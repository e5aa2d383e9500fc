/*
 * Checks how SplashScreen.setLocale turns a device locale string into the IDCultura setting.
 * Taiwan and Singapore Chinese keep region codes, mainland Chinese becomes zh, other listed
 * languages keep their language code, and Swedish falls back to en.
 */
package com.talbeto.yoga;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CultureTest {

    @Test
    public void cultureFollowsDeviceLocaleWithChineseRegionsFirst() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).get();
        String[][] cases = {
                {"it_IT", "it"}, {"zh_TW_#Hant", "zh-rTW"}, {"zh_SG", "zh-rSG"}, {"zh_CN", "zh"},
                {"pt_BR", "pt"}, {"ko_KR", "ko"}, {"ar_EG", "ar"}, {"en_US", "en"}, {"sv_SE", "en"}};
        for (String[] c : cases) {
            splash.setLocale(c[0], app);
            // The locale string names a failing case.
            assertEquals(c[0], c[1], SettingsStore.putOrGetString(app, "IDCultura", "", false, ""));
        }
    }
}
