package com.pelvodex;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists installed apps that currently have a running process, skipping system apps.
 */
public class AppScanner {
    public static AppScanner instance;

    public static AppScanner getInstance() {
        if(instance == null) {
            instance = new AppScanner();
        }

        return instance;
    }

    /**
     * Returns package name to display label for at most five matches. The apps are scanned in
     * display-name order, but the returned HashMap does not keep that order.
     */
    public Map getRunningUserApps(Context context) {
        Map result = new HashMap();
        PackageManager pm = context.getPackageManager();
        List apps = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        // Sorting first decides which five apps are kept when more than five qualify.
        Collections.sort(apps, new  ApplicationInfo.DisplayNameComparator(pm));
        Map processes = new HashMap();
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

        // Index running processes by every package they host
        for(ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
            String[] pkgList = process.pkgList;
            // A process hosting several packages is indexed under each of them, so any of those
            // packages counts as running.
            for(int i = 0; i < pkgList.length; ++i) {
                processes.put(pkgList[i], process);
            }
        }

        int count = 0;

        // Collect at most five running apps that are not system apps
        for(ApplicationInfo app : (List<ApplicationInfo>) apps) {
            if(!processes.containsKey(app.packageName) || (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            result.put(app.packageName, app.loadLabel(pm).toString());
            ++count;
            if(count == 5) {
                break;
            }
        }

        return result;
    }
}
