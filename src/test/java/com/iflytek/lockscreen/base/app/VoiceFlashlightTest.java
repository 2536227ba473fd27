package com.iflytek.lockscreen.base.app;

import static org.junit.Assert.assertTrue;

import android.hardware.Camera;

import com.iflytek.iflylocker.business.lockercomp.service.LockedPhone;
import com.iflytek.lockscreen.testing.VoiceAudio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import unnamed.FlashLightController;

/** Voice command on the lock screen: "open flashlight" lights the torch (FlashLightController). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = VoiceFlashlightTest.TorchCamera.class)
public class VoiceFlashlightTest {

    @Test
    public void sayingOpenFlashlightTurnsTheTorchOn() {
        VoiceAudio.Mic mic = VoiceAudio.Mic.install();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        LockedPhone phone = VoiceOpenAppTest.lockedPhone();

        mic.say(VoiceAudio.say(VoiceAudio.OPEN, VoiceOpenAppTest.FLASHLIGHT));
        for (int i = 0; i < 20 && !FlashLightController.isFlashOn(); i++) {
            phone.settle(500);
        }

        assertTrue(FlashLightController.isFlashOn());
    }

    /** A phone whose back camera has a torch, as most have. */
    @Implements(Camera.class)
    public static class TorchCamera extends ShadowCamera {
        @Implementation
        @Override
        protected Camera.Parameters getParameters() {
            Camera.Parameters parameters = super.getParameters();
            parameters.set("flash-mode-values", "off,auto,on,torch");
            return parameters;
        }
    }
}
