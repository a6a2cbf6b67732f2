/*
 * Checks PhoneDetailsActivity in two ways. The Build fields set through ShadowBuild, the other
 * Build values and the secure Android ID must each land in their own TextView, next to a screen
 * size line. Resuming the screen must copy the publisher id from the "FastSave" preferences into
 * EUGeneralHelper.ad_mob_pub_id, while the key constant stays "pub_id_code".
 */
package com.talverel.dev.softwareupdate;

import static org.junit.Assert.assertEquals;

import android.os.Build;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class PhoneDetailsActivityTest {

    @Test
    public void showsTheDevicesFacts() {
        ShadowBuild.setBrand("Acme");
        ShadowBuild.setManufacturer("Acme Devices");
        ShadowBuild.setModel("Phone 7");
        ShadowBuild.setHardware("acmechip");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        View screen = Robolectric.buildActivity(PhoneDetailsActivity.class).setup().get().getWindow().getDecorView();

        // facts[i] is the expected text of ids[i]. BOARD, SERIAL, BOOTLOADER, USER and HOST are
        // not set here, so they are compared with Robolectric's own Build values.
        String[] facts = {"Acme", "Acme Devices", "Phone 7", Build.BOARD, "acmechip", Build.SERIAL, "a1b2c3", Build.BOOTLOADER, Build.USER, Build.HOST};
        int[] ids = {R.id.device_txt_brand_name, R.id.device_txt_manufacturer, R.id.device_txt_model, R.id.device_txt_board,
                R.id.device_txt_hardware, R.id.device_txt_serial_no, R.id.device_txt_android_id, R.id.device_txt_boot_loader,
                R.id.device_txt_user, R.id.device_txt_host};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(facts[i], InstalledAppsActivityTest.text(screen, ids[i]));
        }
        // 320 x 470 px on Robolectric's default screen
        assertEquals((320f * 470f) + " Pixels", InstalledAppsActivityTest.text(screen, R.id.device_txt_screen_resolution));
    }

    @Test
    public void eachResumeReadsThePublisherIdUnderItsKeyAndKeepsOneBanner() {
        // Mode 0 is MODE_PRIVATE, and commit writes synchronously, so the id is stored before the
        // activity resumes.
        RuntimeEnvironment.getApplication().getSharedPreferences("FastSave", 0).edit()
                .putString(EUGeneralHelper.pub_id_code, "pub-1234").commit();
        // The returned value is not needed; the call is made for the resume it drives.
        InstalledAppsActivityTest.oneBannerAfterAResume(PhoneDetailsActivity.class);
        assertEquals("pub-1234", EUGeneralHelper.ad_mob_pub_id);
        assertEquals("pub_id_code", EUGeneralHelper.pub_id_code);
    }
}
