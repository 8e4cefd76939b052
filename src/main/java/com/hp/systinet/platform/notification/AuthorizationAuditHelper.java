/*
 * Writes security audit events for successful logins, failed logins and logouts. Each public
 * method asks the nested enum for an Event and then sends it through the NotificationApi bean,
 * wrapped in a one-element AuditNotification array. The enum methods get the EventFactory bean and
 * attach a message from NotificationL10n that names the user. Every call fetches both beans from
 * BeanFactoryHelper, so the bean context must be ready before any audit method runs. Success and
 * failure of a login share the LOGIN type and differ only in EventResult.
 */
package com.hp.systinet.platform.notification;

import com.hp.systinet.audit.Event;
import com.hp.systinet.audit.EventBaseDescriptor;
import com.hp.systinet.audit.EventFactory;
import com.hp.systinet.audit.EventResult;
import com.hp.systinet.notification.Notification;
import com.hp.systinet.notification.NotificationApi;
import com.hp.systinet.notification.audit.AuditNotification;
import com.hp.systinet.spring.BeanFactoryHelper;

public class AuthorizationAuditHelper {

    public static void auditLogin(String login) {
        // prepare event
        Event auditEvent = AuthorizationAuditEvent.createLoginEvent(login);
        // fire event
        NotificationApi notifApi = (NotificationApi) BeanFactoryHelper.getBean(NotificationApi.class);
        // The notification carries only the event built just above, so each call makes one audit
        // entry.
        notifApi.notify(new Notification[]{new AuditNotification(auditEvent)});
    }

    /**
     * The login may be null here, because the enum method swaps in a placeholder name before it
     * builds the message.
     */
    public static void auditLoginFailed(String login) {
        // prepare event
        Event auditEvent = AuthorizationAuditEvent.createLoginFailedEvent(login);
        // fire event
        NotificationApi notifApi = (NotificationApi) BeanFactoryHelper.getBean(NotificationApi.class);
        notifApi.notify(new Notification[]{new AuditNotification(auditEvent)});
    }

    public static void auditLogout(String login) {
        // prepare event
        Event auditEvent = AuthorizationAuditEvent.createLogoutEvent(login);
        // fire event
        NotificationApi notifApi = (NotificationApi) BeanFactoryHelper.getBean(NotificationApi.class);
        notifApi.notify(new Notification[]{new AuditNotification(auditEvent)});
    }

// ========================= Inner Classes =====================================
    private static enum AuthorizationAuditEvent {
        /**
         * LOGIN is used for both successful and failed logins, with INFO or ERROR telling them
         * apart, so the enum only needs these two constants.
         */
        LOGIN,
        LOGOUT;

        public static final String CATEGORY = "security.authorization";

        public static final long BASE_ID = 10600;

        /**
         * All events built below share this one descriptor, which holds the base id and the
         * authorization category.
         */
        private static final EventBaseDescriptor BASE = new EventBaseDescriptor(BASE_ID, CATEGORY);

        public static Event createLoginEvent(String userLogin) {
            EventFactory eventFactory = (EventFactory) BeanFactoryHelper.getBean(EventFactory.class);
            // The last argument is the localized text of the key, with the login as its only
            // parameter.
            return eventFactory.createEvent(
                BASE,
                LOGIN,
                EventResult.INFO,
                null,
                new NotificationL10n("authorizationAuditHelper.userLoggedIn", userLogin).toString()
            );
        }

        public static Event createLogoutEvent(String userLogin) {
            EventFactory eventFactory = (EventFactory) BeanFactoryHelper.getBean(EventFactory.class);
            return eventFactory.createEvent(
                BASE,
                LOGOUT,
                EventResult.INFO,
                null,
                new NotificationL10n("authorizationAuditHelper.userLoggedOut", userLogin).toString()
            );
        }

        public static Event createLoginFailedEvent(String userLogin) {
            // A failed login may have no user name, so a fixed placeholder goes into the message
            // in its place.
            if (userLogin == null) userLogin = "[Unknown]";
            EventFactory eventFactory = (EventFactory) BeanFactoryHelper.getBean(EventFactory.class);
            return eventFactory.createEvent(
                BASE,
                LOGIN,
                EventResult.ERROR,
                null,
                new NotificationL10n("authorizationAuditHelper.userLoginFailed", userLogin).toString()
            );
        }
    }
}
