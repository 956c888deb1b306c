// Stand-in for Google Play services' Api (sign-in is not rebuilt): names an API that a client uses.
package com.google.android.gms.common.api;

public final class Api<O> {
}
