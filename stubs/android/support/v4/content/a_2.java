// Stand-in for the ad SDK's bundled permission check: hands on to the platform's.
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

public class a_2 {

    public static int b(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
