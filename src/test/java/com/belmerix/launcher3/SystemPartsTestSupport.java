package com.belmerix.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.security.Permission;

/**
 * Shared by the crash handlers' tests.
 */
public final class SystemPartsTestSupport {

    private SystemPartsTestSupport() {
    }

    /**
     * Hands an exception to an uncaught-exception handler as the thread would; the process exit
     * that the handler ends with is stopped, so that the test can look at what it left.
     */
    @SuppressWarnings("removal")
    public static void crash(Thread.UncaughtExceptionHandler handler, String message) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            handler.uncaughtException(Thread.currentThread(), new RuntimeException(message));
            fail("the handler ends the process");
        } catch (SecurityException expected) {
            assertEquals("exit 1", expected.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }
}
