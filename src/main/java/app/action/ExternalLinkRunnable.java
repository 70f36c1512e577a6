/*
 * Runnable that opens an announcement's URL. In mode 0, internal links open directly, while
 * external ones first show a confirmation naming the target host. That confirmation's action is a
 * new instance of this class in mode 1. Mode 1, like any other non-zero mode, opens the URL
 * without asking.
 */
package app.action;

import android.net.Uri;

import app.configdb.Announcement;
import com.elnetec.config.manager.MainActivity;
import com.elnetec.config.manager.R;

public final class ExternalLinkRunnable implements Runnable {
   public final int mode;
   public final MainActivity activity;
   public final Announcement announcement;

   public ExternalLinkRunnable(MainActivity activity, Announcement announcement, int mode) {
      this.mode = mode;
      this.activity = activity;
      this.announcement = announcement;
   }

   @Override
   public final void run() {
      switch (this.mode) {
         case 0:
            boolean external = this.announcement.external;
            String url = this.announcement.url;
            if (!external) {
               this.activity.openLink(url, false);
            } else {
               MainActivity host = this.activity;
               String title = host.getString(R.string.external_link_confirmation_title);
               // Only the host part of the URL goes into the message; for a URL with no host part,
               // Uri.getHost returns null.
               Object[] args = new Object[]{Uri.parse(url).getHost()};
               host.showConfirmDialog(
                  title, host.getString(R.string.external_link_confirmation_message, args), 1, R.string.cancel, R.string.continue_open, new ExternalLinkRunnable(this.activity, this.announcement, 1), false
               );
            }
            break;
         default:
            String targetUrl = this.announcement.url;
            this.activity.openLink(targetUrl, false);
      }
   }
}
