// Stand-in for the host's audit dispatcher: keeps the fired events as the audit log and logs them.
package com.hp.systinet.audit;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EventDispatcher {

    private static final Log log = LogFactory.getLog(EventDispatcher.class);

    private static final List<Event> auditLog = new ArrayList<Event>();

    public static synchronized void fire(Event event) {
        auditLog.add(event);
        log.info(event);
    }

    public static synchronized List<Event> getAuditLog() {
        return new ArrayList<Event>(auditLog);
    }
}
