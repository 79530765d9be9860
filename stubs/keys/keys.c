/*
 * Stand-in for the app's native "keys" library (JNI). The real library holds the maker's
 * encryption key and API secret and can't be had; this one returns values of its own so that
 * CredentialHelper and RetrofitInstance run on this machine.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_alvevex_digitaleo_helper_CredentialHelper_getEncrKey(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "digitaleo-local-encryption-key");
}

JNIEXPORT jstring JNICALL
Java_com_alvevex_digitaleo_network_RetrofitInstance_getApiSecret(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "digitaleo-local-api-secret");
}
