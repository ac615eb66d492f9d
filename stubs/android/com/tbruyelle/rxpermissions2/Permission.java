/*
 * Stand-in for Permission of RxPermissions (com.tbruyelle.rxpermissions2), which no registry serves: the
 * answer for one runtime permission (or, from requestEachCombined, for several at once).
 */
package com.tbruyelle.rxpermissions2;

/**
 * No equals or hashCode here, unlike the library's Permission.
 */
public class Permission {
    public final String name;
    public final boolean granted;
    /** True when it was denied but may be asked again (the user did not choose "never ask again"). */
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    @Override
    public String toString() {
        return "Permission{name='" + name + "', granted=" + granted
                + ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale + '}';
    }
}
