/* Stand-in for the app's native key library "config" (libconfig.so): it exports the one method the app
 * calls, com.galbevo.openapi.OpenApi.getPublicKeyByXFB(), and returns the public key of the backend
 * stand-in server in stubs/server (its private key is stubs/server-data/stand-in-private-key.txt). */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_galbevo_openapi_OpenApi_getPublicKeyByXFB(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDobRO8HDxx0IL3zSa3p5B4M0wjcf97PC8+d6KCwAG45k3HoU/7AfFuYrHu7vi/unODRIj7S/Sh5eICep8/n2Hs9rKLdOKNJrjGTgc9ZuPSaUjPRJsok3tLcSXZz9or07M/CV+he9z1ZzDMzWR5xjUUJyrplJ+rCee89+9ZXC6flwIDAQAB");
}
