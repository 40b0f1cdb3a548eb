// Stand-in for the social platform SDK base (com.yy.socialplatformbase), a host library: what a
// platform sign-in hands back; the app reads nothing from it.
package com.yy.socialplatformbase.data;

/** A successful platform sign-in. */
public class LoginSuccessResult {
}
