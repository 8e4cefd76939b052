// Stand-in for the host's access to its Spring context: one context, built on first use from the stand-in host's
// bean file and the project's bean file, with annotation config on.
package com.hp.systinet.spring;

import org.springframework.context.support.ClassPathXmlApplicationContext;

public class BeanFactoryHelper {

    private static ClassPathXmlApplicationContext context;

    private static synchronized ClassPathXmlApplicationContext getContext() {
        if (context == null) {
            context = new ClassPathXmlApplicationContext(new String[]{"host-beans.xml", "platform-beans.xml"}, false);
            context.refresh();
        }
        return context;
    }

    /** Makes the context ready for the calls that follow. */
    public static void use() {
        getContext();
    }

    /** Ends a use; the one context of the stand-in host stays for later uses. */
    public static void release() {
    }

    public static Object getBean(String name) {
        return getContext().getBean(name);
    }

    public static <T> T getBean(Class<T> type) {
        return getContext().getBean(type);
    }
}
