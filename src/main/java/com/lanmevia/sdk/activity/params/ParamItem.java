/*
 * Plain mutable name and value pair with public fields and no checks.
 */
package com.lanmevia.sdk.activity.params;

public final class ParamItem {
    public String name;
    public String value;
}
