// Stand-in for the VirtualApp engine's install result (com.lody.virtual.remote.InstallResult).
package com.lody.virtual.remote;

public class InstallResult {
    public boolean isSuccess;
    public String error;

    public static InstallResult makeSuccess() {
        InstallResult result = new InstallResult();
        result.isSuccess = true;
        return result;
    }

    public static InstallResult makeFailure(String error) {
        InstallResult result = new InstallResult();
        result.error = error;
        return result;
    }
}
