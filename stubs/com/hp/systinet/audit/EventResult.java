// Stand-in for the host's audit event results.
package com.hp.systinet.audit;

public enum EventResult {
    INFO, ERROR
}
