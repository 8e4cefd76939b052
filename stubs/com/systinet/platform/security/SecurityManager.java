// Stand-in for the host legacy store's security manager: the admin session, whose root collection holds a
// collection for each artifact collection of SdmReflection.
package com.systinet.platform.security;

import com.systinet.platform.Session;
import com.systinet.platform.sdm.SdmReflection;

public class SecurityManager {

    private static Session adminSession;

    public static synchronized Session getAdminSession() {
        if (adminSession == null) {
            adminSession = new Session();
            for (String collection : SdmReflection.getInstance().getArtifactCollections()) {
                adminSession.getRootCollection().createCollection(collection);
            }
        }
        return adminSession;
    }
}
