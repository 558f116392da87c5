/*
 * libLORVOLIN: bodies of the native methods that the game's start reaches (PluginActivity's
 * lifecycle and Guard's signing check). Guard.hex/logoKey/decode/openLogo, Strings.text and the
 * natives of Logo and its tasks are not here: nothing on the start calls them.
 */
#include <jni.h>
#include <string.h>

#define ACTIVITY_SUPER "com/unity3d/player/UnityPlayerGameActivity"
#define ONE_SDK "com/onesdk/android/main/shell/OneSDK"
#define GET_SIGNATURES 0x40

static jobject one_sdk(JNIEnv *env, jclass *sdk_class) {
    *sdk_class = (*env)->FindClass(env, ONE_SDK);
    if (*sdk_class == NULL) {
        return NULL;
    }
    jmethodID get_instance = (*env)->GetStaticMethodID(env, *sdk_class, "getInstance", "()L" ONE_SDK ";");
    return (*env)->CallStaticObjectMethod(env, *sdk_class, get_instance);
}

/* Calls the superclass's method on the activity; false when it threw. */
static jboolean call_super(JNIEnv *env, jobject thiz, const char *name, const char *sig, const jvalue *args) {
    jclass super_class = (*env)->FindClass(env, ACTIVITY_SUPER);
    jmethodID method = (*env)->GetMethodID(env, super_class, name, sig);
    (*env)->CallNonvirtualVoidMethodA(env, thiz, super_class, method, args);
    return !(*env)->ExceptionCheck(env);
}

/* Calls the method on OneSDK; false when it threw. */
static jboolean call_sdk(JNIEnv *env, jobject sdk, jclass sdk_class, const char *name, const char *sig,
                         const jvalue *args) {
    (*env)->CallVoidMethodA(env, sdk, (*env)->GetMethodID(env, sdk_class, name, sig), args);
    return !(*env)->ExceptionCheck(env);
}

/* Calls the superclass's lifecycle method, then the same call on OneSDK with the activity. */
static void lifecycle(JNIEnv *env, jobject thiz, const char *name) {
    if (!call_super(env, thiz, name, "()V", NULL)) {
        return;
    }
    jclass sdk_class;
    jobject sdk = one_sdk(env, &sdk_class);
    if (sdk == NULL) {
        return;
    }
    jvalue activity = {.l = thiz};
    call_sdk(env, sdk, sdk_class, name, "(Landroid/app/Activity;)V", &activity);
}

JNIEXPORT void JNICALL
Java_com_syvoria_uactivity_PluginActivity_onCreate(JNIEnv *env, jobject thiz, jobject saved_state) {
    jvalue state = {.l = saved_state};
    if (!call_super(env, thiz, "onCreate", "(Landroid/os/Bundle;)V", &state)) {
        return;
    }

    jclass guard = (*env)->FindClass(env, "org/lorvolin/magicraft/Guard");
    if (guard == NULL) {
        return;
    }
    jmethodID require = (*env)->GetStaticMethodID(env, guard, "require", "(Landroid/content/Context;)V");
    (*env)->CallStaticVoidMethod(env, guard, require, thiz);
    if ((*env)->ExceptionCheck(env)) {
        return;
    }

    jclass sdk_class;
    jobject sdk = one_sdk(env, &sdk_class);
    if (sdk == NULL) {
        return;
    }
    jclass init_class = (*env)->FindClass(env, "com/syvoria/uactivity/PluginInitListener");
    jclass user_class = (*env)->FindClass(env, "com/syvoria/uactivity/PluginUserListener");
    if (init_class == NULL || user_class == NULL) {
        return;
    }
    jobject init_listener = (*env)->NewObject(env, init_class,
            (*env)->GetMethodID(env, init_class, "<init>", "(Lcom/syvoria/uactivity/PluginActivity;)V"), thiz);
    jobject user_listener = (*env)->NewObject(env, user_class,
            (*env)->GetMethodID(env, user_class, "<init>", "(Lcom/syvoria/uactivity/PluginActivity;)V"), thiz);

    jvalue user[] = {{.l = user_listener}};
    jvalue init[] = {{.l = thiz}, {.l = init_listener}};
    jvalue activity = {.l = thiz};
    if (call_sdk(env, sdk, sdk_class, "setUserListener", "(Lcom/onesdk/android/main/shell/callback/UserListener;)V", user)
            && call_sdk(env, sdk, sdk_class, "init",
                    "(Landroid/app/Activity;Lcom/onesdk/android/main/shell/callback/InitListener;)V", init)) {
        call_sdk(env, sdk, sdk_class, "onCreate", "(Landroid/app/Activity;)V", &activity);
    }
}

JNIEXPORT void JNICALL
Java_com_syvoria_uactivity_PluginActivity_onStart(JNIEnv *env, jobject thiz) {
    lifecycle(env, thiz, "onStart");
}

JNIEXPORT void JNICALL
Java_com_syvoria_uactivity_PluginActivity_onResume(JNIEnv *env, jobject thiz) {
    lifecycle(env, thiz, "onResume");
}

JNIEXPORT void JNICALL
Java_com_syvoria_uactivity_PluginActivity_onPause(JNIEnv *env, jobject thiz) {
    lifecycle(env, thiz, "onPause");
}

JNIEXPORT void JNICALL
Java_com_syvoria_uactivity_PluginActivity_onStop(JNIEnv *env, jobject thiz) {
    lifecycle(env, thiz, "onStop");
}

JNIEXPORT void JNICALL
Java_com_syvoria_uactivity_PluginActivity_onDestroy(JNIEnv *env, jobject thiz) {
    lifecycle(env, thiz, "onDestroy");
}

JNIEXPORT void JNICALL
Java_com_syvoria_uactivity_PluginActivity_onActivityResult(JNIEnv *env, jobject thiz, jint request_code,
                                                           jint result_code, jobject data) {
    jvalue result[] = {{.i = request_code}, {.i = result_code}, {.l = data}};
    if (!call_super(env, thiz, "onActivityResult", "(IILandroid/content/Intent;)V", result)) {
        return;
    }
    jclass sdk_class;
    jobject sdk = one_sdk(env, &sdk_class);
    if (sdk == NULL) {
        return;
    }
    jvalue forwarded[] = {{.l = thiz}, {.i = request_code}, {.i = result_code}, {.l = data}};
    call_sdk(env, sdk, sdk_class, "onActivityResult", "(Landroid/app/Activity;IILandroid/content/Intent;)V", forwarded);
}

/* Guard's class init: it holds no native state, so there is nothing to set up. */
JNIEXPORT void JNICALL
Java_org_lorvolin_magicraft_Guard_avClinit(JNIEnv *env, jclass clazz) {
}

/* Keeps the certificate in trusted only when it equals EXPECTED byte for byte. */
JNIEXPORT jboolean JNICALL
Java_org_lorvolin_magicraft_Guard_admit(JNIEnv *env, jclass clazz, jbyteArray received) {
    jfieldID expected_field = (*env)->GetStaticFieldID(env, clazz, "EXPECTED", "[B");
    jbyteArray expected = (*env)->GetStaticObjectField(env, clazz, expected_field);
    if (expected == NULL || received == NULL) {
        return JNI_FALSE;
    }
    jsize length = (*env)->GetArrayLength(env, expected);
    if (length != (*env)->GetArrayLength(env, received)) {
        return JNI_FALSE;
    }
    jbyte *a = (*env)->GetByteArrayElements(env, expected, NULL);
    jbyte *b = (*env)->GetByteArrayElements(env, received, NULL);
    int same = memcmp(a, b, (size_t) length) == 0;
    (*env)->ReleaseByteArrayElements(env, expected, a, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, received, b, JNI_ABORT);
    if (!same) {
        return JNI_FALSE;
    }
    jfieldID trusted = (*env)->GetStaticFieldID(env, clazz, "trusted", "[B");
    (*env)->SetStaticObjectField(env, clazz, trusted, received);
    return JNI_TRUE;
}

/* Hands each signing certificate of the context's package to admit. */
JNIEXPORT void JNICALL
Java_org_lorvolin_magicraft_Guard_require(JNIEnv *env, jclass clazz, jobject context) {
    jclass context_class = (*env)->GetObjectClass(env, context);
    jobject pm = (*env)->CallObjectMethod(env, context,
            (*env)->GetMethodID(env, context_class, "getPackageManager", "()Landroid/content/pm/PackageManager;"));
    jobject name = (*env)->CallObjectMethod(env, context,
            (*env)->GetMethodID(env, context_class, "getPackageName", "()Ljava/lang/String;"));
    if ((*env)->ExceptionCheck(env) || pm == NULL) {
        return;
    }
    jclass pm_class = (*env)->GetObjectClass(env, pm);
    jobject info = (*env)->CallObjectMethod(env, pm, (*env)->GetMethodID(env, pm_class, "getPackageInfo",
            "(Ljava/lang/String;I)Landroid/content/pm/PackageInfo;"), name, GET_SIGNATURES);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return;
    }
    jclass info_class = (*env)->GetObjectClass(env, info);
    jobjectArray signatures = (*env)->GetObjectField(env, info,
            (*env)->GetFieldID(env, info_class, "signatures", "[Landroid/content/pm/Signature;"));
    if (signatures == NULL) {
        return;
    }
    jclass signature_class = (*env)->FindClass(env, "android/content/pm/Signature");
    jmethodID to_bytes = (*env)->GetMethodID(env, signature_class, "toByteArray", "()[B");
    jmethodID admit = (*env)->GetStaticMethodID(env, clazz, "admit", "([B)Z");
    jsize count = (*env)->GetArrayLength(env, signatures);
    for (jsize i = 0; i < count; i++) {
        jobject signature = (*env)->GetObjectArrayElement(env, signatures, i);
        jbyteArray bytes = (*env)->CallObjectMethod(env, signature, to_bytes);
        (*env)->CallStaticBooleanMethod(env, clazz, admit, bytes);
        if ((*env)->ExceptionCheck(env)) {
            return;
        }
    }
}
