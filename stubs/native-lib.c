/*
 * Stand-in for the app's native-lib: no ad network is reached here, so it returns nine
 * "::"-joined stand-in ids, each naming the id it stands for, in the order that
 * FireBaseInitializeApp.onCreate reads them.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_talverel_dev_softwareupdate_FireBaseInitializeApp_StringADMobCode(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env,
            "stand-in-pub-id::stand-in-app-id::stand-in-banner-id::stand-in-banner-rectangle-id::"
            "stand-in-splash-interstitial-id::stand-in-interstitial-id::stand-in-native-id::"
            "stand-in-native-exit-id::stand-in-app-open-id");
}
