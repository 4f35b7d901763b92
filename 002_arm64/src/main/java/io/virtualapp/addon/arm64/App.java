/*
 * Extends the 64-bit delegate application and supplies the 32-bit package name it requests.
 */
package io.virtualapp.addon.arm64;

import com.lody.virtual.DelegateApplication64Bit;

public class App extends DelegateApplication64Bit {

    @Override
    protected String get32BitPackageName() {
        return "com.zenrevia.dkfs";
    }
}
