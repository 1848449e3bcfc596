/*
 * Stand-in for the game's native library libcocos2dcpp.so, which is not rebuilt: it implements the
 * natives that the Java side declares and reports each call through android.util.Log under the tag
 * "cocos2dcpp". Built with gcc by the Maven build.
 */
#include <jni.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *text)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "cocos2dcpp"), (*env)->NewStringUTF(env, text));
}

static void report_strings(JNIEnv *env, const char *name, jstring first, jstring second, int count)
{
	const char *a = first ? (*env)->GetStringUTFChars(env, first, NULL) : NULL;
	const char *b = second ? (*env)->GetStringUTFChars(env, second, NULL) : NULL;
	char text[1024];
	snprintf(text, sizeof text, "%s %s%s%s", name, a ? a : "null", count > 1 ? " " : "", count > 1 ? (b ? b : "null") : "");
	if (a) (*env)->ReleaseStringUTFChars(env, first, a);
	if (b) (*env)->ReleaseStringUTFChars(env, second, b);
	report(env, text);
}

JNIEXPORT void JNICALL Java_com_norsatia_AoB_AoB_loginResult(JNIEnv *env, jobject self, jstring token, jstring userName)
{
	report_strings(env, "loginResult", token, userName, 2);
}

JNIEXPORT void JNICALL Java_com_norsatia_AoB_AoB_loginFail(JNIEnv *env, jobject self, jint code)
{
	char text[64];
	snprintf(text, sizeof text, "loginFail %d", (int) code);
	report(env, text);
}

JNIEXPORT void JNICALL Java_com_norsatia_AoB_AoB_changeResult(JNIEnv *env, jobject self, jstring userId, jstring userName)
{
	report_strings(env, "changeResult", userId, userName, 2);
}

JNIEXPORT jint JNICALL Java_com_wellefen_android_manager_VersionManager_version_1check_1response(JNIEnv *env, jclass cls,
		jint code, jint state, jstring text)
{
	char prefix[64];
	snprintf(prefix, sizeof prefix, "version_check_response %d %d", (int) code, (int) state);
	report_strings(env, prefix, text, NULL, 1);
	return 0;
}
