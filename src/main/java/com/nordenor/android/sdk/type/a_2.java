/*
 * Network type values an adapter receives in p's constructor.
 */
package com.nordenor.android.sdk.type;

public enum a_2 {
    IN_MOBI_V3
}
