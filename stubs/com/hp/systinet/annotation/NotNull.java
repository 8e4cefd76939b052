// Stand-in for the host's documentation annotation @NotNull.
package com.hp.systinet.annotation;

import java.lang.annotation.Documented;

@Documented
public @interface NotNull {
}
