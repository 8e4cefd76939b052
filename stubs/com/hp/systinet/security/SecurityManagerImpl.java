// Stand-in for the host's security manager: a stack of security contexts per thread over the admin context.
package com.hp.systinet.security;

import com.hp.systinet.security.auth.SecurityContext;

import java.util.ArrayDeque;
import java.util.Deque;

public class SecurityManagerImpl {

    private static SecurityManagerImpl instance;

    private final ThreadLocal<Deque<SecurityContext>> contexts = ThreadLocal.withInitial(ArrayDeque::new);
    private final SecurityContext adminContext;

    public SecurityManagerImpl(SecurityContext adminContext) {
        this.adminContext = adminContext;
        instance = this;
    }

    public static SecurityManagerImpl instance() {
        return instance;
    }

    public SecurityContext current() {
        SecurityContext context = contexts.get().peek();
        return context != null ? context : adminContext;
    }

    public void pushSecurityContext(SecurityContext context) {
        contexts.get().push(context);
    }

    public void popSecurityContext() {
        contexts.get().pop();
    }
}
