package com.belmerix.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;

import java.security.Permission;

/**
 * Shared by the system parts' tests. Some of those parts need classes of other areas (search,
 * settings, calculator and tools libraries, personalize, welcome); until those are built the tests
 * that reach them are skipped, and they name those classes by string.
 */
public final class SystemPartsTestSupport {

    private SystemPartsTestSupport() {
    }

    public static boolean built(String... classNames) {
        try {
            for (String className : classNames) {
                Class.forName(className);
            }
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    public static Class<? extends Activity> activity(String className) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(className);
    }

    /**
     * Calls a public static method by name.
     */
    public static Object call(String className, String method, Class<?> parameterType, Object argument) throws Exception {
        return Class.forName(className).getMethod(method, parameterType).invoke(null, argument);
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
