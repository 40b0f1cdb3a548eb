// Stand-in for the social platform SDK base (com.yy.socialplatformbase), a host library: an ad the
// ad SDK loaded; the app reads nothing from it.
package com.yy.socialplatformbase.data;

/** One loaded ad. */
public class AdEntity {
}
