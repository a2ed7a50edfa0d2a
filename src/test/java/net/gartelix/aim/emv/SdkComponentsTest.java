/*
 * Lists the activities and services declared in the package's manifest through PackageManager. For
 * each one whose class name carries the SDK's package prefix, it loads the class by name and
 * checks that both the class and its no-argument constructor are public.
 */
package net.gartelix.aim.emv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Android creates a declared activity or service from its class name, through a public no-argument
 * constructor of a public class: the SDK's screens and service must allow that.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkComponentsTest {

    @Test
    public void declaredScreensAndServiceCanBeCreatedByAndroid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
        List<ComponentInfo> components = new ArrayList<>();
        for (ComponentInfo component : info.activities) {
            components.add(component);
        }
        for (ComponentInfo component : info.services) {
            components.add(component);
        }
        int sdkComponents = 0;
        for (ComponentInfo component : components) {
            if (component.name.startsWith("net.gartelix.")) {
                Class<?> type = Class.forName(component.name);
                assertTrue(component.name, Modifier.isPublic(type.getModifiers()));
                // getConstructor returns only a public constructor, and throws
                // NoSuchMethodException when no public one takes no arguments, so a missing
                // constructor fails the test as an error.
                assertTrue(component.name, Modifier.isPublic(type.getConstructor().getModifiers()));
                sdkComponents++;
            }
        }
        // The exact count catches a prefix filter that matches nothing. Adding or removing a
        // declared SDK component means changing this 6.
        assertEquals(6, sdkComponents);
    }
}
