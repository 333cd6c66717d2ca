/*
 * Reports whether the device looks rooted by combining three checks with a short-circuit OR:
 * test-keys in the build tags, a Superuser.apk file under /system/app, and any output from running
 * which su. The checks run cheapest first, so the external process is started only when the first
 * two find nothing.
 */
package com.pelrovo.agent.android.ruem.agent;

import android.os.Build;

import com.pelrovo.agent.android.ruem.agent.util.Utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class RootDetector {

    private static String LOGTAG = AgentConfig.logPrefix + RootDetector.class.getSimpleName();

    private static String[] suCommand = {"/system/xbin/which", "su"};
    private static File superuserApk = new File("/system/app/Superuser.apk");

    public static boolean isDeviceRooted() {
        return hasTestKeys() || hasSuperuserApk() || hasSuCommand();
    }

    /**
     * Looks up the 'su' binary with 'which'; any output line means it was found.
     */
    private static boolean hasSuCommand() {

        ArrayList<String> list = new ArrayList<String>();
        Process p;
        try {
            p = Runtime.getRuntime().exec(suCommand);
        } catch (Exception e) {
            return false;
        }
        String inLine;

        BufferedReader input = null;
        try {
            input = new BufferedReader(new InputStreamReader(p.getInputStream()));
        } catch (Exception e) {
            Utility.zlogE(LOGTAG, suCommand.toString(), e);
            p.destroy();
            return false;
        } catch (OutOfMemoryError e) {
            Utility.zlogE(LOGTAG, e.getMessage());
            p.destroy();
        }
        if (input != null) {
            try {
                while ((inLine = input.readLine()) != null) {
                    list.add(inLine);
                }
            } catch (Exception e) {
                Utility.zlogE(LOGTAG, suCommand.toString(), e);
                return false;
            } catch (OutOfMemoryError e) {
                Utility.zlogE(LOGTAG, e.getMessage());
            } finally {
                try {
                    input.close();
                } catch (Exception e) {
                    // nothing more to do
                }
                p.destroy();
            }
        }
        return list.size() > 0;
    }

    /**
     * Checks whether Superuser.apk is present on the file system.
     */
    private static boolean hasSuperuserApk() {

        try {
            if (superuserApk.exists()) {
                return true;
            }
        } catch (Exception e) {
            Utility.zlogE(LOGTAG, superuserApk.toString(), e);
            return false;
        }
        return false;
    }

    /**
     * Checks whether the build tags in Build.TAGS mark a test-keys build.
     */
    private static boolean hasTestKeys() {

        // A null tag string counts as having no test keys.
        String tagBuild = Build.TAGS;
        return tagBuild != null && tagBuild.contains("test-keys");
    }
}
