// Stand-in for the SecNeo app-packer hook (com.secneo.mmb.Helper): the app is not packed here, so there is nothing
// to install.
package com.secneo.mmb;

import android.app.Application;

public class Helper {

    public static void install(Application app) {
    }
}
