// Stand-in for Google Play services' Status (sign-in is not rebuilt): a success status.
package com.google.android.gms.common.api;

public class Status {
}
