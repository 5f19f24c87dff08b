/*
 * Stand-in for the mission client's service registry (the host program that loads this
 * plug-in). Its security service is the client's sign-in, which is not rebuilt: auth() only
 * says so.
 */
package ru.galrenex.ontology.core.manager;

public final class ServiceStorer {
    private static final SecurityService SECURITY_SERVICE = new SecurityService();

    private ServiceStorer() {
    }

    public static SecurityService getSecurityService() {
        return SECURITY_SERVICE;
    }

    public static class SecurityService {
        public void auth() {
            System.out.println("Sign-in stand-in: no authentication done");
        }
    }
}
