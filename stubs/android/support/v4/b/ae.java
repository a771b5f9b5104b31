// Stand-in for the support library's NotificationCompat (shrunk name ae).
package android.support.v4.b;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

public class ae {
    public static class d { // Builder
        private Notification.Builder n;
        public Notification F = new Notification(); // mNotification
        public int j; // mPriority
        public PendingIntent d; // mContentIntent

        public d(Context c) {
            n = new Notification.Builder(c);
        }

        public d a(int icon) { // setSmallIcon
            n.setSmallIcon(icon);
            return this;
        }

        public d a(CharSequence v) { // setContentTitle
            n.setContentTitle(v);
            return this;
        }

        public d b(CharSequence v) { // setContentText
            n.setContentText(v);
            return this;
        }

        public d b(int flag) { // setFlag
            F.flags |= flag;
            return this;
        }

        public d a(Uri u) { // setSound
            n.setSound(u);
            return this;
        }

        public Notification a() { // build
            Notification r = n.setPriority(j).setContentIntent(d).build();
            r.defaults |= F.defaults;
            r.flags |= F.flags;
            return r;
        }
    }
}
